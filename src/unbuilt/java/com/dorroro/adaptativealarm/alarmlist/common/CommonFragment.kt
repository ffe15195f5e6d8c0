/*
 * Shows the alarms of one mode, chosen by the subclass through listType, as a grid of cards, and
 * handles deleting, editing and adding alarms in that list. Lifecycle callbacks run in a fixed
 * order: onCreate builds the view model, onCreateView reads the list layout, onViewCreated builds
 * the adapter from that layout, and onActivityCreated attaches the observer, which onDestroyView
 * removes. Each emission of the observer rebuilds every card, then refreshList switches the empty
 * state and scrolls to pendingAlarm. The snackbar field is shared by the delete flow and lets only
 * one delete with undo be pending at a time.
 */
package com.dorroro.adaptativealarm.alarmlist.common

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import b.b.j

import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarm.AlarmHelper
import com.dorroro.adaptativealarm.alarmlist.common.adapter.AlarmCardsAdapter
import com.dorroro.adaptativealarm.alarmlist.common.animation.CardItemAnimator
import com.dorroro.adaptativealarm.alarmlist.common.grid.GridSpanCalculator
import com.dorroro.adaptativealarm.alarmlist.common.item.AlarmCardItem
import com.dorroro.adaptativealarm.alarmlist.common.viewmodel.AlarmsViewModel
import com.dorroro.adaptativealarm.alarmlist.common.viewmodel.AlarmsViewModelFactory
import com.dorroro.adaptativealarm.backup.BackupController
import com.dorroro.adaptativealarm.editalarm.common.EditAlarmLauncher
import com.dorroro.adaptativealarm.managers.AlarmStateManager
import com.dorroro.adaptativealarm.preferences.AlarmDefaults
import com.dorroro.adaptativealarm.preferences.Preferences
import com.dorroro.adaptativealarm.preferences.RingtonePreferences
import com.dorroro.adaptativealarm.preferences.RingtoneType
import com.dorroro.adaptativealarm.room.model.Alarm
import com.dorroro.adaptativealarm.ui.layout.AlarmListLayout
import com.dorroro.adaptativealarm.ui.tasks.undo.AlarmUndoTask
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.dorroro.adaptativealarm.view.util.NightModeHelper
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.Callable

import kotlinx.android.synthetic.main.alarm_list_recyclerview.*

abstract class CommonFragment : Fragment() {

    // Layout settings read in onCreateView and reloadAlarms; setupAdapter dereferences them with
    // !!, so they must be loaded before onViewCreated runs.
    private var settings: AlarmListLayout? = null

    // Replaced by a new instance on every setupAdapter call, including each reloadAlarms.
    private var adapter: AlarmCardsAdapter? = null
    // Non-null while a delete's undo snackbar is showing; deleteAlarm refuses another delete until
    // the onDismissed callback sets it back to null.
    private var snackbar: Snackbar? = null
    private var editSucceeded: Boolean = false
    // Set by onEditAlarmResult and read once by the next refreshList, which scrolls to that
    // alarm's card and then clears it.
    private var pendingAlarm: Alarm? = null

    private var viewModel: AlarmsViewModel? = null

    // Created on first use and tied to the fragment lifecycle, so the delete subscription is
    // disposed with the fragment.
    private val rxJavaScopeProvider by lazy { AndroidLifecycleScopeProvider.from(this) }


