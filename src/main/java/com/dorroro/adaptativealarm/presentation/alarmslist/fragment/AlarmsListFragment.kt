/*
 * Runs the alarm list screen: a grid of alarm cards, a header showing the next alarm,
 * weather/location and Do Not Disturb warning panels, a premium button and a drawer of actions and
 * filters. The alarm LiveData feeds onAlarmsChanged, which builds cards on the IO dispatcher and
 * hands them to AlarmCardAdapter together with the current trigger mode. The next-alarm LiveData
 * starts a self-reposting runnable that refreshes the header once a minute. The view is built in
 * onCreateView and onViewCreated, refreshed in onResume and torn down in onStop and onDestroyView.
 * Because binding is null outside the view's lifetime, asynchronous code checks it before touching
 * views.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.fragment

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import backup.BackupRunner
import battery.BatteryOptimizationHelper
import cards.AlarmCard
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.NightModeActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarmlist.common.utils.NpaGridLayoutManager
import com.dorroro.adaptativealarm.alarmlist.dialog.ChangelogBottomSheetDialog
import com.dorroro.adaptativealarm.alarmlist.dialog.DontKillMyAppDialog
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.common.WMUFragment
import com.dorroro.adaptativealarm.debug.DebugActivity
import com.dorroro.adaptativealarm.model.CachedPremium
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.model.entity.AlarmInstance
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.DrawerDialogFragment
import com.dorroro.adaptativealarm.presentation.alarmslist.dialogs.SelectAlarmListLayoutDialog
import com.dorroro.adaptativealarm.utils.ActivityStateUtils
import com.dorroro.adaptativealarm.utils.AlarmTextFormatter
import com.dorroro.adaptativealarm.utils.AppUtils
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import com.dorroro.adaptativealarm.utils.getAlarmRepository
import com.google.android.material.snackbar.Snackbar
import com.maxkeppeler.sheets.info.InfoSheet
import databinding.FragmentAlarmsListBinding
import dnd.DndSetting
import dnd.DndSettingListener
import dnd.DndSettingObserver
import grid.GridHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listadapter.AlarmCardAdapter
import com.dorroro.adaptativealarm.model.AlarmListLayout
import location.FragmentCallbacks
import location.LocationManager
import logging.Logger
import scroll.ScrollViewModel
import share.ShareUtils
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import com.dorroro.adaptativealarm.view.util.DatePickerHelper
import theme.ThemeHelper
import viewmodel.AlarmViewModel
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Acts as the click listener for the premium button, as the DndSettingListener registered with
 * DndSettingObserver in onResume, and as the FragmentCallbacks that give LocationManager its
 * context.
 */
class AlarmsListFragment : WMUFragment(), View.OnClickListener, DndSettingListener, FragmentCallbacks {
    /**
     * Refreshes the header texts and the adapter's displayed times, then posts itself again on the
     * root view, so a chain of calls runs on the main thread until it is removed.
     */
    private inner class UpdateTimeRunnable : Runnable {
        override fun run() {
            Logger.debug("appdev:AlarmListFragment", "Updating time to next")
            updateNextAlarmTexts()

            adapter?.notifyTimesChanged()

            // The chain only continues while a next alarm is known. When nextAlarm becomes null,
            // the chain ends after one last refresh that shows the "no scheduled alarms" text, and
            // nextAlarmObserver restarts it when a new value arrives.
            nextAlarm?.let {
                binding!!.root.postDelayed(this, TIME_UPDATE_INTERVAL.toLong())
            }
        }
    }

    /**
     * Created in onCreate, so it is ready before onViewCreated reads it in refreshPremiumStatus.
     */
    internal lateinit var cachedPremium: CachedPremium

    /**
     * Non-null only between onCreateView and onDestroyView. The many binding!! calls rely on being
     * run inside that window.
     */
    private var binding: FragmentAlarmsListBinding? = null
    private val updateTimeRunnable: Runnable = UpdateTimeRunnable()
    private var pauseJob: Job? = null
    /**
     * Keep the arguments of requestBackup across the asynchronous permission request so
     * onRequestPermissionsResult can replay them. runAutoBackup puts the id back to -1 once the
     * backup has run.
     */
    private var pendingBackupId: Long = -1
    private var pendingShowMessage: Boolean = false
    /**
     * Persisted under the "currentFragment" key in onSaveInstanceState and read back in onCreate,
     * so the value survives recreation.
     */
    private var currentFragment: Int = -1

    private lateinit var locationManager: LocationManager

