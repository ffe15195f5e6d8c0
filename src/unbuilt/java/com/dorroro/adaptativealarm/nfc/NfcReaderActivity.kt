/*
 * Lets the user scan an NFC tag and returns the tag's text to the calling activity as a result. A
 * tag can arrive with the launch intent or later through onNewIntent. NfcTagUtils extracts its
 * text, and cancelReading(false) stores that text in a result Bundle and closes the screen. Back
 * and the home button call cancelReading(true), which closes the screen without setting a result.
 * onResume turns on foreground dispatch and the NDEF push message, and onPause turns both off, so
 * tags reach this activity only while it is in front. When the launcher supplies reveal
 * coordinates, the screen opens with a circular reveal from that point and closes by reversing it.
 */
package com.dorroro.adaptativealarm.nfc

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import android.support.c.a.c_2
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.widget.Toast
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.ActivityUtils
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.utils.RingtoneUtils
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import kotlinx.android.synthetic.main.activity_nfc_reader.*
import java.util.Locale

class NfcReaderActivity : AppCompatActivity() {

    private var nfcAdapter: NfcAdapter? = null

    /**
     * Text extracted from the latest tag intent; null or empty means no usable tag has been read,
     * and the screen stays open.
     */
    private var nfcTagPayload: String? = null

    private var pendingIntent: PendingIntent? = null

    private var ndefMessage: NdefMessage? = null

    /**
     * Centre of the opening reveal, read from the intent extras; it stays 0 when no extras were
     * given, and cancelReading reuses it as the centre of the closing animation.
     */
    private var revealX: Int = 0

    private var revealY: Int = 0

    private var nfcAnimation: c_2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppInitializer.initialize(this)

        setContentView(R.layout.activity_nfc_reader)
        val intent = intent
        if (intent != null) {
            // A launch intent that already carries tag text completes the reading at once, before
            // the adapter check below runs.
            nfcTagPayload = NfcTagUtils.extractTag(intent)
            if (!TextUtils.isEmpty(nfcTagPayload)) {
                cancelReading(false)
            }
        }

