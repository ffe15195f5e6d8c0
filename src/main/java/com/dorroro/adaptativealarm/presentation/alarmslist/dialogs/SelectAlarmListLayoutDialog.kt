/*
 * Shows a full-screen dialog where the user picks one of six alarm list layouts, and reports the
 * choice through a callback. The caller chains setCurrentAlarmListLayout and setLayoutCallback
 * before showing it. Each option's click handler overwrites currentAlarmListLayout and then calls
 * updateLayoutColors, which repaints all six rows so only the chosen one is highlighted. Once the
 * view exists, the scroll view moves to the chosen row. Confirm hands the selection to the
 * callback and closes the dialog, while dismiss cancels without calling it; the selection survives
 * recreation as the layout's integer code in the saved-state bundle.
 */
package com.dorroro.adaptativealarm.presentation.alarmslist.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.dorroro.adaptativealarm.R
import databinding.SelectAlarmListLayoutBinding
import com.dorroro.adaptativealarm.model.AlarmListLayout

class SelectAlarmListLayoutDialog: DialogFragment() {

    /**
     * Holds the layout the dialog is currently showing as selected. It must be assigned through
     * setCurrentAlarmListLayout or restored from saved state before onViewCreated runs, because
     * updateLayoutColors and scrollToSelectedLayout read it and a lateinit read before assignment
     * throws.
     */
    private lateinit var currentAlarmListLayout: AlarmListLayout
    /**
     * Set only between onCreateView and onDestroyView; outside that window it is null.
     */
    private var binding: SelectAlarmListLayoutBinding? = null
    /**
     * Non-null view of binding for use while the view exists; reading it after onDestroyView
     * throws a NullPointerException, so no handler or posted task may touch it once the view is
     * gone.
     */
    private val _binding get() = binding!!
    /**
     * Defaults to a no-op, so confirming without a registered callback only closes the dialog. A
     * fragment recreated by the framework is not handed the caller's lambda again, so it falls
     * back to this no-op unless setLayoutCallback is called once more.
     */
    private var layoutCallback: (SelectAlarmListLayoutDialog, AlarmListLayout) -> Unit = { _, _ -> }
    /**
     * Passes this dialog along with the selection so the receiver can act on the dialog that
     * produced the choice.
     */
    private fun invokeCallback() = layoutCallback.invoke(this, currentAlarmListLayout)

    /**
     * Each of these six click handlers follows the same two steps: record one enum value, then
     * repaint the rows. They change only the in-memory selection, and nothing reaches the callback
     * until confirm is pressed.
     */
    private fun setDefaultLayout(view: View) {
        currentAlarmListLayout = AlarmListLayout.DEFAULT
        updateLayoutColors()
    }

    private fun setCardHorizontalLayout(view: View) {
        currentAlarmListLayout = AlarmListLayout.CARD_HORIZONTAL
        updateLayoutColors()
    }

    private fun setListLayout(view: View) {
        currentAlarmListLayout = AlarmListLayout.LIST
        updateLayoutColors()
    }

    private fun setCompactLayout(view: View) {
        currentAlarmListLayout = AlarmListLayout.COMPACT
        updateLayoutColors()
    }

    private fun setUltraCompactLayout(view: View) {
        currentAlarmListLayout = AlarmListLayout.ULTRA_COMPACT
        updateLayoutColors()
    }

    private fun setColorfulLayout(view: View) {
        currentAlarmListLayout = AlarmListLayout.COLORFUL
        updateLayoutColors()
    }

    /**
     * Picks the row that matches the selection and scrolls vertically to it. When the y value is
     * past the scrollable range, ScrollView clamps it, so targets near the end settle at the
     * maximum scroll position.
     */
    private fun scrollToSelectedLayout(scrollView: ScrollView) {
        when (currentAlarmListLayout) {
            AlarmListLayout.DEFAULT -> scrollView.scrollTo(0, _binding.defaultLayout.top)
            AlarmListLayout.CARD_HORIZONTAL -> scrollView.scrollTo(0, _binding.cardHorizontalLayout.top)
            AlarmListLayout.LIST -> scrollView.scrollTo(0, _binding.listLayout.top)
            // For the last three layouts the scroll offset is the row's bottom edge rather than
            // its top. For example, if compactLayout has bottom = 900, the view scrolls to y =
            // 900, or to its maximum scroll if that is smaller.
            AlarmListLayout.COMPACT -> scrollView.scrollTo(0, _binding.compactLayout.bottom)
            AlarmListLayout.ULTRA_COMPACT -> scrollView.scrollTo(0, _binding.ultraCompactLayout.bottom)
            AlarmListLayout.COLORFUL -> scrollView.scrollTo(0, _binding.colorfulLayout.bottom)
        }
    }

    /**
     * The callback runs before dismiss, so it sees the final selection while the dialog is still
     * attached.
     */
    private fun confirmSelection(view: View) {
        invokeCallback()
        this.dismiss()
    }

    /**
     * Cancels rather than dismisses and never touches the callback, so the caller's layout stays
     * unchanged.
     */
    private fun dismissDialog(view: View) {
        this.dialog?.cancel()
    }

