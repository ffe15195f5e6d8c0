/*
 * Shows the premium pack price on the buy button, starts a purchase through billing() and lets the
 * user switch ads on or off. The ads toggle and purchase restore write AdsSettings on the IO
 * dispatcher, then return to Main before touching views or finishing. The result code tells a
 * caller that used launchForResult how the screen closed: RESULT_OK after restorePurchase,
 * RESULT_CANCELED on back or the toolbar up arrow. The companion's hasPremiumTriggerAlarms resaves
 * stored alarms that rely on premium triggers.
 */
package com.dorroro.adaptativealarm.presentation.premium

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope

import theme.ThemeHelper

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.ActivityRequestCode
import com.dorroro.adaptativealarm.common.WakeMeUpBaseActivity
import com.dorroro.adaptativealarm.model.AlarmStoreProvider
import com.dorroro.adaptativealarm.model.entity.Alarm
import com.dorroro.adaptativealarm.utils.ActivityStateUtils
import com.dorroro.adaptativealarm.utils.StatusBarUtils
import com.dorroro.adaptativealarm.utils.getAlarmRepository

import ads.AdsSettings

import databinding.ActivityPremiumBinding

import repository.AlarmRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Premium purchase screen.
 *
 * Also houses the "enable ads" toggle.
 */
class PremiumActivity : WakeMeUpBaseActivity(), View.OnClickListener {

    private var binding: ActivityPremiumBinding? = null

    /**
     * Valid only after onCreate assigns binding; reading it earlier throws.
     */
    private val ui get() = binding!!

    /** Shows the price on the buy button whenever it is published. */
    private fun observePrice() {
        // The observer is bound to this activity's lifecycle, so the label updates only while the
        // screen is active, with each published price formatted into premium_pack_buy_for.
        billing().priceState().asLiveData().observe(this) { ui.buyButton.text = resources.getString(R.string.premium_pack_buy_for, it) }
    }

    override fun onPurchaseSuccess() {
    }

    override fun onPurchaseFailure() {
    }

    override fun restorePurchase() {
        // Ads are turned off on the IO dispatcher, and the result is set before finish on Main so
        // the caller receives RESULT_OK.
        lifecycleScope.launch(Dispatchers.IO) {
            AdsSettings.setAdsEnabled(this@PremiumActivity, false)
            withContext(Dispatchers.Main) { setResult(Activity.RESULT_OK); finish() }
        }
    }

    /**
     * When the activity is closed through pressing back, we need to take it into account in the returned result code
     */
    override fun onBackPressed() {
        // Set before super, because the default back handling closes the activity.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val darkMode = ThemeHelper.isNightMode(this)
        binding = ActivityPremiumBinding.inflate(LayoutInflater.from(this))
        setContentView(ui.root)

        StatusBarUtils.apply(this, ui.mainContent, darkMode)
        setSupportActionBar(ui.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val textColor = ContextCompat.getColor(this, R.color.app_500_daynight)
        ui.toolbar.setTitleTextColor(textColor)

        ui.buyButton.setOnClickListener(this)
        ui.enableAdsSwitch.setOnClickListener(this)
        // The switch starts from the stored setting, and updateAdsLabel also reads the stored
        // value, so the two agree on first display.
        ui.enableAdsSwitch.isChecked = AdsSettings.isAdsEnabled(this)
        updateAdsLabel()
        StatusBarUtils.setLight(darkMode, this, ui.root)

        observePrice()
    }

    private fun updateAdsLabel() {
        ui.enableAdsSwitch.text = if (AdsSettings.isAdsEnabled(this)) {
            resources.getString(R.string.enable_ads)
        } else {
            resources.getString(R.string.disable_ads)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.buy_button -> billing().purchase(this)
            R.id.enable_ads_switch -> {
                // The label refreshes only after the write finishes, so it shows the saved value
                // rather than a pending one.
                lifecycleScope.launch(Dispatchers.IO) {
                    AdsSettings.setAdsEnabled(this@PremiumActivity, ui.enableAdsSwitch.isChecked)
                    withContext(Dispatchers.Main) { updateAdsLabel() }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean{
        if (item.itemId == android.R.id.home) {
            // Routes the up arrow through the same path as back, so it also returns
            // RESULT_CANCELED.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun launchForResult(parentActivity: Activity) {
            // Starting a screen from a dying parent is skipped, and no result comes back.
            if (ActivityStateUtils.isFinishingOrDestroyed(parentActivity))
                return

            val intent = Intent(parentActivity, PremiumActivity::class.java)
            // The outcome reaches the parent's onActivityResult under BUY_PREMIUM_RC.
            parentActivity.startActivityForResult(intent, ActivityRequestCode.BUY_PREMIUM_RC.code)
        }

        /**
         * Runs on IO and returns true if at least one alarm matched, or false when none match or
         * the list is empty.
         */
        suspend fun hasPremiumTriggerAlarms(activity: Activity): Boolean = withContext(Dispatchers.IO) {
            val alarmRepository: AlarmRepository = getAlarmRepository(activity)
            val alarms: List<Alarm> = alarmRepository.getAlarms(false, false, false,false)

            var hasPremiumAlarms: Boolean =  false
            // For example, an enabled TIME alarm with an activating calendar is resaved and makes
            // the result true, while a disabled alarm with a premium trigger is skipped.
            alarms.forEach { alarm ->
                // Enabled alarms using a premium trigger, or a time trigger linked to an activating calendar, get rescheduled
                if (alarm.enabled && (alarm.triggerMode.isPremiumTriggerMode() || (alarm.triggerMode == Alarm.TriggerMode.TIME && alarm.hasActivatingCalendar()))) {
                    AlarmStoreProvider.saveAlarmToStore(alarm, activity, true, true, null, true)
                    hasPremiumAlarms = true
                }
            }

            return@withContext hasPremiumAlarms
        }
    }
}
