/*
 * Hosts the alarm's challenge card and relays the NFC reader's result back into the alarm being
 * edited. The card is looked up in onStart and given this fragment, so the card can start the
 * reader with the fragment as the caller. onActivityResult takes a scanned tag's text, stores it
 * in the alarm and sets the challenge to NFC, then redraws the card. The card must be bound in
 * onStart before onResume, onActivityResult or refreshCard touch it, because the lateinit field
 * throws if it is read before it is set.
 */
package com.dorroro.adaptativealarm.editalarm.challenges

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ResourceIds.ViewIds
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.editalarm.challenges.views.EditAlarmCardChallenge
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment
import com.dorroro.adaptativealarm.model.Challenges
import com.dorroro.adaptativealarm.nfc.NfcReaderActivity
import com.dorroro.adaptativealarm.utils.LogUtils

class ChallengesFragment : AbstractFragment() {

    private lateinit var challengeCard: EditAlarmCardChallenge

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_alarm_fragment_challenges, container, false)
    }

    override fun onStart() {
        // If the view is null or the id belongs to another view type, this cast throws rather than
        // leaving the field unset.
        challengeCard = view?.findViewById<View>(ViewIds.challenge_card) as EditAlarmCardChallenge
        // The card is bound before super.onStart so that it is ready by the time onResume
        // refreshes it.
        challengeCard.setViewFragment(this)
        super.onStart()

    }


    override fun onResume() {
        // The refresh is skipped until an alarm is set; the card's own refresh also returns early
        // without one.
        if (alarm != null) {
            challengeCard.refresh()

        }

        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RequestCode.fromId maps the raw int back to the enum; any code other than the NFC
        // reader's goes to super.
        when (RequestCode.fromId(requestCode)) {
            RequestCode.NFC_READER_ACTIVITY_RC -> {
                LogUtils.d(TAG, "returning from nfc")
                if (resultCode == Activity.RESULT_OK) {
                    LogUtils.d(TAG, "with result ok")
                    if (data!!.hasExtra(NfcReaderActivity.extraBundleArgAW)) {
                        LogUtils.d(TAG, "with extra bundle")
                        val bundle = data.getBundleExtra(NfcReaderActivity.extraBundleArgAW)
                        val cmdText = bundle.getString(NfcReaderActivity.bundleExtraCommand, null)
                        LogUtils.d(TAG, "nfctag is : $cmdText")

                        // A null or empty tag text leaves the alarm untouched, but the card is
                        // still redrawn below.
                        if (!TextUtils.isEmpty(cmdText)) {
                            // The same scanned text is stored as both the tag id and the tag name.
                            alarm!!.setNfcTagId(cmdText)
                            alarm!!.setNfcTagName(cmdText)
                            alarm!!.setChallengeCode(Challenges.NFC.code)
                        }
                    }
                    // While isStarted is false the redraw is skipped, and the alarm change waits
                    // for a later refresh.
                    if (!isStarted) {
                        return
                    }
                    challengeCard.refresh()
                } else {
                    if (!isStarted) {
                        return
                    }
                    challengeCard.refresh()
                }

            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Redraws the card for callers outside the lifecycle; it only works after onStart has bound
     * the card.
     */
    fun refreshCard() {
        challengeCard.refresh()
    }

    override fun onChallengeChanged() {
    }

    companion object {
        private const val TAG = "dorroroChallengesFgr"
    }

}
