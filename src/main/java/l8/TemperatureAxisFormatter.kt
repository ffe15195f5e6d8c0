package l8

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import settings.SettingsRepository
import utils.AlarmDaoProvider
import kotlin.math.roundToInt

/** The temperature axis' labels: whole degrees in the unit of the weather settings. */
class TemperatureAxisFormatter(context: Context) : ValueFormatter() {
    private val settings: SettingsRepository = AlarmDaoProvider.getPreferences(context)

    override fun getFormattedValue(value: Float) = "${value.roundToInt()}°${settings.getTemperatureUnit().temperatureUnitLabel}"
}
