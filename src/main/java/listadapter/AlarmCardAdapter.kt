/*
 * Shows alarm cards in a RecyclerView, keeping only those that match a trigger mode, and lays them
 * out by the chosen list layout. setAlarms and setAlarmListLayout replace the adapter's state and
 * redraw every card. spanSizeLookup reads the same layout to decide each card's width. A full bind
 * fills every view of the card, while notifyTimesChanged sends a time payload that redraws only
 * the "rings in" text. Switch, delete and tap actions go back to the fragment and its activity.
 */
package listadapter

import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat
import cards.AlarmCard
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import kotlinx.coroutines.launch
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.AlarmListLayout
import com.dorroro.adaptativealarm.model.WeatherPictureTheme
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.presentation.alarmslist.fragment.AlarmsListFragment
import forecast.ForecastProvider
import java.util.Calendar
import k8.WeatherIconLoader
import kotlin.math.roundToInt
import utils.AlarmDaoProvider

/**
 * The alarm cards, filtered by trigger mode. In the grid layouts a card takes one column; in
 * the list layouts it takes the whole row.
 */
class AlarmCardAdapter(private val columnCount: Int, private val fragment: AlarmsListFragment) :
    RecyclerView.Adapter<AlarmCardAdapter.CardHolder>() {

    /**
     * Read by spanSizeLookup on every layout pass, so it only changes through setAlarmListLayout,
     * which redraws.
     */
    private var layout = AlarmListLayout.DEFAULT
    private var cards: List<AlarmCard> = emptyList()

    class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById(R.id.card_time)
        val label: TextView = view.findViewById(R.id.card_label)
        val days: TextView = view.findViewById(R.id.card_days)
        val next: TextView = view.findViewById(R.id.card_next)
        val enabled: CompoundButton = view.findViewById(R.id.card_switch)
        val delete: View = view.findViewById(R.id.card_delete)
        val weather: View = view.findViewById(R.id.card_weather)
        val weatherIcon: ImageView = view.findViewById(R.id.card_weather_icon)
        val weatherTemperature: TextView = view.findViewById(R.id.card_weather_temperature)
    }

    /**
     * Meant for the GridLayoutManager. With columnCount 3, a LIST, CARD_HORIZONTAL or COLORFUL
     * layout gives each card span 3, the whole row. Any other layout gives span 1, one column.
     */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = when (layout) {
            AlarmListLayout.LIST, AlarmListLayout.CARD_HORIZONTAL, AlarmListLayout.COLORFUL -> columnCount
            else -> 1
        }
    }

    fun setAlarmListLayout(layout: AlarmListLayout) {
        this.layout = layout
        // Every card's span may change, so the whole set is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Shows the cards whose alarm has [triggerMode], or all of them when it is null.
     */
    fun setAlarms(alarms: List<AlarmCard>, triggerMode: Alarm.TriggerMode?) {
        // With a null mode every card stays. Because filtering happens here, positions and
        // getItemCount refer to the filtered list.
        cards = alarms.filter { triggerMode == null || it.alarm.triggerMode == triggerMode }
        notifyDataSetChanged()
    }

    /**
     * Matches by id, so an edited copy of the alarm is still found. It gives -1 when the alarm was
     * filtered out or is absent.
     */
    fun getPositionOf(alarm: Alarm) = cards.indexOfFirst { it.alarm.id == alarm.id }

    /**
     * The "rings in" texts follow the clock.
     */
    fun notifyTimesChanged() {
        // The PAYLOAD_TIME payload sends the three-argument onBindViewHolder down its
        // bindNext-only path.
        notifyItemRangeChanged(0, cards.size, PAYLOAD_TIME)
    }

    override fun getItemCount() = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.alarm_card_item, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        val alarm = card.alarm
        val context = holder.itemView.context
        // Today's date with the alarm's hour and minute. Only the time part is formatted, so the
        // date does not matter.
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, alarm.hour)
            set(Calendar.MINUTE, alarm.minutes)
        }
        holder.time.text = DateFormat.getTimeFormat(context).format(time.time)
        holder.label.text = alarm.label.ifEmpty { context.getString(R.string.default_label) }
        holder.days.text = daysText(holder, alarm)
        // The old listener goes before isChecked is set. Otherwise a recycled holder would fire
        // the previous alarm's listener and save that alarm with this card's state.
        holder.enabled.setOnCheckedChangeListener(null)
        holder.enabled.isChecked = alarm.enabled
        // Switching the alarm on or off stores it and schedules it again.
        holder.enabled.setOnCheckedChangeListener { _, checked ->
            fragment.lifecycleScope.launch {
                // Launched in the fragment's lifecycle scope, so the save is cancelled if that
                // lifecycle ends first.
                AlarmStoreProvider.saveAlarmToStore(alarm, context, true, true, checked)
            }
        }
        holder.delete.setOnClickListener { fragment.deleteAlarm(alarm) }
        bindNext(holder, card)
        bindWeather(holder, card)
        holder.itemView.alpha = if (card.isActive) 1f else INACTIVE_ALPHA
        // An alarm with no id ignores the tap.
        holder.itemView.setOnClickListener { (fragment.activity as? MainActivity)?.editAlarm(alarm.id ?: return@setOnClickListener) }
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int, payloads: MutableList<Any>) {
        // Only an all-time payload list takes the short path. An empty list (a full rebind) or a
        // mixed one binds the whole card.
        if (payloads.isNotEmpty() && payloads.all { it == PAYLOAD_TIME }) {
            bindNext(holder, cards[position])
        } else {
            onBindViewHolder(holder, position)
        }
    }

    private fun bindNext(holder: CardHolder, card: AlarmCard) {
        val next = card.alarm.timeToNext
        val now = System.currentTimeMillis()
        // Empty for a disabled alarm, a past time, or a value at or beyond FAR_FUTURE. Otherwise
        // it gives a relative span rounded to minutes, such as "In 5 minutes".
        holder.next.text = if (card.alarm.enabled && next > now && next < FAR_FUTURE)
            DateUtils.getRelativeTimeSpanString(next, now, DateUtils.MINUTE_IN_MILLIS) else ""
    }

    /**
     * The saved forecast of the ring time (icon and temperature), on a card with weather; a tap
     * opens the weather detail of the alarm.
     */
    private fun bindWeather(holder: CardHolder, card: AlarmCard) {
        // Visibility is set before the early return, so a recycled holder that showed weather
        // hides it.
        holder.weather.visibility = if (card.showsWeather) View.VISIBLE else View.GONE
        if (!card.showsWeather) return
        // Without an activity, only the visibility is bound.
        val activity = fragment.activity ?: return
        val preferences = AlarmDaoProvider.getPreferences(activity)
        // The saved forecast for the hour of the alarm's defined time.
        val forecast = ForecastProvider.hourlyForecast(preferences, card.alarm.calendarSetToDefinedTime)
        WeatherIconLoader.loadIcon(activity, WeatherPictureTheme.getFromIconId(forecast.icon), holder.weatherIcon,
            WeatherPictureTheme.IconSize.SMALL, true, ContextCompat.getColor(activity, R.color.text_title))
        // With no temperature, "-" and an empty unit fill the format.
        holder.weatherTemperature.text = activity.getString(R.string.temperatures_value,
            if (forecast.hasTemperature()) forecast.temperature.roundToInt() else "-",
            if (forecast.hasTemperature()) preferences.getTemperatureUnit().temperatureUnitLabel else "")
        holder.weather.setOnClickListener { (activity as? MainActivity)?.openWeatherDetail(card.alarm) }
    }

    private fun daysText(holder: CardHolder, alarm: Alarm): String {
        val context = holder.itemView.context
        val days = alarm.daysOfWeek
        // A one-off alarm, or one with no days, reads as next-only. All seven days read as every
        // day.
        if (alarm.doNotRepeat || days.countEnabledDays() == 0) return context.getString(R.string.next_only)
        if (days.countEnabledDays() == 7) return context.getString(R.string.every_day)
        // shortWeekdays is indexed by the Calendar day constants, 1 to 7, so they index it
        // directly. Days come Sunday first; Monday and Wednesday give "Mon, Wed" in an English
        // locale.
        val names = java.text.DateFormatSymbols.getInstance().shortWeekdays
        return (Calendar.SUNDAY..Calendar.SATURDAY).filter { days.isDayEnabled(it) }.joinToString(", ") { names[it] }
    }

    companion object {
        private const val PAYLOAD_TIME = "time"
        /**
         * Alpha of a card that is not active.
         */
        private const val INACTIVE_ALPHA = 0.6f
        /** Beyond this, timeToNext holds a marker rather than a time. */
        private const val FAR_FUTURE = 9_000_000_000_000L
    }
}
