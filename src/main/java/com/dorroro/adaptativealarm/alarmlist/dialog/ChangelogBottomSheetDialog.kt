/*
 * Shows the changelog as a rounded bottom sheet holding a WebView that loads a fixed page with
 * JavaScript enabled. Callers build it through newInstance, which stores a DismissListener in a
 * plain field. That listener is called only from onCancel. When the dialog is shown, a sheet
 * callback is attached that dismisses the fragment once the sheet is hidden. Each onStart forces
 * the inherited behavior to collapsed and adjusts the window's insets and navigation-bar icons.
 */
package com.dorroro.adaptativealarm.alarmlist.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ChangelogBottomSheetBinding

class ChangelogBottomSheetDialog : RoundedBottomSheetDialogFragment() {

    private var binding: ChangelogBottomSheetBinding? = null
    /**
     * Non-null accessor for binding; it throws if read before onCreateView assigns binding.
     */
    private val viewBinding get() = binding!!

    /**
     * Stays null when the fragment is created without newInstance, and then a cancel notifies no
     * one.
     */
    private var cancelListener: DismissListener? = null

    companion object {

        fun newInstance(listener: DismissListener): ChangelogBottomSheetDialog {
            return ChangelogBottomSheetDialog().apply {
                setCancelListener(listener)
            }
        }

        /**
         * Declared as an extension inside the companion so the factory can write the private
         * field.
         */
        private fun ChangelogBottomSheetDialog.setCancelListener(listener: DismissListener) {
            cancelListener = listener
        }

        /**
         * Dismisses the dialog once the bottom sheet has been hidden (e.g. dragged down)
         */
        private fun ChangelogBottomSheetDialog.setupBottomSheetBehavior(dialogInterface: DialogInterface) {
            // The cast holds because onCreateDialog returns a BottomSheetDialog. The !! throws if
            // the Material sheet container is not found.
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet: View =
                bottomSheetDialog.findViewById(R.id.design_bottom_sheet)!!
            BottomSheetBehavior.from(bottomSheet as FrameLayout).addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only STATE_HIDDEN is acted on; every other state is ignored.
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            // dismiss() does not route through onCancel, so hiding the sheet this
                            // way does not call cancelListener from this class.
                            dismiss()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Do nothing
                }
            })
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setTitle(requireActivity().resources.getString(R.string.changelog))
            // The callback is attached when the dialog is shown, after its content view has been
            // set up, so the sheet container can be looked up.
            setOnShowListener { di ->
                setupBottomSheetBehavior(
                    di
                )
            }
        }
    }

    /**
     * Runs for cancel paths such as back press or cancel(), but not for an explicit dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onDismissed()
    }

    interface DismissListener {
        fun onDismissed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChangelogBottomSheetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }


    override fun onStart() {
        super.onStart()
        // Applied on every start, including a return from the background, so the sheet always
        // reopens collapsed.
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog?.window?.run {
            val container = this.findViewById<View>(R.id.container)
            // With this false, the container no longer applies system-window insets as padding.
            container.fitsSystemWindows = false

            //dark icons on the navigation bar
            this.decorView.run {
                // The OR keeps every visibility flag that is already set and only adds the
                // light-navigation-bar flag.
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.webViewAndroid)
        webView.settings.setJavaScriptEnabled(true)
        // Setting a client keeps page navigations inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(WebViewClient())
        webView.loadUrl("https://changelog.example/wakemeup_changelog_20210710")
    }

}
