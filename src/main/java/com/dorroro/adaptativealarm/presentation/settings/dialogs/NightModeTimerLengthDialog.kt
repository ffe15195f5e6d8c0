/*
 * Shows a dialog that asks for a night-mode timer length, prefilled from the settings repository,
 * and reports the result through two callbacks. The caller sets the callbacks with the chaining
 * setters before showing it. A text watcher enables the OK button only while the field holds a
 * positive Int. OK passes the parsed Long to the positive callback. The cancel button, a dialog
 * cancel and a pause while not being removed all go to the negative callback. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.dorroro.adaptativealarm.presentation.settings.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.utils.AppUtils
import databinding.NightModeTimerLengthDialogBinding

class NightModeTimerLengthDialog() : DialogFragment() {

    /**
     * Receives the dialog and the parsed length when OK is pressed with non-empty text; the
     * default ignores both, so showing without setting it is allowed.
     */
    private var positiveCallback: (NightModeTimerLengthDialog, Long) -> Unit = {
        _, _ ->
    }
    /**
     * Invoked from the cancel button, from onCancel, and from onPause when the fragment is not
     * already being removed.
     */
    private var negativeCallback: (NightModeTimerLengthDialog) -> Unit = {
        _ ->
    }

    private var binding: NightModeTimerLengthDialogBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that span throws
     * through the !! operator.
     */
    private val requireBinding: NightModeTimerLengthDialogBinding
        get() = binding!!


    /**
     * Returns this so the setters chain; the callbacks are plain fields and are not written to any
     * Bundle.
     */
    fun setPositiveCallback(positiveCallback: (NightModeTimerLengthDialog, Long) -> Unit)
            : NightModeTimerLengthDialog {
        this.positiveCallback = positiveCallback
        return this
    }

    fun setNegativeCallback(negativeClb: (NightModeTimerLengthDialog) -> Unit)
            : NightModeTimerLengthDialog {
        this.negativeCallback = negativeClb
        return this
    }

    fun setTimerLength(length: Long): NightModeTimerLengthDialog {
        return this
    }

    /**
     * Drops the title bar and clears the window background so only the inflated layout's own
     * background is visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        return dialog
    }

    /**
     * Called for back presses or outside touches on a cancelable dialog, not for the buttons,
     * which call dismiss directly.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this.negativeCallback.invoke(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = NightModeTimerLengthDialogBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Leaving the foreground counts as a cancel. The negative callback fires and the dialog closes
     * instead of being restored. A dialog already closing (its buttons) has given its answer.
     */
    override fun onPause() {
        super.onPause()
        if (isRemoving) return
        this.negativeCallback.invoke(this)
        this.dismiss()
    }

    override fun onResume() {
        val dialog: Dialog? = this.dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val size = Point()
                window
                    .windowManager
                    .defaultDisplay
                    .getSize(size)
                // The dialog takes 90% of the display width, e.g. 1080 px gives 972 px, and wraps
                // its height. This runs before super.onResume, once the window exists.
                val width = size.x * 0.90
                dialog.window?.setLayout(
                    width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
                )

                window.setGravity(Gravity.CENTER)
            }
        }
        super.onResume()
        // Asks for the soft keyboard on the input; requireActivity throws if the fragment is
        // detached at this point.
        val imm: InputMethodManager = requireActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(requireBinding.input, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Empty text skips the positive callback but still dismisses, so this path closes with
        // neither callback invoked.
        AppUtils.onClick(requireBinding.okButton) {
            val currentText = requireBinding.input.text.toString()
            if (!TextUtils.isEmpty(currentText)) {
                val timerLength = currentText.toLong()
                positiveCallback.invoke(this, timerLength)
            }

            this@NightModeTimerLengthDialog.dismiss()
        }

        AppUtils.onClick(requireBinding.cancelButton) {
            negativeCallback.invoke(this)
            this@NightModeTimerLengthDialog.dismiss()
        }

        // The prefill happens before the watcher is attached, so this text is not checked below
        // and OK keeps the enabled state from the layout.
        requireBinding.input.setText(
            AppUtils.settingsRepository(this).nightModeTimerLength.toString()
        )

        requireBinding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                if (charSequence == null || TextUtils.isEmpty(charSequence.toString())) {
                    requireBinding.okButton.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.grey_700
                        )
                    )
                    requireBinding.okButton.isEnabled = false
                    return
                }

                val charSequenceStr = charSequence.toString()
                // -1 marks "no usable number". For example, "15" enables OK in app_700, while "0",
                // "abc" or "3000000000" (above Int range) leave it disabled in grey_700.
                var length = -1
                try {
                    length = charSequenceStr.toInt()
                } catch (nfe: NumberFormatException) {
                    // not a number: length stays -1 and the button is disabled
                }
                if (length <= 0) {
                    requireBinding.okButton.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.grey_700
                        )
                    )
                    requireBinding.okButton.isEnabled = false
                } else {
                    requireBinding.okButton.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.app_700
                        )
                    )
                    requireBinding.okButton.isEnabled = true
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }
}
