/*
 * Collects a PIN through a PinLockView and, in onComplete, runs one of three flows chosen by
 * boolean extras of the launching intent. Confirm mode checks the entry against the stored PIN
 * and, on a match, clears it and applies the requested security change. Clear mode checks the
 * entry and clears the stored PIN. Input mode first asks for the old PIN when one is stored, then
 * takes a new PIN twice and saves it once both entries match. Each check or save is wrapped in a
 * Callable whose Boolean result drives the UI: a loading view is shown before and hidden after, a
 * match ends the activity with RESULT_OK, and a mismatch shows a snackbar.
 */
package com.dorroro.adaptativealarm

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import b.b.d.e_2
import b.b.j
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.dorroro.adaptativealarm.prefs.AlarmDefaults
import com.dorroro.adaptativealarm.utils.AppInitializer
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_settings_pin_code.*
import java.util.concurrent.Callable

class SettingsPinCodeActivity : AppCompatActivity(), PinLockListener {

    /**
     * First entry of the new PIN in input mode. Null means the next complete PIN is taken as the
     * first entry; non-null means the next one is compared against it as the repeat.
     */
    private var firstPin: String? = null
    /**
     * Set only by refreshPinMessage. It is true while input mode must verify the stored PIN before
     * a new one can be typed.
     */
    private var checkingOldPin: Boolean = false
    /**
     * Starts true and is only ever set to false, either once the old PIN matched or once a first
     * new PIN was entered. From then on refreshPinMessage never asks for the old PIN again in this
     * activity.
     */
    private var allowOldPinCheck: Boolean = true
    /** If opening this Activity with the intent to confirm the pin code*/
    private var confirmPinToChange: Boolean = false
    /** If should currently be inputting a pin */
    private var inputPinMode: Boolean = false
    /** Security setting to apply once the pin code is confirmed */
    private var changeSecurityMode: Boolean = false

    /**
     * Read from EXTRA_CLEAR_PIN_CODE. It only takes effect when neither confirm mode nor input
     * mode is set.
     */
    private var clearPinMode: Boolean = false

    /**
     * Lazy, so AndroidLifecycleScopeProvider.from is first called when a PIN is completed, long
     * after onCreate has run.
     */
    private val rxJavaScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.initialize(this)
        setContentView(R.layout.activity_settings_pin_code)

