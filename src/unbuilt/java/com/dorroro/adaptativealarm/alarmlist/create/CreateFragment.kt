/*
 * Builds the screen for creating alarms: tapping an icon or its title either opens the alarm
 * editor in a given mode or opens one of three default-settings editors. It also fills up to
 * eighteen quick-nap shortcuts from the stored nap durations. Each shortcut schedules its nap at
 * once when tapped. On every resume, it reads the host activity's demo mode to show or hide the
 * premium banner and the calendar and Tasker features. Returning from the quick-nap defaults
 * editor triggers a refresh of the alarms. The host activity is cast to MainActivity throughout,
 * so this fragment expects to be placed in that activity.
 */
package com.dorroro.adaptativealarm.alarmlist.create

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.R.id.*
import com.dorroro.adaptativealarm.demo.DemoState
import com.dorroro.adaptativealarm.demo.DemoState.Mode.*
import com.dorroro.adaptativealarm.alarm.QuickNapScheduler
import com.dorroro.adaptativealarm.alarmlist.common.tasks.RefreshAlarmsTask
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.editalarm.common.EditAlarmLauncher
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.widget.toast.ToastHelper

class CreateFragment : Fragment(), View.OnClickListener {

    /**
     * Tells MainActivity whether the list has moved away from its top; canScrollVertically(-1) is
     * true when there is still content above to scroll back to. The listener is attached in
     * onViewCreated and looks the scroll view up again on every event through requireView().
     */
    private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->

        val mainActivity = activity as MainActivity
        // While the UI is blocked, scroll events are dropped and the activity's scroll state is
        // left as it was.
        if (ActivityUtils.isUiBlocked(mainActivity)) {
            return@OnScrollChangeListener
        }