        // On a device without NFC, the user gets a toast and the activity ends here, so the setup
        // after this point runs only when an adapter exists.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        if (nfcAdapter == null) {
            ToastHelper.show(this, R.string.no_nfc, Toast.LENGTH_LONG)
            finish()
            return
        }

        setSupportActionBar(toolbar)

        l()!!.c(true)
        l()!!.b(true)
        toolbar.setTitleTextColor(android.support.v4.a.b_2.c(this, R.color.white))
        toolbar.title = resources.getString(R.string.challenges_nfc_text)

        nfcAnimation = c_2.a(this, R.drawable.nfc_anim)

        // SINGLE_TOP makes tags sent through this pending intent reach the running instance in
        // onNewIntent instead of starting a new one.
        val selfIntent = Intent(this, javaClass)
        selfIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        pendingIntent = PendingIntent.getActivity(this, 0, selfIntent, 0)

        // A one-record NDEF message that onResume offers for push while this screen is in front.
        ndefMessage = NdefMessage(
            arrayOf(
                NfcTagUtils.createTextRecord("Message from NFC Reader", Locale.ENGLISH, true)
            )
        )

        // The reveal runs only on first creation, not after a restore, and only when both
        // coordinate extras are present; otherwise the root is shown at once.
        if (savedInstanceState == null
            && RingtoneUtils.canAnimateReveal()
            && intent != null && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X)
            && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)
        ) {
            // The root stays hidden until the reveal starts, so the full layout does not show
            // before the animation.
            root.setVisibility(View.INVISIBLE)

            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0)
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0)

            // The reveal can only start once the root has been measured
            val viewTreeObserver = root.getViewTreeObserver()
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        startCircularReveal(revealX, revealY)
                        // Removing the listener stops the reveal from starting again on every
                        // later layout pass.
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }
                })
            }
        } else {
            root.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Back goes through cancelReading, so no result is set and the closing animation can play
     * before finishing.
     */
    override fun onBackPressed() {
        cancelReading(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                cancelReading(true)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Grows a circle from (centerX, centerY) to 1.1 times the root's larger side over
     * REVEAL_DURATION ms; for example, a 1080 x 1920 root gives an end radius of 2112. If the
     * reveal cannot run, the activity finishes instead.
     */
    @SuppressLint("NewApi")
    protected fun startCircularReveal(centerX: Int, centerY: Int) {
        if (RingtoneUtils.canAnimateReveal()) {
            val radius = Math.max(root.getWidth(), root.getHeight()).toDouble()
            val revealAnim = ViewAnimationUtils.createCircularReveal(root, centerX, centerY, 0f, (radius * 1.1).toFloat())
            revealAnim.setDuration(REVEAL_DURATION.toLong())
            revealAnim.interpolator = AccelerateInterpolator()
            root.setVisibility(View.VISIBLE)
            revealAnim.start()
        } else {
            finish()
        }
    }

    /**
     * With cancelled false and non-empty tag text, sets RESULT_OK with a Bundle under
     * resultBundleKey that holds the tag under resultBundleTagKey; with cancelled true, no result
     * is set. It then finishes at once when canAnimateExit is false, or shrinks the circle back to
     * (revealX, revealY) first.
     */
    protected fun cancelReading(cancelled: Boolean) {

        Logger.debug(logTag, " we are cancelling : $cancelled")

        if (!cancelled) {

            Logger.debug(logTag, " NFC Tag is : ${nfcTagPayload!!}")

            if (!TextUtils.isEmpty(nfcTagPayload)) {
                val resultIntent = Intent()

                val extras = Bundle()
                // The result Bundle uses EditAlarmActivity's class loader when its contents are
                // unparcelled.
                extras.classLoader = EditAlarmActivity::class.java.classLoader

                resultIntent.putExtra(NfcReaderActivity.resultBundleKey, extras)

                extras.putString(NfcReaderActivity.resultBundleTagKey, nfcTagPayload)

                setResult(Activity.RESULT_OK, resultIntent)
                Logger.debug(logTag, " result is ok : ")
            }
        }

        if (!RingtoneUtils.canAnimateExit()) {
            finish()
        } else if (RingtoneUtils.canAnimateReveal()) {
            // This reverses the opening reveal: the radius shrinks from 1.1 times the larger side
            // down to 0.
            val radius = Math.max(root.getWidth(), root.getHeight()).toDouble()
            val revealAnim = ViewAnimationUtils
                .createCircularReveal(root, revealX, revealY, (radius * 1.1).toFloat(), 0f)
            revealAnim.setDuration(REVEAL_DURATION.toLong())

            revealAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The root is hidden once the circle closes, so the layout does not reappear
                    // before finish takes effect.
                    root.setVisibility(View.INVISIBLE)
                    finish()
                }
            })

            revealAnim.start()
        }
    }

    override fun onResume() {
        super.onResume()

        if (nfcAdapter != null) {
            if (!nfcAdapter!!.isEnabled()) {
                showNfcDisabledDialog()
            }
            // With null filters and tech lists, foreground dispatch sends every discovered tag to
            // pendingIntent while this activity is resumed; this happens even after the
            // NFC-disabled dialog is shown.
            nfcAdapter!!.enableForegroundDispatch(this, pendingIntent, null, null)
            nfcAdapter!!.setNdefPushMessage(ndefMessage, this)
        }

        nfc_logo.setImageDrawable(nfcAnimation)
        // Restart the animation each time it ends so that it loops
        nfcAnimation!!.a(object : android.support.c.a.b_2.a_2() {
            override fun b(drawable: Drawable?) {
                nfcAnimation!!.start()
            }
        })
        nfcAnimation!!.start()
    }

    override fun onPause() {
        super.onPause()
        // This undoes what onResume set up; Android requires foreground dispatch to be turned off
        // before the activity leaves the foreground.
        if (nfcAdapter != null) {
            nfcAdapter!!.disableForegroundDispatch(this)
            nfcAdapter!!.setNdefPushMessage(null, this)
        }
    }

    private fun showNfcDisabledDialog() {
        val alertDialog =
            android.support.v7.app.d_2.a_2(this)
                .b(R.string.nfc_disabled).a(resources.getString(R.string.ok),
                    object : DialogInterface.OnClickListener {
                        // Opens the system wireless settings so the user can turn NFC on.
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val setNfc =
                                Intent(Settings.ACTION_WIRELESS_SETTINGS)
                            startActivity(setNfc)
                        }

                    }).a(true)
                .a(object : DialogInterface.OnKeyListener{
                    // Any key event on the dialog finishes the activity and is reported as
                    // handled.
                    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                        finish()
                        return true
                    }

                }).b()

        // The dialog is built first but is not shown if the activity is already finishing or
        // destroyed.
        if (ActivityUtils.isFinishingOrDestroyed(this)) {
            return
        }

        alertDialog.show()
    }

    /**
     * Tags scanned while this screen is in front arrive here through the SINGLE_TOP pending
     * intent; setIntent makes later getIntent calls return this intent. An intent without tag text
     * leaves the screen open.
     */
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        nfcTagPayload = NfcTagUtils.extractTag(intent)
        if (!TextUtils.isEmpty(nfcTagPayload)) {
            cancelReading(false)
        }
    }

    companion object {
        /**
         * Milliseconds, used by both the opening and the closing reveal.
         */
        private val REVEAL_DURATION = 400
        val EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X"
        val EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y"
        /**
         * Keys callers use to read the result: the Bundle extra, and the tag string inside that
         * Bundle.
         */
        val resultBundleKey = "RESULT_EXTRA_NFC_BUNDLE"
        val resultBundleTagKey = "RESULT_EXTRA_NFC_BUNDLE_TAG"
        private val logTag = "AlarmNfcReader"
    }
}