    /**
     * Every branch sets all six rows and all six labels, not just the new selection, so the
     * previous highlight is cleared without tracking which row was highlighted before. The
     * selected row gets the app_500 background with white_87 text, and the rest get a transparent
     * background with text_label text. Adding a layout means adding a branch and one line for the
     * new row in every existing branch.
     */
    private fun updateLayoutColors() {
        when (currentAlarmListLayout) {
            AlarmListLayout.DEFAULT -> {
                _binding.defaultLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.app_500))
                _binding.cardHorizontalLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.listLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.compactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.ultraCompactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.colorfulLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

                _binding.defaultLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_87))
                _binding.cardHorizontalLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.listLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.compactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.ultraCompactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.colorfulLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
            }
            AlarmListLayout.CARD_HORIZONTAL -> {
                _binding.defaultLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.cardHorizontalLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.app_500))
                _binding.listLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.compactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.ultraCompactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.colorfulLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

                _binding.defaultLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.cardHorizontalLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_87))
                _binding.listLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.compactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.ultraCompactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.colorfulLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
            }
            AlarmListLayout.LIST -> {
                _binding.defaultLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.cardHorizontalLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.listLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.app_500))
                _binding.compactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.ultraCompactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.colorfulLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

                _binding.defaultLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.cardHorizontalLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.listLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_87))
                _binding.compactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.ultraCompactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.colorfulLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
            }
            AlarmListLayout.COMPACT -> {
                _binding.defaultLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.cardHorizontalLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.listLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.compactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.app_500))
                _binding.ultraCompactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.colorfulLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

                _binding.defaultLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.cardHorizontalLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.listLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.compactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_87))
                _binding.ultraCompactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.colorfulLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
            }
            AlarmListLayout.ULTRA_COMPACT -> {
                _binding.defaultLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.cardHorizontalLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.listLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.compactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.ultraCompactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.app_500))
                _binding.colorfulLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))

                _binding.defaultLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.cardHorizontalLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.listLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.compactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.ultraCompactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_87))
                _binding.colorfulLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
            }
            AlarmListLayout.COLORFUL -> {
                _binding.defaultLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.cardHorizontalLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.listLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.compactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.ultraCompactLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
                _binding.colorfulLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.app_500))

                _binding.defaultLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.cardHorizontalLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.listLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.compactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.ultraCompactLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.text_label))
                _binding.colorfulLabel.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_87))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the default title bar; the window feature has to be requested before the
        // dialog's content is set, which is why it happens right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies to the host activity's window, so the soft keyboard stays hidden there as well.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)


        // On recreation, restores the saved code into currentAlarmListLayout, which satisfies the
        // lateinit requirement before onViewCreated reads it.
        if(savedInstanceState != null) {
            currentAlarmListLayout = AlarmListLayout.fromCode(savedInstanceState.getInt(CURRENT_ALARM_LIST_LAYOUT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to container; the DialogFragment places the returned root
        // inside its dialog.
        binding = SelectAlarmListLayoutBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the destroyed view hierarchy is not held by the fragment.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Closes the dialog whenever the fragment pauses, for example when the app goes to the
        // background, without running the callback.
        this.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the enum's integer code, which AlarmListLayout.fromCode turns back into the enum
        // in onCreate and onViewStateRestored.
        outState.putInt(CURRENT_ALARM_LIST_LAYOUT, currentAlarmListLayout.code)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart so the dialog's window exists, then stretches it to fill the
        // screen in both directions instead of wrapping its content.
        dialog?.let {
            it.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each row selects its own layout; the clicked view passed in is not used by the handlers.
        _binding.defaultLayout.setOnClickListener { setDefaultLayout(it) }
        _binding.cardHorizontalLayout.setOnClickListener { setCardHorizontalLayout(it) }
        _binding.listLayout.setOnClickListener { setListLayout(it) }
        _binding.compactLayout.setOnClickListener { setCompactLayout(it) }
        _binding.ultraCompactLayout.setOnClickListener { setUltraCompactLayout(it) }
        _binding.colorfulLayout.setOnClickListener { setColorfulLayout(it) }

        // Paints the initial highlight from the value given by the caller or restored from saved
        // state.
        updateLayoutColors()

        // Scroll once laid out, so the item positions are known
        val scrollView = view.findViewById<ScrollView>(R.id.scrollview)
        // The post delays the scroll until after layout, since before that the rows' top and
        // bottom are still zero and the scroll would do nothing.
        scrollView.post {
            scrollToSelectedLayout(scrollView)
        }

        // Confirm reports the selection and closes; dismiss cancels without reporting.
        _binding.confirmButton.setOnClickListener { confirmSelection(it) }
        _binding.dismissButton.setOnClickListener { dismissDialog(it) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores the selection a second time once view state is restored. This runs after
        // onViewCreated, so it changes the stored value but does not repaint the rows.
        if (savedInstanceState != null) {
            currentAlarmListLayout = AlarmListLayout.fromCode(savedInstanceState.getInt(CURRENT_ALARM_LIST_LAYOUT))
        }
    }

    /**
     * Returns this so it can be chained with setLayoutCallback before the dialog is shown. It only
     * records the value, so it must be called before the view is created to affect the initial
     * highlight.
     */
    fun setCurrentAlarmListLayout(currentAlarmListLayout: AlarmListLayout): SelectAlarmListLayoutDialog {
        this.currentAlarmListLayout = currentAlarmListLayout
        return this
    }

    /**
     * Replaces any earlier callback, keeping only the latest one, and returns this for chaining.
     */
    fun setLayoutCallback(callback: (SelectAlarmListLayoutDialog, AlarmListLayout) -> Unit): SelectAlarmListLayoutDialog {
        layoutCallback = callback
        return this
    }


    companion object{
        /**
         * Bundle key under which the selected layout's code is saved and read back.
         */
        private const val CURRENT_ALARM_LIST_LAYOUT = "currentAlarmListLayout"
    }
}