        // All extras default to false. With none set, the message keeps its layout text and
        // onComplete ignores every PIN.
        if(intent != null) {
            confirmPinToChange = intent.getBooleanExtra(EXTRA_CONFIRM_PIN_CODE, false)
            changeSecurityMode = intent.getBooleanExtra(EXTRA_CHANGE_SECURITY_TO, false)
            inputPinMode = intent.getBooleanExtra(EXTRA_INPUT_PIN_CODE, false)
            clearPinMode = intent.getBooleanExtra(EXTRA_CLEAR_PIN_CODE, false)
        }
        // Confirm and clear mode share one prompt. Input mode gets its prompt from
        // refreshPinMessage, which also decides whether to ask for the old PIN first.
        if(confirmPinToChange) {
            pin_code_message.text = resources.getString(
                    R.string.provide_pin_no_lock_unlock
            )
        } else if(inputPinMode) {
            refreshPinMessage()
        } else if(clearPinMode) {
            pin_code_message.text = resources.getString(
                    R.string.provide_pin_no_lock_unlock
            )
        }
        (pin_lock_view as PinLockView).attachIndicatorDots(indicator_dots as IndicatorDots)
        (pin_lock_view as PinLockView).setPinLockListener(this)
    }

    private fun showLoading(messageId: Int) {
        loading_msg.text = resources.getString(messageId)
        loading_view.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loading_view.visibility = View.GONE
    }

    /**
     * Back reports RESULT_CANCELED in every mode, even while a check or save is still showing the
     * loading view.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onEmpty() {

    }

    override fun onPinChange(pinLength: Int, intermediatePin: String) {

    }

    override fun onComplete(pin: String) {
        if(confirmPinToChange) {
            showLoading(
                    R.string.verifying_pin_code
            )
            j.a(
                    Callable<Boolean> {
                        // A match needs a non-empty stored PIN equal to the entry. With no stored
                        // PIN, every entry is rejected.
                        val correctPin = AlarmDefaults.getPinCode(
                                this@SettingsPinCodeActivity
                        )
                        val containsCorrect = !TextUtils.isEmpty(correctPin) && correctPin == pin
                        if(containsCorrect) {
                            // The stored PIN is read again before clearPinCode removes it, then
                            // passed to applySecurityChange. The !! holds because this branch runs
                            // only when the stored PIN was non-empty.
                            val lastCalled =  AlarmDefaults
                                    .getPinCode(this@SettingsPinCodeActivity)
                            AlarmDefaults.clearPinCode(
                                    this@SettingsPinCodeActivity
                            )
                            AlarmDefaults.applySecurityChange(
                                    this@SettingsPinCodeActivity,
                                    lastCalled!!,
                                    changeSecurityMode,
                                    findViewById(android.R.id.content)
                            )
                        }
                        // True only when the PIN matched and the security change was applied.
                        containsCorrect
                    }
            ).b(b.b.h.a_2.a())
                    .a(b.b.a.b.a_2.a())
                    .a(com.uber.autodispose.b_2.a(rxJavaScopeProvider))
                    .a(
                            e_2<Boolean> { contains ->
                                if(contains) {
                                    // RESULT_OK tells the caller that the old PIN matched and the
                                    // stored PIN was cleared.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    showIncorrectPin()
                                }
                                hideLoading()
                            },
                            e_2<Throwable> { t ->
                                VerifyPinErrorHandler.accept(t)
                                // On an error the activity stays open with a toast, so the user
                                // can enter the PIN again.
                                hideLoading()
                                Toast.makeText(this@SettingsPinCodeActivity,
                                        "The PIN code could not be verified",
                                        Toast.LENGTH_LONG).show()
                                (pin_lock_view as PinLockView).A()
                            }
                    )
        } else if(inputPinMode) {
            // Value from the last refreshPinMessage call. It is true when a PIN is stored and
            // neither has the old PIN matched nor was a first new PIN entered.
            if(checkingOldPin) {
                showLoading(
                        R.string.verifying_pin_code
                )
                j.a(
                        Callable<Boolean> {
                            val correctPin = AlarmDefaults.getPinCode(
                                    this@SettingsPinCodeActivity
                            )
                            val contains = !TextUtils.isEmpty(correctPin) && correctPin == pin
                            contains
                        }
                ).b(b.b.h.a_2.a())
                        .a(b.b.a.b.a_2.a())
                        .a(com.uber.autodispose.b_2.a(rxJavaScopeProvider))
                        .a(
                                e_2<Boolean> { contains ->
                                    if(contains) {
                                        // With the flag cleared, refreshPinMessage computes
                                        // checkingOldPin as false and switches the prompt to
                                        // provide_pin.
                                        allowOldPinCheck = false
                                        refreshPinMessage()
                                    } else {
                                        // On a wrong old PIN the flag stays true, so
                                        // refreshPinMessage shows the old-PIN prompt again.
                                        showIncorrectPin()
                                        refreshPinMessage()
                                    }

                                    hideLoading()
                                },
                                CheckOldPinErrorHandler
                        )
            }
            else {
                // Two-step entry. For example, typing 1234 stores it as firstPin and asks again;
                // 1234 next saves it, while 5678 next shows a mismatch and restarts from the first
                // entry.
                if(firstPin == null) {
                    firstPin = pin
                    // Keeps refreshPinMessage from switching back to the old-PIN prompt, including
                    // after a later mismatch.
                    allowOldPinCheck = false
                    refreshPinMessage()
                }
                else {
                    if (firstPin != pin) {
                        showPinMismatch()
                        firstPin = null
                        refreshPinMessage()
                    } else {
                        showLoading(
                                R.string.saving_pin_code
                        )
                        j.a(
                                Callable<Boolean> {
                                    // Reached only after two identical entries. The content view
                                    // is passed along with the PIN.
                                    AlarmDefaults.savePinCode(
                                            this@SettingsPinCodeActivity,
                                            pin,
                                            findViewById(android.R.id.content)
                                    )
                                    true
                                }
                        ).b(b.b.h.a_2.a())
                                .a(b.b.a.b.a_2.a())
                                .a(com.uber.autodispose.b_2.a(rxJavaScopeProvider))
                                .a(
                                        e_2<Boolean> { _ ->
                                            hideLoading()
                                            // RESULT_OK here means the new PIN was saved.
                                            setResult(Activity.RESULT_OK)
                                            finish()
                                        },
                                        e_2<Throwable> { t ->
                                            SavePinErrorHandler.accept(t)
                                            hideLoading()
                                            Toast.makeText(this@SettingsPinCodeActivity,
                                                    "The PIN code was not saved",
                                                    Toast.LENGTH_LONG).show()
                                            refreshPinMessage()
                                        }
                                )
                    }
                    // Cleared after both the mismatch and the save branch, so any later entry
                    // starts as a first entry again.
                    firstPin = null
                }
            }
        } else if(clearPinMode) {
            // Same check as confirm mode, but it only clears the stored PIN and applies no
            // security change.
            showLoading(
                    R.string.verifying_pin_code
            )
            j.a(
                    Callable<Boolean> {
                        val correctPin = AlarmDefaults.getPinCode(
                                this@SettingsPinCodeActivity
                        )
                        val containsCorrect = !TextUtils.isEmpty(correctPin) && correctPin == pin
                        if(containsCorrect) {
                            AlarmDefaults.clearPinCode(
                                    this@SettingsPinCodeActivity
                            )
                        }
                        containsCorrect
                    }
            ).b(b.b.h.a_2.a())
             .a(b.b.a.b.a_2.a())
             .a(com.uber.autodispose.b_2.a(rxJavaScopeProvider))
             .a(
                    e_2<Boolean> { contains ->
                        if(contains) {
                            // RESULT_OK here means the PIN matched and the stored PIN was removed.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            showIncorrectPin()
                        }
                        hideLoading()
                    },
                    ClearPinErrorHandler
             )
        }
    }

    /**
     * Used after a failed match in confirm, clear and old-PIN checks.
     */
    private fun showIncorrectPin() {
        SnackbarHelper.showMessage(R.string.incorrect_pin_code,
                findViewById(android.R.id.content)
        )
        (pin_lock_view as PinLockView).A()
    }

    /**
     * Used only in input mode, when the second entry differs from firstPin.
     */
    private fun showPinMismatch() {
        SnackbarHelper.showMessage(R.string.provide_pin_do_not_match,
                findViewById(android.R.id.content)
        )
        (pin_lock_view as PinLockView).A()
    }

    /**
     * Recomputes checkingOldPin before choosing the prompt. With a stored PIN and allowOldPinCheck
     * still true, the prompt is provide_old_pin; otherwise it is provide_pin when firstPin is null
     * and provide_pin_again when it is set.
     */
    private fun refreshPinMessage() {
        checkingOldPin = allowOldPinCheck && AlarmDefaults.hasPinCode(
                this@SettingsPinCodeActivity
        )
        if(checkingOldPin) {
            pin_code_message.setText(R.string.provide_old_pin)
        }
        else {
            if( firstPin == null) {
                pin_code_message.setText(R.string.provide_pin)
            } else if(firstPin != null) {
                pin_code_message.setText(R.string.provide_pin_again)
            }
        }
        (pin_lock_view as PinLockView).A()
    }

    /**
     * Stateless singleton, so one instance serves every confirm-mode failure.
     */
    private object VerifyPinErrorHandler: e_2<Throwable> {

        override fun accept(t: Throwable) {
            onError(t)
        }

        private fun onError(t: Throwable) {

        }
    }

    /**
     * Passed whole as the failure callback of the old-PIN check, without the hideLoading and toast
     * that the lambda handlers add.
     */
    private object CheckOldPinErrorHandler: e_2<Throwable> {

        override fun accept(t: Throwable) {
            onError(t)
        }

        private fun onError(t: Throwable) {

        }
    }

    /**
     * Called first inside the save failure lambda, before the loading view is hidden and the
     * prompt refreshed.
     */
    private object SavePinErrorHandler: e_2<Throwable> {

        override fun accept(t: Throwable) {
            onError(t)
        }

        private fun onError(t: Throwable) {

        }
    }

    /**
     * Passed whole as the failure callback of clear mode, like CheckOldPinErrorHandler.
     */
    private object ClearPinErrorHandler: e_2<Throwable> {

        override fun accept(t: Throwable) {
            onError(t)
        }

        private fun onError(t: Throwable) {

        }
    }

    /**
     * Keys read with getBooleanExtra in onCreate. When several are true, the confirm, input, clear
     * order of the checks decides the mode. EXTRA_CHANGE_SECURITY_TO is only used by confirm mode.
     */
    companion object {
        val EXTRA_CONFIRM_PIN_CODE =
                "exampleExtraConfirmPinCodeToChangeSecurity"
        val EXTRA_CHANGE_SECURITY_TO =
                "exampleExtraChangeSecurityTo"
        val EXTRA_INPUT_PIN_CODE =
                "exampleExtraInputPinCode"
        val EXTRA_CLEAR_PIN_CODE =
                "exampleExtraClearPinCode"
    }
}