    /**
     * Sent to the adapter with every setAlarms call and to the drawer when it is built. The
     * drawer's show items change it, and null is the value used by the sunday_waky item.
     */
    private var triggerMode: Alarm.TriggerMode? = null
    private var alarmListLayout: AlarmListLayout? = null

    private var adapter: AlarmCardAdapter? = null
    /**
     * While non-null, onDeleteAlarm refuses a new delete, so callers must reset it through
     * setSnackbar(null) before another delete can start.
     */
    private var undoSnackbar: Snackbar? = null
    private var isLoadingAlarms = false
    /**
     * Read and cleared by onAlarmCardsLoaded after the next load, so a requested scroll happens at
     * most once.
     */
    private var pendingScrollAlarm: Alarm? = null
    /**
     * Copy-on-write, so the toMutableList snapshots taken in refreshAlarmsSilently and the drawer
     * iterate a consistent copy even if another thread writes to the list.
     */
    internal val alarmCards = CopyOnWriteArrayList<AlarmCard>()

    /**
     * Scoped to the activity, so scroll state written here is shared with anything else in the
     * activity that uses the same view model.
     */
    private val scrollViewModel: ScrollViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Built lazily through a custom store provider and factory. The first access, made in
     * onViewCreated, creates or fetches the instance.
     */
    internal val alarmsViewModel: AlarmViewModel by createViewModelLazy(AlarmViewModel::class,
        OwnerViewModelStoreProvider(FragmentProvider(this)), factoryProducer = { AlarmViewModelFactory(this) })


    /**
     * The card-building coroutine currently running. It is cancelled when a newer list arrives, so
     * only the latest list reaches the adapter.
     */
    private var loadJob: Job? = null

    private var nextAlarm: AlarmInstance? = null

    /**
     * Reads preferences on the IO dispatcher and switches to Main for UI work. Showing the
     * changelog takes priority, so a refresh is only considered when the changelog is not due.
     */
    private fun checkChangelog() {
        lifecycleScope.launch(Dispatchers.IO) {
            val firstLaunch = appPreferences.isFirstLaunchAfterUpdate()

            if (firstLaunch && appPreferences.shouldShowChangelog()) {
                withContext(Dispatchers.Main) { showChangelog() }
            } else if (appPreferences.shouldRefreshAlarms()) {
                withContext(Dispatchers.Main) {
                    RefreshAlarmsCoroutine()
                }
            }
        }
    }


    /**
     * Restores currentFragment, enables the options menu and builds the LocationManager whose
     * permission callbacks update the weather card.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cachedPremium = CachedPremium(requireContext())

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("currentFragment")) {
                currentFragment = savedInstanceState.getInt("currentFragment")
            }
        }

        setHasOptionsMenu(true)

        // The grant and error callbacks both re-run updateWeatherCard, so the panel reflects the
        // new permission state either way.
        locationManager = LocationManager(this,
            state = R.string.weather_needs_permission_granted,
            onRequestResult = {
                updateWeatherCard()
            }, onRequestResultError = {
                updateWeatherCard()
            },
            onPermanentlyRefused = {
                binding?.let {
                    // A permanent refusal can only be handled in the system settings, so the panel
                    // is reused with a blank title and an action that opens the app settings
                    // screen. binding?.let skips this when the callback arrives without a view.
                    it.weatherErrorSettingLayout.visibility = View.VISIBLE
                    it.weatherErrorTitle.text = ""
                    it.weatherErrorText.setText(R.string.location_permission_permanently_refused)
                    it.weatherErrorAction.setOnClickListener {
                        activity?.let { activity -> AppUtils.openAppSettings(activity) }
                    }
                }
            }
        )
        // Enabled before init is called.
        locationManager.isEnabled = true
        locationManager.init()
    }

    /**
     * Publishes whether the list is at rest: canScroll is false while dragging or settling and
     * true once idle. It also keeps the toolbar separator in sync with the scroll position.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    scrollViewModel.canScroll.value = true
                }
                RecyclerView.SCROLL_STATE_DRAGGING,
                RecyclerView.SCROLL_STATE_SETTLING -> {
                    scrollViewModel.canScroll.value = false
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val activity = activity as MainActivity
            if (ActivityStateUtils.isDestroyed(activity)) {
                return
            }
            // canScrollVertically(-1) is true when content lies above the visible area, so the
            // separator shows only once the list has been scrolled away from the top.
            updateToolbarSeparator(binding!!.alarmCardsRv.canScrollVertically(-1))
        }
    }

    fun updateToolbarSeparator(show: Boolean) {
        binding!!.toolbarSeparator.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Detaches the scroll listener and the adapter from the RecyclerView before dropping the
     * binding, so the old view holds no references back to this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        with(binding!!.alarmCardsRv) {
            removeOnScrollListener(scrollListener)
            // Inside with, this assignment sets the RecyclerView's adapter; the fragment's own
            // adapter field keeps its value.
            adapter = null
        }
        binding = null
    }

    fun setTriggerMode(triggerMode: Alarm.TriggerMode?) {
        this.triggerMode = triggerMode
    }

    fun setSnackbar(snackbar: Snackbar?) {
        undoSnackbar = snackbar
    }

    fun deleteAlarm(alarm: Alarm) {
        onDeleteAlarm(alarm)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putInt("currentFragment", currentFragment)
    }

    /**
     * Stops the header refresh chain while the fragment is not visible. onResume starts it again.
     */
    override fun onStop() {
        stopUpdatingTime()
        super.onStop()
    }

