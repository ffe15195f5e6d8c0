/*
 * Shows a bottom sheet that waits for an NFC scan. It checks for an adapter, loops an animated
 * icon, and turns on foreground dispatch so tags go to the host activity while the sheet is
 * resumed. The scanned value does not come from this class: it arrives as a String through the
 * view model shared with the activity, and the first non-empty one goes to the positive callback
 * before the sheet dismisses. Callers chain both setters before showing the sheet. Cancel,
 * swipe-to-hide and every dismiss end in the cancel callback.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import databinding.NfcReaderBinding
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import viewmodel.NfcReaderViewModel
import s5.NfcMessages

import java.util.Locale

class NfcReaderBottomSheet : RoundedBottomSheetDialogFragment() {

    private var binding: NfcReaderBinding? = null
    /**
     * Throws IllegalStateException outside the view lifecycle, that is, before onCreateView or
     * after onDestroyView.
     */
    private fun requireBinding() = checkNotNull(binding)

    private var nfcAdapter: NfcAdapter? = null
    private var pendingIntent: PendingIntent? = null
    private var ndefMessage: NdefMessage? = null

    private var animationDrawable: AnimatedVectorDrawableCompat? = null

    private val viewModel: NfcReaderViewModel by activityViewModels()

    /**
     * Plain fields with no-op defaults, so a sheet recreated by the framework keeps none of the
     * caller's callbacks.
     */
    private var onPositiveCallback: (String) -> Unit = {}
    private var onCancelCallback: () -> Unit = {}

    override fun onCancel(dialog: DialogInterface) {
        onCancelCallback.invoke()
        super.onCancel(dialog)
    }

    companion object

    /**
     * Returns this so the setters chain; set them before show().
     */
    fun setOnPositiveCallback(onPositiveCallback: (String) -> Unit): NfcReaderBottomSheet {
        this.onPositiveCallback = onPositiveCallback
        return this
    }

    fun setOnCancelCallback(onCancelCallback: () -> Unit): NfcReaderBottomSheet {
        this.onCancelCallback = onCancelCallback
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NfcReaderBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nfcAdapter = NfcAdapter.getDefaultAdapter(requireContext())

        // Without NFC hardware there is no adapter, so the sheet closes at once and nothing below
        // runs.
        if (nfcAdapter == null) {
            ToastHelper.showToast(requireContext(), R.string.no_nfc, Toast.LENGTH_LONG)
            dismiss()
            return
        }

        // create returns null if the drawable can't be loaded; then no animation runs and
        // animationDrawable stays null.
        animationDrawable =
            AnimatedVectorDrawableCompat.create(requireContext().applicationContext, R.drawable.nfc_anim)
                ?.also {
                    requireBinding().nfcAnimationImage.setImageDrawable(it)
                    it.setTint(ContextCompat.getColor(requireContext(), R.color.text_title))
                    it.registerAnimationCallback(animationCallback)
                    it.start()
                }

        // Targets the host activity with SINGLE_TOP so a tag reaches the running instance instead
        // of starting a new one; FLAG_MUTABLE lets the system add the tag extras.
        pendingIntent = PendingIntent.getActivity(
            requireContext(),
            0,
            Intent(requireContext(), requireActivity()::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_MUTABLE
        )

        ndefMessage = NdefMessage(
            arrayOf(NfcMessages.createTextRecord("Message from NFC Reader", Locale.ENGLISH, true))
        )

        updateNfcErrorVisibility()

        // Released in onPause. (Android 14 dropped NFC push messages, so none is set.)
        nfcAdapter?.apply {
            // Null filters and tech lists send every tag to the activity.
            enableForegroundDispatch(requireActivity(), pendingIntent, null, null)
        }

        // Bound to the view lifecycle, so no value is delivered after onDestroyView clears the
        // binding.
        viewModel.messageLiveData().observe(viewLifecycleOwner, viewModelObserver)

        requireBinding().nfcSettingsButton.setOnClickListener(::onSettingsClick)
        requireBinding().cancelButton.setOnClickListener(::onCancelClick)
    }

    /**
     * Re-enabled on each resume because onPause disables it; the visibility recheck hides the
     * error once the user turns NFC on in settings and returns.
     */
    override fun onResume() {
        super.onResume()
        nfcAdapter?.enableForegroundDispatch(requireActivity(), pendingIntent, null, null)
        updateNfcErrorVisibility()
    }

    override fun onPause() {
        nfcAdapter?.disableForegroundDispatch(requireActivity())
        super.onPause()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { di ->
                setupBottomSheetBehavior(di)
            }
        }

    override fun onDestroyView() {
        // Unregistered before the binding is cleared, because the callback calls requireBinding,
        // which would throw if an animation ended later.
        animationDrawable?.unregisterAnimationCallback(animationCallback)
        animationDrawable = null
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog?.window?.apply {
            val container = findViewById<View>(R.id.container)
            container.fitsSystemWindows = false
            // The OR keeps the window's existing flags and only adds the light navigation bar.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Called from the show listener because design_bottom_sheet exists only once the dialog is
     * shown; a swipe to hidden then goes through dismiss.
     */
    private fun setupBottomSheetBehavior(dialogInterface: DialogInterface) {
        val bottomSheet =
            (dialogInterface as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    dismiss()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                //DO NOTHING
            }
        })
    }

    /**
     * Only hides the error layout; when NFC is off the layout's own visibility is left as is.
     */
    private fun updateNfcErrorVisibility() {
        if (nfcAdapter?.isEnabled == true) {
            requireBinding().nfcErrorSettingLayout.visibility = View.GONE
        }
    }

    private fun onSettingsClick(view: View) {
        activity?.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
    }

    /**
     * An empty string is ignored and the sheet stays open. Because dismiss also runs the cancel
     * callback, callers get the positive callback first and the cancel one after it.
     */
    private fun deliverResult(nfcValue: String) {
        if (nfcValue.isNotEmpty()) {
            onPositiveCallback(nfcValue)
            dismiss()
        }
    }

    override fun dismiss() {
        onCancelCallback()
        super.dismiss()
    }

    private val animationCallback = object : Animatable2Compat.AnimationCallback() {
        // Posting the restart lets the current end callback finish before start runs again, so the
        // icon loops until the callback is unregistered.
        override fun onAnimationEnd(drawable: Drawable?) {
            requireBinding().nfcAnimationImage.apply {
                post {
                    animationDrawable?.start()
                }
            }

        }
    }

    private val viewModelObserver = Observer<String> { deliverResult(it) }
}
