/*
 * Shows and edits the alarm's wake-up challenge: math, text, NFC or none. setViewFragment stores
 * the host fragment and sends clicks on the four radio buttons and on the text and tag labels to
 * onClick. onClick checks the lock and premium status, writes a challenge code into currentAlarm
 * and calls refresh, which rebuilds every radio state and label from that code. Choosing text can
 * open a ChallengeDialogFragment. Choosing NFC starts NfcReaderActivity through the fragment, and
 * the fragment writes the scanned tag back into the alarm.
 */
package com.dorroro.adaptativealarm.editalarm.challenges.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.nfc.NfcReaderActivity
import com.dorroro.adaptativealarm.premium.PremiumActivity
import com.dorroro.adaptativealarm.timer.ChallengeDialogFragment
import com.dorroro.adaptativealarm.view.card.AlarmCardView2

class EditAlarmCardChallenge : AlarmCardView2, View.OnClickListener {

    override val rowId: Int
        get() = 7

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * Listeners are attached here, not in the constructors, so the card ignores clicks until a
     * fragment has been supplied.
     */
    override fun setViewFragment(fragment: Fragment) {
        this.fragment = fragment

        findViewById<View>(ViewIds.math_challenges_rb).setOnClickListener(this)
        findViewById<View>(ViewIds.text_challenges_rb).setOnClickListener(this)
        findViewById<View>(ViewIds.nfc_rb).setOnClickListener(this)
        findViewById<View>(ViewIds.no_challenge_rb).setOnClickListener(this)
        findViewById<View>(ViewIds.text_challenges_et).setOnClickListener(this)
        findViewById<View>(ViewIds.nfc_tag_tv).setOnClickListener(this)

    }

    /**
     * Nothing is drawn without an alarm. The later helpers use currentAlarm!! and rely on this
     * check.
     */
    override fun refresh() {
        if (currentAlarm == null) {
            return
        }
        onChallengeReset()
        setOptionsEnabled()
        // The text field shows only for the text challenge and the tag label only for the NFC
        // challenge; the radio checks are derived from the same code.
        findViewById<View>(ViewIds.text_challenges_et).visibility = if (Challenges.isTextChallenge(currentAlarm!!.challengeCode())) View.VISIBLE else View.GONE
        findViewById<View>(ViewIds.nfc_tag_tv).visibility = if (Challenges.isNfcChallenge(currentAlarm!!.challengeCode())) View.VISIBLE else View.GONE
        (findViewById<View>(ViewIds.math_challenges_rb) as RadioButton).isChecked = Challenges.isMathChallenge(currentAlarm!!.challengeCode())
        (findViewById<View>(ViewIds.text_challenges_rb) as RadioButton).isChecked = Challenges.isTextChallenge(currentAlarm!!.challengeCode())
        (findViewById<View>(ViewIds.nfc_rb) as RadioButton).isChecked = Challenges.isNfcChallenge(currentAlarm!!.challengeCode())
        (findViewById<View>(ViewIds.no_challenge_rb) as RadioButton).isChecked = Challenges.isNotAChallenge(currentAlarm!!.challengeCode())
        // Both labels are refreshed even while hidden, so they already hold current values when
        // their challenge is picked.
        updateTextChallengeLabel()
        updateNfcTagText()

    }

    private fun updateTextChallengeLabel() {

        (findViewById<View>(ViewIds.text_challenges_et) as TextView)
                .setText(currentAlarm!!.textChallenge())
    }


    /**
     * Formats the tag id into the nfc_tag_id string resource.
     */
    private fun updateNfcTagText() {
        (findViewById<View>(ViewIds.nfc_tag_tv) as TextView)
                .text = resources.getString(R.string.nfc_tag_id, currentAlarm!!.nfcTagId())
    }

    /**
     * Only the radio buttons are disabled while locked. The two labels stay clickable, so onClick
     * checks isLocked itself.
     */
    override fun setOptionsEnabled() {
        findViewById<View>(ViewIds.math_challenges_rb).isEnabled = !isLocked()
        findViewById<View>(ViewIds.text_challenges_rb).isEnabled = !isLocked()
        findViewById<View>(ViewIds.no_challenge_rb).isEnabled = !isLocked()
        findViewById<View>(ViewIds.nfc_rb).isEnabled = !isLocked()
    }

    override fun onChallengeReset() {}