    /**
     * Sets up the status bar and toolbar, the button listeners, the adapter and the LiveData
     * observers. The empty-state group starts hidden until the first load reports a count.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshPremiumStatus()

        val isNightMode = ThemeHelper.isNightMode(requireActivity() as AppCompatActivity)

        val activity = requireActivity()
        StatusBarUtils.apply(activity, binding!!.mainContent, isNightMode)
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding!!.toolbar)

        binding!!.addAlarmButton.setOnClickListener {
            (this@AlarmsListFragment.activity as? MainActivity)?.addAlarm()
        }
        binding!!.getPremiumButton.setOnClickListener(this)
        binding!!.emptyRecyclerviewGroup.visibility = GONE


        // The adapter must exist before observing, because a LiveData emission can arrive
        // immediately and setAlarms goes through the adapter.
        initAdapter()
        alarmsViewModel.getAlarmsLiveData().observe(viewLifecycleOwner, alarmsObserver)
        alarmsViewModel.getNextAlarmLiveData().observe(viewLifecycleOwner, nextAlarmObserver)

        binding!!.alarmCardsRv.addOnScrollListener(scrollListener)
    }

    /**
     * Replaces the action_about item with an empty action view that has a no-op click listener.
     * The drawer itself is opened from the home button in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_main, menu)

        val drawerItem = menu.findItem(R.id.action_about)
        drawerItem.setActionView(R.layout.menu_empty_item_view)
        drawerItem.actionView.setOnClickListener { }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAlarmsListBinding.inflate(inflater, parent, false)
        alarmListLayout = appPreferences.alarmListLayout
        return binding!!.root
    }

    /**
     * Returns false even after opening the drawer, so the home item also stays available to other
     * handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showDrawer()
        }
        return false
    }

    /**
     * Cancels pauseJob only while it is still active, and clears the reference in that case.
     */
    override fun onPause() {
        pauseJob?.let {
            if (it.isActive) {
                it.cancel("Fragment is paused")
                pauseJob = null
            }
        }

        super.onPause()
    }


    /**
     * Handles only the backup request code. If the storage permission is granted, the backup saved
     * in the pending fields is replayed; if denied, auto backup is switched off in preferences.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger.debug("appdev:AlarmListFragment","onRequestPermissionsResult")

        // An empty grantResults array can arrive when the request is interrupted, so no decision
        // is taken.
        if (grantResults.isEmpty()) {
            return
        }
        if (requestCode == BACKUP_PERMISSION_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                runAutoBackup(pendingBackupId, pendingShowMessage)
            } else {
                lifecycleScope.launch {
                    appPreferences.setAutoBackupEnabled(false)
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Refreshes everything that may have changed while the fragment was away: changelog or alarm
     * refresh, weather card, header timer, backup permission, next-alarm computation and the DND
     * observer.
     */
    override fun onResume() {
        super.onResume()
        // The application context is captured once so the launched coroutines do not depend on the
        // fragment's context later on.
        val appContext = requireContext().applicationContext ?: return
        checkChangelog()
        updateWeatherCard()
        startUpdatingTime()
        requestBackup(-1, false)

        lifecycleScope.launch {
            val alarmRepository = getAlarmRepository(appContext)
            val alarms = alarmRepository.getAlarms()
            alarmsViewModel.setNextAlarmsFor(alarms)
        }

        // KilledStateCoroutine receives both the application context and this fragment.
        lifecycleScope.launch { KilledStateCoroutine(appContext, this@AlarmsListFragment).run() }

        // Registers this fragment as the DndSettingListener, so onDndSettingChanged updates the
        // DND panel.
        DndSettingObserver.observe(requireContext(), this)
    }