    // Rebuilds the whole card list on every emission from the view model instead of applying a
    // diff.
    private val alarmsObserver = object : Observer<List<Alarm>> {

        override fun onChanged(alarmsList: List<Alarm>?) {

            Logger.log("exampleCommonFragment$logTag", "observed with number of items : ${alarmsList?.size?.toString()}")

            // Requires the host to be MainActivity; any other host makes this cast throw
            // ClassCastException.
            val activity = activity as MainActivity
            activity.onAlarmsLoaded()

            val items = ArrayList<AlarmCardItem>()

            // A null list leaves items empty, so refreshList(0) shows the empty-state animation.
            if (alarmsList != null) {
                val proEnabled = Preferences.isProEnabled(activity)
                for (alarm in alarmsList) {
                    // Without pro, pro-only options are reset on the alarm objects before their
                    // cards are built; for example, an alarm in WEATHER mode is shown as NONE and
                    // its skip-next-pause flag is cleared.
                    if (!proEnabled) {
                        if (Alarm.AlarmWeatherMode.WEATHER == alarm.weatherMode) {
                            alarm.weatherMode = Alarm.AlarmWeatherMode.NONE
                        }
                        if (alarm.isSkipNextPause) alarm.isSkipNextPause = false
                    }
                    val alarmCardItem = AlarmCardItem(alarm, (requireContext()))
                    items.add(alarmCardItem)
                    // Only quick-nap alarms whose id AlarmHelper reports as running are marked as
                    // running cards.
                    if (alarm.isQuickNap && AlarmHelper.isRunning(alarm.alarmId())) {
                        alarmCardItem.isRunning = true
                    }
                }
            }

            // If the adapter does not exist yet, the built items are dropped and refreshList is
            // not called for this emission.
            adapter?.let {
                Logger.log("exampleCommonFragment$logTag", "adding cards")
                it.setCards(items)
                Logger.log("exampleCommonFragment$logTag", "finished adding cards")
                refreshList(items.size)
            }

            editSucceeded = false
            Logger.log("exampleCommonFragment$logTag", "stopped progressbar")
        }
    }

    abstract val logTag: String

    abstract val listType: Alarm.AlarmMode