        mainActivity.updateScrollState(
                requireView().findViewById<NestedScrollView>(scrollview).canScrollVertically(-1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Declares that this fragment takes part in the options menu, so the host's menu callbacks
        // include it.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val fragmentView = inflater.inflate(R.layout.alarm_list_create_fragment, container, false)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached after inflation because it reads the view through
        // requireView(), which is only valid once a view exists.
        view.findViewById<NestedScrollView>(scrollview).setOnScrollChangeListener(scrollListener)

        // Each creation option has an icon and a title, and both are routed to onClick. This makes
        // both halves of an option act as one target, and onClick matches both ids in a single
        // branch.
        view.findViewById<ImageView>(create_alarm_scheduled_button).setOnClickListener(this)
        view.findViewById<TextView>(create_alarm_scheduled_button_title).setOnClickListener(this)

        view.findViewById<ImageView>(create_alarm_calendar_button).setOnClickListener(this)
        view.findViewById<TextView>(create_alarm_calendar_button_title).setOnClickListener(this)
        view.findViewById<ImageView>(create_alarm_tasker_button).setOnClickListener(this)
        view.findViewById<TextView>(create_alarm_tasker_button_title).setOnClickListener(this)

        view.findViewById<Button>(quicknap_default_setting_button).setOnClickListener(this)
        view.findViewById<Button>(alarm_default_setting_button).setOnClickListener(this)
        view.findViewById<Button>(alarm_default_created_by_tasker_setting_button).setOnClickListener(this)

        val ctx = requireContext()

        // Stored quick-nap durations in minutes; the order of this list decides which slot shows
        // which duration.
        val napMinutes = AlarmDefaults.getQuickNapMinutes(ctx, false)
        val qn = arrayOf(
                view.findViewById<TextView>(create_alarm_quicknap1_button),
                view.findViewById<TextView>(create_alarm_quicknap2_button),
                view.findViewById<TextView>(create_alarm_quicknap3_button),
                view.findViewById<TextView>(create_alarm_quicknap4_button),
                view.findViewById<TextView>(create_alarm_quicknap5_button),
                view.findViewById<TextView>(create_alarm_quicknap6_button),
                view.findViewById<TextView>(create_alarm_quicknap7_button),
                view.findViewById<TextView>(create_alarm_quicknap8_button),
                view.findViewById<TextView>(create_alarm_quicknap9_button),
                view.findViewById<TextView>(create_alarm_quicknap10_button),
                view.findViewById<TextView>(create_alarm_quicknap11_button),
                view.findViewById<TextView>(create_alarm_quicknap12_button),
                view.findViewById<TextView>(create_alarm_quicknap13_button),
                view.findViewById<TextView>(create_alarm_quicknap14_button),
                view.findViewById<TextView>(create_alarm_quicknap15_button),
                view.findViewById<TextView>(create_alarm_quicknap16_button),
                view.findViewById<TextView>(create_alarm_quicknap17_button),
                view.findViewById<TextView>(create_alarm_quicknap18_button)
        )
        val qnTitles = arrayOf(
                view.findViewById<TextView>(create_alarm_quicknap1_button_title),
                view.findViewById<TextView>(create_alarm_quicknap2_button_title),
                view.findViewById<TextView>(create_alarm_quicknap3_button_title),
                view.findViewById<TextView>(create_alarm_quicknap4_button_title),
                view.findViewById<TextView>(create_alarm_quicknap5_button_title),
                view.findViewById<TextView>(create_alarm_quicknap6_button_title),
                view.findViewById<TextView>(create_alarm_quicknap7_button_title),
                view.findViewById<TextView>(create_alarm_quicknap8_button_title),
                view.findViewById<TextView>(create_alarm_quicknap9_button_title),
                view.findViewById<TextView>(create_alarm_quicknap10_button_title),
                view.findViewById<TextView>(create_alarm_quicknap11_button_title),
                view.findViewById<TextView>(create_alarm_quicknap12_button_title),
                view.findViewById<TextView>(create_alarm_quicknap13_button_title),
                view.findViewById<TextView>(create_alarm_quicknap14_button_title),
                view.findViewById<TextView>(create_alarm_quicknap15_button_title),
                view.findViewById<TextView>(create_alarm_quicknap16_button_title),
                view.findViewById<TextView>(create_alarm_quicknap17_button_title),
                view.findViewById<TextView>(create_alarm_quicknap18_button_title)
        )

        // Eighteen fixed slots are matched by index to the stored durations. With three durations,
        // slots 0 to 2 are shown and filled, and slots 3 to 17 are hidden. Durations past the
        // eighteenth have no slot and are not shown. Labels and listeners are set only here, so
        // they reflect the list read when this view was built.
        val lastIdx = qn.size - 1
        (0..lastIdx).forEach { idx ->
            if (idx < napMinutes.size) {
                // The title uses a plural-aware duration string, while the round button shows only
                // the bare number of minutes.
                val minuteStr = RingtoneUtils.formatDuration(ctx, R.plurals.minutes, napMinutes[idx])
                val fabTitle = requireActivity().resources.getString(R.string.fabspeeddial_quick_nap_x, minuteStr)
                qn[idx].apply {
                    visibility = View.VISIBLE
                    text = "${napMinutes[idx]}"
                    // These per-view listeners schedule the nap directly and bypass onClick. Each
                    // lambda captures its own idx, so every slot schedules its own duration.
                    setOnClickListener {
                        QuickNapScheduler.scheduleQuickNap(requireContext(), napMinutes[idx])
                    }
                }
                qnTitles[idx].apply {
                    visibility = View.VISIBLE
                    text = fabTitle
                    setOnClickListener {
                        QuickNapScheduler.scheduleQuickNap(requireContext(), napMinutes[idx])
                    }
                }
            } else {
                // Hiding both the button and its title keeps unused slots from taking up layout
                // space.
                qn[idx].visibility = View.GONE
                qnTitles[idx].visibility = View.GONE
            }
        }

        view.findViewById<Button>(explain_button).setOnClickListener(this)
    }

    /** Display the correct banner to encourage user to take advantage of premium features.
     */
    fun updatePremiumState() {
        // Called from onResume, so it needs the fragment's view to exist; requireView() throws
        // otherwise. Only the views named in each branch change, so any view a branch leaves alone
        // keeps its previous visibility.
        val demoMode = (requireActivity() as MainActivity).getDemoMode()
               when(demoMode) {
            // Only the banner is hidden here; the calendar and Tasker controls are left as they
            // were.
            UNINITIALIZED -> {
                requireView().findViewById<RelativeLayout>(premium_layout).visibility = View.GONE
            }
            PURCHASED_MODE -> {
                requireView().findViewById<RelativeLayout>(premium_layout).visibility = View.GONE
                requireView().findViewById<ImageView>(create_alarm_calendar_button).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(create_alarm_tasker_button).visibility = View.VISIBLE
                requireView().findViewById<TextView>(create_alarm_calendar_button_title).visibility = View.VISIBLE
                requireView().findViewById<TextView>(create_alarm_tasker_button_title).visibility = View.VISIBLE
                requireView().findViewById<Button>(alarm_default_created_by_tasker_setting_button).visibility = View.VISIBLE
            }
            // After the demo ends, the banner shows the expiry text. Calendar and Tasker creation
            // are hidden, along with the Tasker defaults button, so they cannot be reached from
            // here.
            DEMO_ENDED_MODE -> {
                requireView().findViewById<RelativeLayout>(premium_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(premium_card_demo_text).setText(R.string.demo_mode_expired)
                requireView().findViewById<ImageView>(create_alarm_calendar_button).visibility = View.GONE
                requireView().findViewById<ImageView>(create_alarm_tasker_button).visibility = View.GONE
                requireView().findViewById<TextView>(create_alarm_calendar_button_title).visibility = View.GONE
                requireView().findViewById<TextView>(create_alarm_tasker_button_title).visibility = View.GONE
                requireView().findViewById<Button>(alarm_default_created_by_tasker_setting_button).visibility = View.GONE
            }
            DEMO_MODE -> {
                requireView().findViewById<RelativeLayout>(premium_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(premium_card_title).text = resources.getString(R.string.demo_mode)
                requireView().findViewById<TextView>(premium_demo_explanation_text).visibility = View.VISIBLE
                // The day count both chooses the plural form and fills its placeholder. With 1 day
                // left, the singular form is picked and formatted with 1.
                val daysRemaining = DemoState.getRemainingDays(requireContext())
                requireView().findViewById<TextView>(premium_card_demo_text).apply {
                    text = String.format(this@CreateFragment.resources.getQuantityText(R.plurals.demo_mode_until,
                            daysRemaining).toString(), daysRemaining)
                }
                requireView().findViewById<ImageView>(create_alarm_calendar_button).visibility =
                        View.VISIBLE
                requireView().findViewById<ImageView>(create_alarm_tasker_button)
                        .visibility = View.VISIBLE
                requireView().findViewById<TextView>(create_alarm_calendar_button_title)
                        .visibility = View.VISIBLE
                requireView().findViewById<Button>(alarm_default_created_by_tasker_setting_button)
                        .visibility = View.VISIBLE
                requireView().findViewById<TextView>(create_alarm_tasker_button_title)
                        .visibility = View.VISIBLE
            }
            // Same display as DEMO_MODE, plus a long toast. Because this runs on every resume, the
            // toast appears each time the fragment comes back while this mode holds.
            DEMO_EXTENDED_MODE -> {
                requireView().findViewById<RelativeLayout>(premium_layout).visibility = View.VISIBLE
                requireView().findViewById<TextView>(premium_card_title).text = resources.getString(R.string.demo_mode)
                requireView().findViewById<TextView>(premium_demo_explanation_text).visibility = View.VISIBLE
                val daysRemaining = DemoState.getRemainingDays(requireContext())
                requireView().findViewById<TextView>(premium_card_demo_text).apply {
                    text = String.format(this@CreateFragment.resources.getQuantityText(R.plurals.demo_mode_until,
                            daysRemaining).toString(), daysRemaining)
                }
                requireView().findViewById<ImageView>(create_alarm_calendar_button).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(create_alarm_tasker_button).visibility = View.VISIBLE
                requireView().findViewById<TextView>(create_alarm_calendar_button_title).visibility = View.VISIBLE
                requireView().findViewById<Button>(alarm_default_created_by_tasker_setting_button).visibility = View.VISIBLE
                requireView().findViewById<TextView>(create_alarm_tasker_button_title).visibility = View.VISIBLE
                ToastHelper.show(requireContext(), R.string.demo_period_extended, Toast.LENGTH_LONG)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            // Each creation branch launches the editor with a null second argument and false as
            // its last argument; only the alarm mode differs between them.
            create_alarm_scheduled_button, create_alarm_scheduled_button_title -> EditAlarmLauncher.launch(activity as MainActivity, null, Alarm.AlarmMode.TIME, false)
            create_alarm_calendar_button, create_alarm_calendar_button_title -> EditAlarmLauncher.launch(activity as MainActivity, null, Alarm.AlarmMode.CALENDAR_EVENT, false)
            create_alarm_tasker_button, create_alarm_tasker_button_title -> EditAlarmLauncher.launch(activity as MainActivity, null, Alarm.AlarmMode.TASKER, false)
            // Opens the editor for regular alarm defaults. Together with extraIsDefaultSettings,
            // the extraIsQuickNap flag set to false separates this from the quick-nap defaults
            // editor below.
            alarm_default_setting_button -> {
                val workBundle  = Bundle()
                workBundle.putBoolean(EditAlarmActivity.extraIsDefaultSettings, true)
                val editAlarmIntent = Intent(activity, EditAlarmActivity::class.java)
                editAlarmIntent.putExtra(EditAlarmActivity.extraSettings, workBundle)
                workBundle.putBoolean(EditAlarmActivity.extraIsQuickNap, false)
                // Started without a request code, so returning from this editor does not trigger
                // the alarm refresh in onActivityResult.
                startActivity(editAlarmIntent)
            }
            // The Tasker defaults editor is marked by extraIsTasker instead of
            // extraIsDefaultSettings. This button is hidden when the demo has ended.
            alarm_default_created_by_tasker_setting_button -> {
                val workBundle  = Bundle()
                workBundle.putBoolean(EditAlarmActivity.extraIsTasker, true)
                val editAlarmIntent = Intent(activity, EditAlarmActivity::class.java)
                editAlarmIntent.putExtra(EditAlarmActivity.extraSettings, workBundle)
                workBundle.putBoolean(EditAlarmActivity.extraIsQuickNap, false)
                startActivity(editAlarmIntent)
            }
            quicknap_default_setting_button -> {
                val workBundle  = Bundle()
                workBundle.putBoolean(EditAlarmActivity.extraIsDefaultSettings, true)
                val editAlarmIntent = Intent(activity, EditAlarmActivity::class.java)
                editAlarmIntent.putExtra(EditAlarmActivity.extraSettings, workBundle)
                workBundle.putBoolean(EditAlarmActivity.extraIsQuickNap, true)
                // Started for a result under the quick-nap defaults request code, so
                // onActivityResult can refresh alarms once this editor closes.
                startActivityForResult(editAlarmIntent, RequestCode.DEFAULT_SETTINGS_QUICKNAP_RC.code)
            }
            explain_button -> PremiumActivity.launch(requireActivity())
            debug_show_premium -> requireView().findViewById<RelativeLayout>(premium_layout).visibility = View.VISIBLE

        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the banner and the gated features on each return to this screen, so a change
        // in demo or purchase state shows without rebuilding the view.
        updatePremiumState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The raw request code is mapped back to a RequestCode value before matching. The refresh
        // runs for the quick-nap defaults editor whatever its result code is, even if the user
        // backed out. Any other code is passed on to the superclass.
        when (RequestCode.fromCode(requestCode)) {
            RequestCode.DEFAULT_SETTINGS_QUICKNAP_RC -> RefreshAlarmsTask(requireContext()).execute()
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