    /**
     * Runs the backup directly if storage permission is held. Otherwise it asks for the
     * permission, first showing an explanation dialog when the system reports that a rationale
     * should be shown. Nothing happens if preferences say no backup is needed.
     */
    private fun requestBackup(alarmId: Long, showMessage: Boolean) {
        if (!appPreferences.shouldRequestBackup(requireContext())) {
            return
        }

        // Check the permission to write on external storage
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            // We check if we should show a explanation before asking permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Showing a dialog on a destroyed activity would fail, so the rationale path stops
                // here.
                if (ActivityStateUtils.isDestroyed(requireActivity())) {
                    return
                }
                val dialog = AlertDialog.Builder(requireContext())
                    .setCancelable(true)
                    .setMessage(R.string.backup_needs_permission_granted)
                    .setPositiveButton(
                        R.string.ok
                    ) { _, _ ->
                        // We launch requestPermissions
                        pendingBackupId = alarmId
                        // The pending fields are set only when the user accepts the rationale.
                        // Cancelling the dialog leaves no request in flight.
                        pendingShowMessage = showMessage
                        requestPermissions(
                            arrayOf(WRITE_EXTERNAL_STORAGE),
                            BACKUP_PERMISSION_REQUEST_CODE
                        )
                    }
                    .create()
                dialog.show()
            } else {
                // We launch requestPermissions directly
                pendingBackupId = alarmId
                pendingShowMessage = showMessage
                requestPermissions(
                    arrayOf(WRITE_EXTERNAL_STORAGE),
                    BACKUP_PERMISSION_REQUEST_CODE
                )
            }
        } else {
            runAutoBackup(alarmId, showMessage)
        }
    }

    /**
     * An optional toast, then the backup runs in lifecycleScope, so it is cancelled if the
     * fragment is destroyed before it finishes.
     */
    private fun runAutoBackup(alarmId: Long, showMessage: Boolean) {
        if (showMessage) {
            ToastHelper.showToast(requireContext(), R.string.starting_auto_backup, Toast.LENGTH_SHORT)
        }
        lifecycleScope.launch {
            BackupRunner.runBackup(requireContext(), true, alarmId, appPreferences, null)
            // Reset after the backup returns, so a later permission grant without a new request
            // sees -1 again.
            pendingBackupId = -1
        }
    }

    /**
     * Only the premium button is handled. Its sheet shows three explanation strings joined by
     * newlines.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.get_premium_button) {
            val context = requireContext()
            val builder = StringBuilder(context.resources.getString(R.string.premium_activation_methods_explanation_1)).apply {
                append("\n")
                append(context.resources.getString(R.string.premium_activation_methods_explanation_2))
                append("\n")
                append(context.resources.getString(R.string.premium_activation_methods_explanation_3))
            }
            InfoSheet().build(requireContext(), PremiumInfoSheetBuilder(builder)).show()
        }
    }

    private fun openNightMode() {
        val intent = Intent(requireContext(), NightModeActivity::class.java)
        intent.putExtra("from_main_activity", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Builds a fresh adapter sized to the current column count and the stored list layout.
     * alarmListLayout!! requires onCreateView or refreshAlarmsSilently to have set that field
     * first.
     */
    private fun initAdapter() {
        val activity: androidx.fragment.app.FragmentActivity = requireActivity()
        val columnCount = GridHelper.columnCount(activity)

        adapter = AlarmCardAdapter(columnCount, this)
        adapter!!.setAlarmListLayout(alarmListLayout!!)
        binding!!.alarmCardsRv.adapter = adapter
        configureLayoutManager()
    }

    /**
     * The grid must take its span sizes from the adapter, so this runs after the adapter is
     * created. Cards can then span a different number of columns than the grid has.
     */
    private fun configureLayoutManager() {
        val activity: androidx.fragment.app.FragmentActivity = requireActivity()
        val columnCount = GridHelper.columnCount(activity)
        val gridLayoutManager = NpaGridLayoutManager(requireContext(), columnCount)

        with(binding!!.alarmCardsRv) {
            layoutManager = gridLayoutManager
        }

        val grid = gridLayoutManager

        val spanLookup = adapter!!.spanSizeLookup
        grid.spanSizeLookup = spanLookup
    }

    /**
     * Opens the app's notification settings. If no activity can handle the intent, the error is
     * only logged.
     */
    private fun openNotificationSettings() {
        try {
            startActivity(
                Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
            )
        } catch (e: Throwable) {
            Logger.error(
                "appdev:AlarmListFragment",
                "error while launching the activity to edit notifications."
            )
        }
    }

    /**
     * Opens the layout picker preset to the stored layout. The chosen layout is applied in a
     * coroutine on the IO dispatcher.
     */
    private fun showLayoutSelector() {

        val layout = appPreferences.alarmListLayout
        SelectAlarmListLayoutDialog()
            .setCurrentAlarmListLayout(layout)
            .setLayoutCallback { _, alarmListLayout ->
                lifecycleScope.launch(Dispatchers.IO) {
                    ApplyAlarmCoroutine(alarmListLayout)
                }
            }
            .show(childFragmentManager, "SelectAlarmListLayoutDialog")
    }

    private fun openStopwatch() {
        val mainActivity: MainActivity? = activity as? MainActivity
        mainActivity?.openStopwatch()
    }

    /**
     * Stores the new next alarm and restarts the refresh chain, so the header updates at once
     * rather than at the next minute.
     */
    private val nextAlarmObserver: Observer<AlarmInstance?> = Observer { nextAlarm: AlarmInstance? ->
        this.nextAlarm = nextAlarm
        startUpdatingTime()
    }

    /**
     * A null list is ignored. Null entries inside a list are dropped later in onAlarmsChanged.
     */
    private val alarmsObserver: Observer<List<Alarm?>?> =
        Observer<List<Alarm?>?> { alarms ->
            Logger.debug("appdev:AlarmListFragment","observed with number of items : ${alarms?.size}")
            alarms?.let { onAlarmsChanged(it) }
        }

    /**
     * Shows the loader, builds the cards off the main thread, then fills the adapter and empty
     * state. The loader is hidden and loadJob cleared whether or not the view still exists.
     */
    private fun onAlarmsChanged(alarms: List<Alarm?>) {
        Logger.debug("appdev:AlarmListFragment","listOfAlarmHasBeenChanged : ${alarms.size}")
        if (loadJob != null && loadJob!!.isActive) {
            Logger.debug("appdev:AlarmListFragment","listOfAlarmHasBeenChanged : job is active")
            loadJob!!.cancel()
        }
        loadJob = lifecycleScope.launch(Dispatchers.Main) {
            binding?.loadingView?.visibility = VISIBLE

            // Null alarms are filtered out before loading, so a list such as [a, null, b] yields
            // cards for a and b only.
            val displayableAlarms: List<AlarmCard> = withContext(Dispatchers.IO) {AlarmsListLoader(
                this@AlarmsListFragment, alarms.filterNotNull()
            ).load() }

            // The fragment can be detached, or its view destroyed, while the IO load runs. Views
            // and the adapter are touched only if it is still added and has its view.
            if (isAdded && binding != null) {
                setAlarms(displayableAlarms)

                // The card count decides the empty state. With zero cards, the list is hidden and
                // the sleeping animation plays.
                val alarmsCount = displayableAlarms.toMutableList().size
                onAlarmCardsLoaded(alarmsCount)
                Logger.debug("appdev:AlarmListFragment","having $alarmsCount cards")
            }
            // Runs even when the view check above fails, which is why binding is accessed with
            // safe calls here.
            binding?.loadingView?.visibility = GONE
            isLoadingAlarms = false
            loadJob = null
        }
    }

    /**
     * Only one delete may be pending. While an undo snackbar is set, the user gets a toast and the
     * alarm is left alone.
     */
    private fun onDeleteAlarm(alarm: Alarm) {
        if (undoSnackbar != null) {
            ToastHelper.showToast(requireContext(), R.string.wait_first_delete_finished, Toast.LENGTH_LONG)
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            DeleteAlarmCoroutine(alarm)
        }
    }

    /**
     * Opens the settings of the ringing notification channel. If that fails, it falls back to the
     * app-wide notification screen.
     */
    private fun openNotificationChannelSettings() {
        try {
            startActivity(
                Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                    .putExtra(
                        Settings.EXTRA_CHANNEL_ID,
                        "wmu_notification_channel_ringing2"
                    )
            )
        } catch (e: Throwable) {
            Logger.error(
                "appdev:AlarmListFragment",
                "error while launching the activity to edit notification channels. Trying to launch the notification screen."
            )
            openNotificationSettings()
        }
    }

    /**
     * Opens the Do Not Disturb priority settings, with the same fallback to the notification
     * screen.
     */
    private fun openDoNotDisturbSettings() {
        try {
            startActivity(
                Intent(android.provider.Settings.ACTION_ZEN_MODE_PRIORITY_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Throwable) {
            Logger.error(
                "appdev:AlarmListFragment",
                "error while launching the activity to edit do not disturb. Trying to launch the notification screen."
            )
            openNotificationSettings()
        }
    }

    // Shows the empty state if needed and scrolls to the alarm waiting to be shown, if any
    private fun onAlarmCardsLoaded(alarmCardsCount: Int) {
        if (!isAdded) {
            return
        }
        showEmptyState(alarmCardsCount)
        if (pendingScrollAlarm != null) {
            // An alarm missing from the adapter gives -1, which is turned into position 0, so the
            // list scrolls to the top instead.
            val position = adapter!!.getPositionOf(pendingScrollAlarm!!)
            binding!!.alarmCardsRv.smoothScrollToPosition(if (position == -1) 0 else position)
        }
        pendingScrollAlarm = null
    }

    /**
     * With cards, the list is shown and the animation stopped. With none, the empty group is shown
     * and a sleeping animation matching night or day mode is played.
     */
    private fun showEmptyState(alarmCardsCount: Int) {
        if (alarmCardsCount > 0) {
            binding!!.alarmCardsRv.visibility = VISIBLE
            binding!!.emptyRecyclerviewGroup.visibility = GONE
            binding!!.lottieView.cancelAnimation()
        } else {
            binding!!.alarmCardsRv.visibility = GONE
            binding!!.emptyRecyclerviewGroup.visibility = VISIBLE

            if (ThemeHelper.isNightMode(activity as AppCompatActivity)) {
                binding!!.lottieView.setAnimation(R.raw.lottie_sleeping_night)
            } else {
                binding!!.lottieView.setAnimation(R.raw.lottie_sleeping)
            }
            binding!!.lottieView.playAnimation()
        }
    }


    private fun openSettingsFromMain() {
        val activity: android.app.Activity? = activity
        if (activity is MainActivity) {
            activity.openSettings()
        }
    }

    private fun openTimer() {
        val activity: android.app.Activity? = activity
        if (activity is MainActivity) {
            activity.openTimer()
        }
    }

    private var changelogDialog: ChangelogBottomSheetDialog? = null

    /**
     * Guards against stacking two changelog sheets or showing one while not resumed. The dismiss
     * listener clears the reference so a later launch can show it again.
     */
    private fun showChangelog() {
        if (changelogDialog != null || !isResumed) return

        changelogDialog = ChangelogBottomSheetDialog.newInstance ( object : ChangelogBottomSheetDialog.DismissListener {
            override fun onDismissed() {
                onChangelogDismissed()
            }
        })
        changelogDialog!!.show(childFragmentManager, "changelogDialog")
    }

    private fun onChangelogDismissed() {
        changelogDialog = null
    }

    private var drawerDialog: DrawerDialogFragment? = null

    /**
     * Showing a dialog commits a fragment transaction, which fails once state is saved, so the
     * drawer is skipped then. A non-null drawerDialog also stops a second drawer from opening.
     */
    private fun showDrawer() {
        if (isStateSaved) {
            return
        }

        if (drawerDialog == null) {
            drawerDialog = DrawerDialogFragment.newInstance (triggerMode, object : DrawerDialogFragment.DrawerActionListener {
                override fun onDismissed() {
                    drawerDialog = null
                }
                override fun onActionSelected(itemId: Int) {
                    // The snapshot is taken before the action runs, so the filter items re-send
                    // the same cards with only the trigger mode changed.
                    val currentAlarmCards = alarmCards.toMutableList()
                    when (itemId) {
                        //ACTION ITEMS

                        R.id.action_about -> {
                            ShareUtils.shareApp(requireContext())
                        }

                        R.id.action_debug -> {
                            val intent = Intent(requireContext(), DebugActivity::class.java)
                            startActivityForResult(intent, ActivityRequestCode.DUMMY.code)
                        }

                        R.id.action_dontkillmyapp -> {
                            DontKillMyAppDialog.newInstance().show(childFragmentManager,
                                "DontKillMyAppDialog")
                        }

                        R.id.action_help -> {
                            BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(requireActivity())
                        }

                        R.id.action_switch_view -> {
                            showLayoutSelector()
                        }

                        R.id.action_settings -> {
                            openSettingsFromMain()
                        }

                        R.id.action_timer -> {
                            openTimer()
                        }

                        R.id.action_stopwatch -> {
                            openStopwatch()
                        }
                        R.id.action_night_mode -> {
                            openNightMode()
                        }

                        //SHOW ITEMS
                        R.id.sunday_waky -> {
                            // Each show item only swaps the trigger mode and re-sends the cards.
                            // The adapter receives the new mode with them.
                            this@AlarmsListFragment.triggerMode = null
                            setAlarms(currentAlarmCards)
                        }

                        R.id.time -> {
                            this@AlarmsListFragment.triggerMode = Alarm.TriggerMode.TIME
                            setAlarms(currentAlarmCards)
                        }

                        R.id.show_frequent_alarms -> {
                            this@AlarmsListFragment.triggerMode = Alarm.TriggerMode.FREQUENT_ALARM
                            setAlarms(currentAlarmCards)
                        }

                        R.id.show_calendar_alarms -> {
                            this@AlarmsListFragment.triggerMode = Alarm.TriggerMode.CALENDAR_EVENT
                            setAlarms(currentAlarmCards)
                        }

                        R.id.show_geoloc_alarms -> {
                            this@AlarmsListFragment.triggerMode = Alarm.TriggerMode.GEOLOC
                            setAlarms(currentAlarmCards)
                        }

                        R.id.show_tasker_alarms -> {
                            this@AlarmsListFragment.triggerMode = Alarm.TriggerMode.TASKER
                            setAlarms(currentAlarmCards)
                        }
                    }

                    // Cleared after any action, as well as on dismiss, so the next home press
                    // builds a new drawer.
                    drawerDialog = null
                }
            })

            drawerDialog!!.show(childFragmentManager, "changelogDialog")
        }
    }

    /**
     * Hides the premium button when the cached status is premium and shows it otherwise.
     */
    private fun refreshPremiumStatus() {
        Logger.debug("appdev:AlarmListFragment","refreshing demo status with isProductPurchased()=${cachedPremium.isPremium}")
        binding!!.getPremiumButton.visibility = if (cachedPremium.isPremium) GONE else VISIBLE
    }

    /**
     * The adapter may be null before initAdapter runs, and the call is then skipped.
     */
    private fun setAlarms(alarms: List<AlarmCard>) {
        adapter?.setAlarms(alarms, triggerMode)
    }

    /**
     * Removing the runnable first keeps a single refresh chain alive, even when this is called
     * from both onResume and the observer.
     */
    private fun startUpdatingTime() {
        stopUpdatingTime()
        binding!!.root.post(updateTimeRunnable)
    }

    private fun stopUpdatingTime() {
        binding!!.root.removeCallbacks(updateTimeRunnable)
    }

    /**
     * Re-reads the layout preference and rebuilds the adapter and grid, then re-sends the cached
     * cards without a new load. It does nothing when the fragment is detached.
     */
    internal fun refreshAlarmsSilently() {
        if (!isAdded) {
            return
        }
        alarmListLayout = appPreferences.alarmListLayout

        initAdapter()
        adapter?.setAlarms(alarmCards.toMutableList(), triggerMode)
    }


    /**
     * Uses the alarm time including smart wake-up. When there is none, the date label says no
     * alarms are scheduled and the time shows "-".
     */
    private fun updateNextAlarmTexts() {
        val nextAlarm = nextAlarm?.alarmTimeIncludingSmartWakeUp

        val labelText: String
        if (nextAlarm == null) {
            labelText = binding!!.nextAlarmDateText.resources.getString(R.string.no_scheduled_alarms)
        } else {
            labelText = DatePickerHelper.formatAlarmDate(binding!!.nextAlarmDateText.context, nextAlarm)
        }
        binding!!.nextAlarmDateText.text = labelText

        val timeText: String
        if (nextAlarm == null) {
            timeText = "-"
        } else {
            timeText = AlarmTextFormatter.formatTime(binding!!.nextAlarmTimeText.context, nextAlarm.timeInMillis)
        }

        binding!!.nextAlarmTimeText.text = timeText
    }

    /**
     * The panel starts hidden and at most one warning is shown. The order is: missing permission
     * while weather is on, then a weather error, then location alarms without permission, which is
     * checked asynchronously.
     */
    private fun updateWeatherCard() {
        val binding = binding ?: return

        binding.weatherErrorSettingLayout.visibility = GONE

        if (!locationManager.hasPermission() && appPreferences.isWeatherEnabled()) {
            binding.weatherErrorSettingLayout.visibility = VISIBLE
            binding.weatherErrorTitle.setText(R.string.preferences_weather)
            binding.weatherErrorText.setText(R.string.weather_needs_permission_granted)
            binding.weatherErrorAction.setOnClickListener {
                locationManager.requestPermission()
            }
        } else if (appPreferences.isWeatherEnabled() && appPreferences.isWeatherLocationDenied() ||
            appPreferences.hasWeatherError()) {
            // && binds tighter than ||, so a stored weather error shows this panel even when
            // weather is disabled.
            binding.weatherErrorSettingLayout.visibility = VISIBLE
            binding.weatherErrorTitle.setText(R.string.preferences_weather)
            binding.weatherErrorText.setText(R.string.weather_error_card_title_explanation_text)
            binding.weatherErrorAction.setOnClickListener {
                openMainActivityWeather()
            }

        } else {
            // The binding captured above is used after the suspend call, so this branch only
            // updates the panel if location alarms exist and permission is still missing.
            lifecycleScope.launch {
                val alarmRepository = getAlarmRepository(requireContext())
                if (alarmRepository.getLocationAlarms().isNotEmpty()) {
                    if (!locationManager.hasPermission()) {
                        binding.weatherErrorSettingLayout.visibility = VISIBLE
                        binding.weatherErrorTitle.setText(R.string.location_based_alarms)
                        binding.weatherErrorText.setText(R.string.alarms_need_location_permission)
                        binding.weatherErrorAction.setOnClickListener {
                            locationManager.requestPermission()
                        }
                    }
                }
            }
        }
    }

    private fun openMainActivityWeather() {
        val activity: android.app.Activity? = activity
        if (activity is MainActivity) {
            activity.openWeather()
        }
    }

    /**
     * Only the settings request code is handled here. All others go to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ActivityRequestCode.SETTINGS_RC.code -> {
                onSettingsResult(resultCode, data)
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Returning from settings may have changed weather or permission state and menu items, so both
     * are refreshed.
     */
    private fun onSettingsResult(resultCode: Int, data: Intent?) {
        updateWeatherCard()
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Picks a click action for the DND button based on the reported setting. Every case except
     * NO_DND_PROBLEM shows the warning. A setting outside the listed cases keeps the button's
     * previous listener.
     */
    override fun onDndSettingChanged(dndSetting: DndSetting) {
        if (!isAdded) {
            return
        }

        // -1 marks a setting with no settings screen, which hides the settings panel. The same -1
        // convention on messageResId leaves the text empty.
        val hasSettings = dndSetting.settingResId != -1

        var shouldShowWarning = true
        when (dndSetting) {
            DndSetting.NO_DND_PROBLEM -> {
                binding!!.dndSettingsButton.setOnClickListener {}
                shouldShowWarning = false
            }
            DndSetting.BLOCKED_FIRING_NOTIFICATION -> {
                binding!!.dndSettingsButton.setOnClickListener { openNotificationChannelSettings() }
            }
            DndSetting.BLOCKED_NOTIFICATIONS -> {
                binding!!.dndSettingsButton.setOnClickListener { openNotificationSettings() }
            }
            DndSetting.TOTAL_SILENCE -> {
                binding!!.dndSettingsButton.setOnClickListener { }
            }
            DndSetting.ALARMS_BLOCKED -> {
                binding!!.dndSettingsButton.setOnClickListener { openDoNotDisturbSettings() }
            }
            else -> {
            }
        }

        binding!!.dndSettingsPanel.visibility = if (hasSettings) VISIBLE else GONE
        binding!!.dndErrorSettingLayout.visibility = if (shouldShowWarning) VISIBLE else GONE
        binding!!.dndSettingsText.text =
            if (dndSetting.messageResId == -1) "" else resources.getString(dndSetting.messageResId)
    }

    companion object {
        /**
         * 60 * 1000 = 60000 ms, so the header refreshes once a minute while a next alarm exists.
         */
        private const val TIME_UPDATE_INTERVAL = 60 * 1000
        /**
         * Distinguishes the backup storage request in onRequestPermissionsResult from others
         * passed to super.
         */
        private const val BACKUP_PERMISSION_REQUEST_CODE = 222
    }

    /**
     * Uses requireContext, so LocationManager callbacks that arrive while the fragment is detached
     * throw rather than get a null context.
     */
    override fun getCallbackContext(): Context {
        return requireContext()
    }
}
