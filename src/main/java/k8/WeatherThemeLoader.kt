package k8

import android.content.Context
import com.dorroro.adaptativealarm.weather.WeatherUpdaterWorker
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the weather worker for a new forecast now, then calls [loadFinished] once it is saved, or
 * [onLoadError] with the message's string id.
 */
object WeatherThemeLoader {
    fun loadWeatherTheme(context: Context, activeSetupScope: CoroutineScope, loadFinished: () -> Unit, onLoadError: (Int) -> Unit) =
        WeatherUpdaterWorker.ScheduleWithCallbacks(context.applicationContext, false, loadFinished, onLoadError, activeSetupScope)
}
