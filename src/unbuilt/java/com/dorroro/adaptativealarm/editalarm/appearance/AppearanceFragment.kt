/*
 * Hosts the card for editing an alarm's skin and routes system results back into that card. k()
 * looks up the EditAlarmCardAppearanceSkin and gives it a reference to this fragment. Every later
 * use of skinCard, in D(), in the result handlers and in previewSkin or resetSkin, needs k() to
 * have run first. View lookups are memoized in viewCache against the view returned by C(), and the
 * cache is emptied after l(). Permission denials and a cancelled picture pick both restore the
 * card's checkboxes, and the cancel case also saves and closes.
 */
package com.dorroro.adaptativealarm.editalarm.appearance

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.design.widget.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ViewIds
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.editalarm.appearance.views.EditAlarmCardAppearanceSkin
import com.dorroro.adaptativealarm.editalarm.common.AbstractFragment

/**
 * Fragment that handles editing the skins of an alarm
 */
class AppearanceFragment : AbstractFragment() {

    private lateinit var skinCard: EditAlarmCardAppearanceSkin

    /**
     * Map used for caching inflated Views that are used often.
     */
    private var viewCache = java.util.HashMap<Int, View?>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_alarm_fragment_skin, container, false)
    }

    @CallSuper
    override fun k() {
        // The lookup goes through the cached findViewById, and the cast throws if the card is not
        // in the layout.
        skinCard = findViewById(ViewIds.Ids.skin_card) as EditAlarmCardAppearanceSkin

        // The card gets its back-reference before super.k() runs.
        skinCard.setViewFragment(this)

        super.k()
    }

    override fun D() {
        skinCard.refresh()
        super.D()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty grantResults array is ignored: no snackbar is shown and the checkboxes are not
        // restored.
        if (grantResults.isEmpty()) {
            // If interaction was interrupted, the permission request is cancelled and you
            // receive empty arrays.
        } else
            when (requestCode) {

                // Only the first grant result is checked. A denial builds a long Snackbar on the
                // non-null view from C(), then restores the card's checkboxes.
                126 -> // Received permission result for pictureUri permission.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                        Snackbar.make(
                            C()!!, R.string.storage_permission_denied, Snackbar.LENGTH_LONG
                        ).c()
                        skinCard.restoreCheckboxes()
                    }

                else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes that RequestCode does not recognise map to null and go to the superclass.
        val code = RequestCode.fromCode(requestCode)
        if (code != null) {
            when (code) {
                RequestCode.SELECT_PICTURE_RC -> {
                    // picture selection result
                    when (resultCode) {
                        Activity.RESULT_OK -> {

                            // A picture that arrives while the fragment is not started is dropped,
                            // and it is not passed to the superclass either.
                            if (!isStarted) {
                                return
                            }

                            // Assumes that a RESULT_OK intent always carries a non-null data URI.
                            skinCard.copyPictureToCache(data!!.data)
                            return
                        }

                        else -> {
                            // On any non-OK result, the switch is rolled back only if the alarm
                            // has no skin picture yet; an existing picture leaves everything
                            // unchanged.
                            val alarm = alarm!!
                            if (alarm.skinPicture == null) {
                                // we should restore the top-level switch if the user hasn't changed his mind
                                if (!isStarted) {
                                    return
                                }

                                skinCard.restoreCheckboxes()
                                saveAndClose()
                            }
                            return
                        }
                    }
                }
            }


        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    fun previewSkin() {
        skinCard.loadSwatches()
    }

    fun resetSkin() {
        skinCard.clearPalette()
    }

    /**
     * Null results are stored as well, but the null check re-queries them on every call. When C()
     * is null, nothing is cached and null is returned.
     */
    override fun findViewById(id: Int): View? {

        var v = viewCache[id]
        if (v == null) {
            val view = C() ?: return null
            v = view.findViewById<View>(id)
            viewCache[id] = v
        }
        return v
    }


    override fun onCardSetup() {
        // does nothing
    }

    /**
     * Empty the view cache
     */
    override fun clearViews() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Called once the view belonging to this fragment is destroyed.
     */
    override fun l() {
        // The cache is cleared after the superclass hook, so views from the destroyed hierarchy
        // are not returned once a new view is inflated.
        super.l()
        clearViews()
    }

    companion object

}
