package k8

import android.app.Activity
import android.widget.ImageView
import com.dorroro.adaptativealarm.model.WeatherPictureTheme

/** Shows a weather theme's icon of a size, black on a white screen or else white, tinted with [tint]. */
object WeatherIconLoader {
    fun loadIcon(activity: Activity, theme: WeatherPictureTheme, view: ImageView, size: WeatherPictureTheme.IconSize,
                 whiteScreen: Boolean, tint: Int) {
        if (activity.isFinishing) return
        view.setImageResource(theme.getIcon(whiteScreen, size))
        view.setColorFilter(tint)
    }
}