    override fun onClick(view: View?) {
        if (currentAlarm == null) {
            return
        }
        when (view?.id) {

            // When locked, this branch skips changing the selection and goes straight to the
            // dialog. A user without premium has the challenge reset to NONE and is sent to the
            // premium screen.
            R.id.text_challenges_rb -> {
                if (!isLocked()) {
                    if (!(context as EditAlarmActivity).isPremiumUser) {
                        currentAlarm!!.setChallengeCode(Challenges.NONE.code)
                        refresh()
                        PremiumActivity.launch(context as Activity)
                        return

                    }
                    // Whether text was already selected is read before the code changes. For
                    // example, a first tap with saved text sets TEXT and returns, and a second tap
                    // opens the dialog.
                    val isAlreadyTextCh = Challenges.isTextChallenge(currentAlarm!!.challengeCode())

                    currentAlarm!!.setChallengeCode(Challenges.TEXT.code)
                    refresh()
                    onChallengeChanged()
                    // The dialog opens only if the text challenge was already selected or has no text yet
                    if (!isAlreadyTextCh && !(TextUtils.isEmpty(currentAlarm!!.textChallenge()))) {
                        return
                    }
                }
                // Requires textChallenge() to be non-null. The tag "wmu_label_dialog" is shared
                // with the text field branch, which looks the dialog up by that tag.
                ChallengeDialogFragment
                        .newInstance(currentAlarm!!, currentAlarm!!.textChallenge()!!)
                        .show(fragment!!.w(), "wmu_label_dialog")

            }

            R.id.text_challenges_et -> {

                if (isLocked()) {
                    return
                } else {
                    val fragmentManager = fragment!!.fragmentManager
                    // Pending transactions are flushed first, so a dialog still waiting to be
                    // committed can be found by its tag.
                    fragmentManager!!.executePendingTransactions()

                    val ft = fragmentManager.beginTransaction()

                    val wmuDialogFragment = fragmentManager.findFragmentByTag("wmu_label_dialog")
                    if (wmuDialogFragment != null) {
                        // Any existing dialog is removed in the same transaction that shows the
                        // new one, so repeated taps leave only one dialog.
                        ft.remove(wmuDialogFragment)
                    }
                    // Adding to the back stack lets Back undo this transaction.
                    ft.addToBackStack(null)

                    ChallengeDialogFragment
                            .newInstance(currentAlarm!!, currentAlarm!!.textChallenge()!!)
                            .show(ft, "wmu_label_dialog")
                }
            }

            R.id.math_challenges_rb -> {
                if (isLocked()) {
                    return
                } else if (!(context as EditAlarmActivity).isPremiumUser) {
                    // Math needs premium; free users fall back to no challenge and are sent to the
                    // premium screen.
                    currentAlarm!!.setChallengeCode(Challenges.NONE.code)
                    refresh()
                    PremiumActivity.launch(context as Activity)
                    return

                }

                currentAlarm!!.setChallengeCode(Challenges.MATH.code)
                refresh()
                onChallengeChanged()
            }


            R.id.no_challenge_rb -> {
                if (isLocked()) {
                    return
                } else {
                    currentAlarm!!.setChallengeCode(Challenges.NONE.code)
                    refresh()
                    onChallengeChanged()
                }

            }
            // The NFC code is not set here. It is set only after a successful scan, in
            // ChallengesFragment.onActivityResult.
            R.id.nfc_rb, R.id.nfc_tag_tv -> {

                if (isLocked()) {
                    return
                } else if (!(context as EditAlarmActivity).isPremiumUser) {
                    currentAlarm!!.setChallengeCode(Challenges.NONE.code)
                    refresh()
                    PremiumActivity.launch(context as Activity)
                    return

                }
                onChallengeChanged()
                launchNfcReader(view!!)
            }

        }
    }

    private fun launchNfcReader(view: View) {
        (fragment!!.activity as EditAlarmActivity).skipNextPause = true
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment!!.activity!!, view, "transition")
        // The reveal centre is the view's middle in its parent's coordinates. For example, x=100
        // and width=61 gives 100 + 30 (integer division) = 130.0, and toInt gives 130.
        val revealX = (view.x + view.width / 2).toInt()
        val revealY = (view.y + view.height / 2).toInt()
        val intent = Intent(this@EditAlarmCardChallenge.fragment!!.activity, NfcReaderActivity::class.java)
        intent.putExtra(NfcReaderActivity.extraCircularRevealX, revealX)
        intent.putExtra(NfcReaderActivity.extraCircularRevealY, revealY)
        // The reader is started through the fragment so its result reaches
        // ChallengesFragment.onActivityResult under NFC_READER_ACTIVITY_RC.
        fragment!!.startActivityForResult(intent,
                RequestCode.NFC_READER_ACTIVITY_RC.id, options.toBundle())

    }

    companion object {
        private val TAG = "dorroroEdtAlrRVCrd"
    }
}