    // Tells the activity on every scroll whether the list can still scroll up, that is, whether it
    // is scrolled away from the top.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            (activity as MainActivity).let { mainActivity ->
                if (!ActivityUtils.isActivityDestroyed(mainActivity)) {
                    val alarmCardsRecyclerView = alarm_cards_rv

                    alarmCardsRecyclerView?.let {
                        mainActivity.onListScrolled(it.canScrollVertically(-1))
                    }
                }
            }
        }
    }

    private val mainContentId = R.id.main_content

    private var needsReload = true

    fun setSnackbar(s: Snackbar?) {
        snackbar = s
    }

    // Runs after every set of cards the observer pushes; the isAdded guard skips all view access
    // when the fragment is detached.
    private fun refreshList(count: Int) {
        if (!isAdded) {
            return
        }

        updateEmptyState(count)

        pendingAlarm?.let { alarm ->
            val indexOfPendingAlarm = adapter!!.indexOf(alarm)
            // An edited alarm that is no longer in the adapter (index -1) falls back to position
            // 0.
            val newIndex = if (indexOfPendingAlarm == -1) 0 else indexOfPendingAlarm
            alarm_cards_rv.c(newIndex)
        }

        // Cleared even when there was no pending alarm, so a scroll target is used at most once.
        pendingAlarm = null

        val activity = activity as MainActivity
        activity.onAlarmListRefreshed()

    }

    // The factory builds the view model for this fragment's listType. Scoping it to the fragment
    // keeps the same instance across configuration changes.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        d(true)

        val viewModelFactory = AlarmsViewModelFactory(
                listType,
                requireActivity().application)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AlarmsViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.alarm_list_recyclerview, container, false)
        // Loaded here so that setupAdapter, called later from onViewCreated, has the layout it
        // needs.
        settings = AlarmDefaults.getListLayout(activity as Context)
        needsReload = true
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the observe call in subscribeToViewModel, so the observer, which touches the
        // views, is detached when those views are destroyed.
        viewModel!!.getAlarms().removeObserver(alarmsObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val alarmCardsRecyclerView = alarm_cards_rv
        alarmCardsRecyclerView.itemAnimator = CardItemAnimator()
        // Registers the listener that reports the list's top-scroll state to the activity.
        alarmCardsRecyclerView.a(scrollListener)

        val createNewAlarmBtn = create_new_alarm

        createNewAlarmBtn.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val activity = activity as MainActivity
                    // A null alarm together with this list's mode opens the editor to create a new
                    // alarm.
                    EditAlarmLauncher.launch(activity, null, listType, false)
                }
            })
        }


        val emptyRecyclerViewLayout = empty_recyclerview_group
        // Hidden until the first refreshList chooses between the list and the empty state.
        emptyRecyclerViewLayout.visibility = View.GONE

        setupAdapter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log("exampleCommonFragment$logTag", "creating the viewmodel")
        // Subscribing after onViewCreated means the adapter already exists when the first emission
        // arrives.
        subscribeToViewModel()
    }

    private fun subscribeToViewModel() {
        Logger.log("exampleCommonFragment$logTag", "subscribing to the UI")
        viewModel!!.getAlarms().observe(this, alarmsObserver)
    }

    // Each call creates a new adapter that holds the activity, the recycler view and this
    // fragment, applies the current settings, and then rebuilds the layout manager.
    private fun setupAdapter() {
        val activity = activity as MainActivity
        val alarmCardsRecyclerView = alarm_cards_rv

        adapter = AlarmCardsAdapter(
                activity,
                alarmCardsRecyclerView,
                this)

        adapter!!.setListLayout(settings!!)

        val alarmCardsRV = alarm_cards_rv
        alarmCardsRV.adapter = adapter
        setupLayoutManager()
    }

    private fun setupLayoutManager() {
        // The span count comes from the current screen. The adapter's span-size lookup decides how
        // many of those columns each card takes.
        val spanCount = GridSpanCalculator.getSpanCount(requireActivity())
        val layoutManager = GridLayoutManager(requireContext(), spanCount)

        val alarmCardsRecyclerView = alarm_cards_rv
        alarmCardsRecyclerView.layoutManager = layoutManager

        layoutManager.a(adapter!!.getSpanSizeLookup())
    }

    // Deletes an alarm in stages. Its work runs off the main thread, the snackbar is shown on the
    // main thread, and the actual delete happens only after the snackbar is dismissed.
    fun deleteAlarm(alarm: Alarm) {
        // Only one pending delete is allowed. A second delete gets a toast and stops here until
        // the first snackbar is dismissed.
        if (snackbar != null) {
            ToastHelper.showToast(requireContext(), R.string.wait_first_delete_finished, Toast.LENGTH_LONG)

            return
        }

        setLoading(true)

        // The callable runs on a background scheduler, and its result is delivered on the main
        // thread. AutoDispose drops the result if the fragment lifecycle has ended.
        j.a(
                Callable<Boolean> {
                    // Worked trace: after unscheduling, keepFiles is reset and then set to true in
                    // every branch except one. It stays false only for a disabled alarm whose
                    // background image is not the default normal ringtone URI. The callable always
                    // returns true.
                    alarm.unschedule(requireContext())
                    alarm.keepFiles = false

                    val backgroundImageUri = alarm.backgroundImage
                    if (backgroundImageUri != null && backgroundImageUri == RingtonePreferences.getDefaultUri(requireContext(), RingtoneType.NORMAL)) {
                        alarm.keepFiles = true

                        return@Callable true
                    }

                    if (!alarm.isEnabled) return@Callable true

                    alarm.keepFiles = true
                    return@Callable true
                })
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
                .a(AutoDispose.autoDisposable(rxJavaScopeProvider))
                .subscribe(
                        Consumer<Boolean> {
                            // The result may arrive after the fragment is detached; in that case
                            // nothing is shown.
                            if (!isAdded) return@Consumer

                            val activity = activity as MainActivity
                            onAlarmStateChanged(alarm, false)

                            val text: CharSequence
                            // Uses the label in the message when there is one, and a generic
                            // message otherwise.
                            if (!TextUtils.isEmpty(alarm.label())) {
                                text = resources.getString(R.string.snackbar_alarm_deleted_text, alarm.label())
                            } else {
                                text = resources.getString(R.string.snackbar_alarm_no_label_deleted_text)
                            }

                            // The undo action shows loading and runs AlarmUndoTask with this
                            // fragment, so the task can call back into this fragment.
                            snackbar = Snackbar.make(
                                    getAlarmCardsView(),
                                    text,
                                    Snackbar.LENGTH_LONG).setAction(
                                    R.string.snackbar_alarm_deleted_undo
                            ) { v ->
                                setLoading(true)

                                AlarmUndoTask(
                                        alarm,
                                        activity,
                                        this@CommonFragment).execute()
                            }

                            // Runs on every dismissal, whether by timeout, swipe or undo. Only an
                            // alarm that is still disabled at this point is deleted. If the
                            // fragment is no longer added, the method returns before clearing the
                            // snackbar field.
                            snackbar!!.a(object : Snackbar.Callback() {
                                override fun onDismissed(snackbar: Snackbar?, event: Int) {
                                    super.onDismissed(snackbar, event)

                                    alarm.keepFiles = false

                                    if (!isAdded) {
                                        return
                                    }

                                    if (!alarm.isEnabled) {
                                        alarm.delete(requireContext())
                                    }

                                    this@CommonFragment.snackbar = null
                                }
                            })

                            // The floating action button stays hidden while the snackbar occupies
                            // the bottom of the screen.
                            activity.setFabVisible(false)

                            snackbar!!.c()

                            // Alarm states are recomputed after the alarm was unscheduled in the
                            // callable.
                            AlarmStateManager.updateAlarmStates(requireContext())
                        },
                        Consumer<Throwable> { /* errors are ignored */ })
    }


    /**
     * Updates the empty state UI, where if we have no alarms to show, we show a giant graphic which
     * encourages them to create an alarm.
     *
     * @param itemCount Item count.
     */
    private fun updateEmptyState(itemCount: Int) {
        // Any positive count shows the list and hides the empty group; zero swaps them.
        if (itemCount > 0) {
            val alarmCardsRecyclerView = alarm_cards_rv
            alarmCardsRecyclerView.visibility = View.VISIBLE

            val emptyRecyclerViewLayout = empty_recyclerview_group
            emptyRecyclerViewLayout.visibility = View.GONE

            val emptyRecyclerView = empty_recyclerview

            emptyRecyclerView.d()
        } else {
            val alarmCardsRecyclerView = alarm_cards_rv
            alarmCardsRecyclerView.visibility = View.GONE

            val emptyRecyclerViewLayout = empty_recyclerview_group
            emptyRecyclerViewLayout.visibility = View.VISIBLE

            // The sleeping animation follows the night-mode setting each time the empty state is
            // shown.
            if (NightModeHelper.isNightMode(activity as AppCompatActivity)) {
                empty_recyclerview
                        .setAnimation(R.raw.lottie_sleeping_night)
            } else {
                empty_recyclerview
                        .setAnimation(R.raw.lottie_sleeping)
            }

            val emptyRecyclerView = empty_recyclerview
            emptyRecyclerView.b()
        }
    }

    fun setLoading(loading: Boolean) {
        if (ActivityUtils.isActivityDestroyed(requireActivity() as MainActivity)) return
    }

    // Handles the editor result. The bundle's boolean reports whether the alarm was changed, and
    // only a changed alarm is remembered for scrolling and backed up online.
    fun onEditAlarmResult(resultCode: Int, data: Intent) {
        if (!isAdded) {
            return
        }

        val bundle = data.getBundleExtra(EditAlarmActivity.resultBundleKey)
        // Setting the class loader lets the bundle unmarshal the Alarm parcelable from
        // EditAlarmActivity.
        bundle.classLoader = EditAlarmActivity::class.java.classLoader
        val wasChanged = bundle.getBoolean(EditAlarmActivity.resultWasChangedKey, false)
        // editSucceeded is true only when the editor reported no change; the observer resets it to
        // false on its next emission.
        editSucceeded = !wasChanged

        val editedAlarm = bundle.getParcelable<Alarm>(EditAlarmActivity.RESULT_EXTRA_EDITED_ALARM)
        if (!editSucceeded) {
            // The next refreshList scrolls the list to this alarm's card.
            pendingAlarm = editedAlarm
            onAlarmUpdated(editedAlarm, true, true)

            (requireActivity() as MainActivity).startOnlineBackup(
                    BackupController.BackupScope.ALARMS,
                    editedAlarm.id()!!.toLong(),
                    true,
                    object : BackupController.BackupCallback {
                        override fun onProgress(progress: Float) {}

                        override fun onComplete(success: Boolean) {

                            // The success toast is posted to the main looper, so it is shown on
                            // the main thread whatever thread calls onComplete. No toast is shown
                            // if the fragment no longer has a context.
                            if (success) context?.let {
                                val handler = Handler(Looper.getMainLooper())
                                handler.post {
                                    ToastHelper.showToast(it, R.string.online_backup_complete, Toast.LENGTH_SHORT)
                                }

                            }

                        }

                        override fun onError(error: Boolean) {}
                    }
            )
        }

        // The activity is told about the edit even when nothing changed.
        activity?.let { (it as MainActivity).onAlarmEdited() }
    }

    // Handles a newly added alarm. It calls the adapter's onCardAdded at once when the list can
    // take it, or after the list's first layout otherwise.
    fun onAlarmAddedResult(resultCode: Int, data: Intent) {
        val bundle = data.getBundleExtra(EditAlarmActivity.resultBundleKey)
        bundle.classLoader = EditAlarmActivity::class.java.classLoader
        // The id defaults to -1 when the key is missing, which skips all handling, as does an
        // empty adapter.
        val alarmId = bundle.getLong(EditAlarmActivity.resultAlarmIdKey, -1)
        if (alarmId != -1L && adapter!!.itemCount > 0) {

            // A position of -1 means the adapter knows of no newly added card, so onCardAdded is
            // not called.
            val position = adapter!!.getLastAddedCardPosition()

            var waitingForAnimation = false

            if (position != -1) {
                val viewHolder = alarm_cards_rv.d(position)
                if (viewHolder == null) {
                    // Need to wait for an animation to finish
                    val alarmCardsRecyclerView = alarm_cards_rv
                    // If the recycler view has never been laid out, a one-shot layout listener
                    // waits for the first layout while the activity shows adding progress.
                    if (!alarmCardsRecyclerView.isLaidOut) {
                        // The list has not been laid out yet: wait for its first layout
                        (requireActivity() as MainActivity).showAddingProgress()

                        alarm_cards_rv.addOnLayoutChangeListener(
                                object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                            v: View,
                                            left: Int,
                                            top: Int,
                                            right: Int,
                                            bottom: Int,
                                            oldLeft: Int,
                                            oldTop: Int,
                                            oldRight: Int,
                                            oldBottom: Int
                                    ) {
                                        Logger.log("exampleCommonFragment$logTag", " waiting for a layout ")

                                        // The listener removes itself on its first call, so
                                        // onCardAdded runs only once for this add.
                                        alarm_cards_rv
                                                .removeOnLayoutChangeListener(this)

                                        (requireActivity() as MainActivity).hideAddingProgress()
                                        adapter?.onCardAdded()
                                    }
                                })
                    } else {
                        waitingForAnimation = true
                    }
                } else {

                    waitingForAnimation = true
                }
            }

            // Reached when the card's view holder exists or the list is already laid out. In both
            // cases onCardAdded runs right away.
            if (waitingForAnimation) {
                // No need to wait for an animation to complete
                Logger.log("exampleCommonFragment$logTag", " NOT waiting for a layout ")

                adapter!!.onCardAdded()
            }
        }
    }


    private fun onAlarmUpdated(alarm: Alarm, updateFromTimePicker: Boolean, wasChanged: Boolean) {

    }

    fun onAlarmStateChanged(alarm: Alarm, toastEnabled: Boolean) {

    }

    // Applies a changed list layout without waiting for the view model: it saves the current
    // cards, rereads the settings, rebuilds the adapter and grid, and puts the same cards back.
    fun reloadAlarms() {
        if (isAdded) {
            val oldItems = adapter!!.getCards()
            settings = AlarmDefaults.getListLayout(requireContext())
            setupAdapter()
            adapter!!.setCards(oldItems)
        }
    }

    // Used as the anchor view for the delete snackbar.
    fun getAlarmCardsView(): View {
        return alarm_cards_rv
    }
}
