/*
 * Shows a title-less alert dialog on a transparent background, with a message and two buttons;
 * each button runs a callback supplied by the caller and then dismisses the dialog. Builder-style
 * setters store texts and resource ids in fields, and showWithCallbacks stores the callbacks and
 * shows the fragment. onViewCreated later reads those fields to fill the inflated layout, so
 * everything must be set before the view is created. onResume sizes the window to 90% of the
 * display width each time the dialog resumes. The view binding exists only between onCreateView
 * and onDestroyView.
 */
package com.dorroro.adaptativealarm.common

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorroro.adaptativealarm.utils.onClickSuspend
import databinding.AlertDialogBinding

/**
 * Dialog with affirmation/dismissal callback
 */
class WMUAlertDialog : DialogFragment() {
    @StringRes
    private var positiveButtonTextRes = 0
    @StringRes
    private var negativeButtonTextRes = 0
    @StringRes
    private var titleRes = 0
    @StringRes
    private var messageRes = 0
    private var _binding: AlertDialogBinding? = null
    private var message = ""
    /**
     * The default positive callback does nothing, but the dialog still closes because the click
     * handler calls dismiss after every callback.
     */
    private var positiveCallback: (WMUAlertDialog) -> Unit = { _: WMUAlertDialog ->
    }

    /**
     * This default is kept whenever showWithCallbacks receives null for the negative callback.
     */
    private var negativeCallback: (WMUAlertDialog) -> Unit = { dialog: WMUAlertDialog ->
        dialog.dismiss()
    }
    /**
     * This accessor throws NullPointerException if it is read before onCreateView or after
     * onDestroyView.
     */
    private val binding: AlertDialogBinding
        get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the platform title bar, so only the layout's own titleView shows a title.
        dialog.requestWindowFeature(STYLE_NO_TITLE)
        // The transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun showWithCallbacks(
        positiveCallback: (WMUAlertDialog) -> Unit,
        negativeCallback: ((WMUAlertDialog) -> Unit)?,
        transaction: FragmentManager,
        tag: String
    ) {
        this.positiveCallback = positiveCallback
        // Null keeps the existing negative callback rather than replacing it.
        if (negativeCallback != null) {
            this.negativeCallback = negativeCallback
        }
        show(transaction, tag)
    }

    /**
     * A non-empty message set here overrides messageRes in onViewCreated.
     */
    fun setMessage(msg: String): WMUAlertDialog {
        this.message = msg
        return this
    }

    /**
     * Zero means no resource, so the button keeps the text from the layout.
     */
    fun setNegativeButtonText(@StringRes textRes: Int): WMUAlertDialog {
        negativeButtonTextRes = textRes
        return this
    }

    fun setPositiveButtonText(@StringRes textRes: Int): WMUAlertDialog {
        positiveButtonTextRes = textRes
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AlertDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        dialog?.window?.let { window ->
            val size = Point()
            window.windowManager.defaultDisplay.getSize(size)
            // For example, a display 1080 px wide gives a dialog 972 px wide, and the height wraps
            // its content.
            val width = (size.x * 0.90).toInt()
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.positiveButton.also { btn ->
            if (positiveButtonTextRes != 0) {
                btn.text = btn.resources.getString(positiveButtonTextRes)
            }
            // The callback runs before dismiss, so the dialog it receives is still showing.
            btn.onClickSuspend {
                positiveCallback(this)
                dismiss()
            }
        }
        binding.negativeButton.also { btn ->
            if (negativeButtonTextRes != 0) {
                btn.text = btn.resources.getString(negativeButtonTextRes)
            }
            btn.onClickSuspend {
                negativeCallback(this)
                dismiss()
            }
        }
        // Zero means no resource, so the title keeps the text from the layout.
        if (titleRes != 0) {
            binding.titleView.text = resources.getString(titleRes)
        }
        if (messageRes != 0) {
            binding.messageView.text = resources.getString(messageRes)
        }
        // This is checked after messageRes, so a non-empty string wins over the resource message.
        if (!TextUtils.isEmpty(message)) {
            binding.messageView.text = message
        }
    }
}
