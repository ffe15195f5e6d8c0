/*
 * Lets the user pick one of six alarm-list layouts in a full-screen dialog and reports the choice
 * back through Callback. createDialog or configure stores the callback and the current layout, and
 * onCreateView binds six clickable cards with their titles. Each tap in onClick updates the single
 * field alarmListLayout and recolours the cards through updateLayoutColors, so that field is the
 * only selection state. The OK button passes that value to onLayoutSelected and then closes the
 * dialog. Any close through f also sends onDialogDismissed. The selected layout is saved to the
 * instance bundle and read back on recreation.
 */
package com.dorroro.adaptativealarm.view.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.ui.alarmlist.AlarmListLayout
import com.dorroro.adaptativealarm.ui.alarmlist.AlarmListLayout.*
import com.dorroro.adaptativealarm.widget.toast.ToastHelper

/**
 * Implements View.OnClickListener itself, so one onClick handles all six cards and tells them
 * apart by view id.
 */
class SelectAlarmListLayoutDialog : DialogFragment(), View.OnClickListener {
    /**
     * Stays null until configure runs. Every call through it uses ?., so without a callback the
     * dialog still works but reports nothing. It is not written to the bundle, so after recreation
     * it stays null unless configure is called again.
     */
    private var callBack: Callback? = null
    /**
     * The current selection. It must be non-null before onSaveInstanceState or
     * notifyLayoutSelected run, because both read it with !!. While it is null, updateLayoutColors
     * and the scroll step do nothing.
     */
    private var alarmListLayout: AlarmListLayout? = null

    /**
     * The six card containers are set in onCreateView. The methods that use them read them with
     * !!, so they must not run before the view exists.
     */
    private var layoutCard: LinearLayout? = null
    private var layoutCardFullWidth: LinearLayout? = null
    private var layoutCardList: LinearLayout? = null
    private var layoutCardCompact: LinearLayout? = null
    private var layoutCardMoreCompact: LinearLayout? = null
    private var layoutCardTrendy: LinearLayout? = null

    /**
     * Each title matches one card above, in the same order. updateLayoutColors gives the title of
     * the selected card a contrasting text colour.
     */
    private var cardTitle: TextView? = null
    private var fullCardTitle: TextView? = null
    private var listCardTitle: TextView? = null
    private var compactCardTitle: TextView? = null
    private var moreCompactCardTitle: TextView? = null
    private var moreTrendyTitle: TextView? = null

    companion object {
        /**
         * Creates the dialog and calls configure on it in one step. For example, createDialog(cb,
         * LIST) returns a dialog whose LIST card is highlighted once its view is built.
         */
        fun createDialog(
            callBack: Callback, currentAlarmListLayout: AlarmListLayout
        ): SelectAlarmListLayoutDialog {
            val dialog = SelectAlarmListLayoutDialog()
            dialog.configure(callBack, currentAlarmListLayout)
            return dialog
        }
    }

    /**
     * Implemented by the host. It receives the chosen layout on OK and a dismissal notice from f.
     */
    interface Callback {
        fun onLayoutSelected(dialog: SelectAlarmListLayoutDialog, layout: AlarmListLayout)
        fun onDialogDismissed(dialog: SelectAlarmListLayoutDialog)
    }

    /**
     * Only stores the values and does not touch any views. If this is called after onCreateView,
     * the highlight stays on the old card until updateLayoutColors runs again.
     */
    fun configure(callBack: Callback, currentAlarmListLayout: AlarmListLayout) {
        this.callBack = callBack
        this.alarmListLayout = currentAlarmListLayout
    }

    //region ANDROID METHODS AND CALLBACKS
    /*
    ************************************************************************************************
    * ANDROID METHODS AND CALLBACKS                                                                 **
    ************************************************************************************************
    */

    override fun a(savedInstanceState: Bundle?) {
        // Runs the superclass step first, then applies this dialog's own setup.
        super.a(savedInstanceState)
        // Keeps the soft keyboard hidden on the host activity's window while this dialog is up.
        activity!!.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // On recreation, the value saved under this key replaces whatever configure set.
        if (savedInstanceState != null) {
            alarmListLayout =
                    AlarmListLayout.fromValue(savedInstanceState.getInt("currentAlarmListLayout"))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The key must match the one read back in a. The !! means the dialog must have a layout by
        // the time its state is saved.
        outState.putInt("currentAlarmListLayout", alarmListLayout!!.value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passes false for attachToRoot because the fragment attaches the returned view itself.
        val root = inflater.inflate(R.layout.dialog_alarm_list_layout_picker, container, false)

        // Each card id here must match the ids in onClick; for example, layoutCardTrendy is bound
        // to layout_card_colored.
        layoutCard = root.findViewById<View>(R.id.layout_card) as LinearLayout
        layoutCardFullWidth = root.findViewById<View>(R.id.layout_card_full_width) as LinearLayout
        layoutCardList = root.findViewById<View>(R.id.layout_card_list) as LinearLayout
        layoutCardCompact = root.findViewById<View>(R.id.layout_card_compact) as LinearLayout
        layoutCardMoreCompact = root.findViewById<View>(R.id.layout_card_more_compact) as LinearLayout
        layoutCardTrendy = root.findViewById<View>(R.id.layout_card_colored) as LinearLayout

        cardTitle = root.findViewById<View>(R.id.card_title) as TextView
        fullCardTitle = root.findViewById<View>(R.id.full_card_title) as TextView
        listCardTitle = root.findViewById<View>(R.id.list_card_title) as TextView
        compactCardTitle = root.findViewById<View>(R.id.compact_card_title) as TextView
        moreCompactCardTitle = root.findViewById<View>(R.id.more_compact_card_title) as TextView
        moreTrendyTitle = root.findViewById<View>(R.id.more_colored_title) as TextView

        // All six cards share this fragment as their listener, so adding a card also needs a
        // branch in onClick.
        layoutCard!!.setOnClickListener(this)
        layoutCardFullWidth!!.setOnClickListener(this)
        layoutCardList!!.setOnClickListener(this)
        layoutCardCompact!!.setOnClickListener(this)
        layoutCardMoreCompact!!.setOnClickListener(this)
        layoutCardTrendy!!.setOnClickListener(this)

        // Applies the initial highlight. It must come after the fields above are set, since
        // updateLayoutColors reads them with !!.
        updateLayoutColors()

        // The scroll is posted so it runs after layout. Before layout the cards' top and bottom
        // values are still 0, and the scroll would do nothing.
        val scrollView = root.findViewById<View>(R.id.scrollview) as ScrollView
        scrollView.post(Runnable {
            if (alarmListLayout != null)
                when (alarmListLayout) {

                    DEFAULT -> {
                        scrollView.scrollTo(0, layoutCard!!.top)
                    }

                    CARD_HORIZONTAL -> {
                        scrollView.scrollTo(0, layoutCardFullWidth!!.top)
                    }

                    LIST -> {
                        scrollView.scrollTo(0, layoutCardList!!.top)
                    }

                    COMPACT -> {
                        // The last three layouts scroll to the card's bottom edge instead of its
                        // top. ScrollView limits scrollTo to its scroll range, so near the end the
                        // position is capped.
                        scrollView.scrollTo(0, layoutCardCompact!!.bottom)
                    }

                    ULTRA_COMPACT -> {
                        scrollView.scrollTo(0, layoutCardMoreCompact!!.bottom)
                    }

                    COLORFUL -> {
                        scrollView.scrollTo(0, layoutCardTrendy!!.bottom)
                    }
                }
        })

        (root.findViewById<View>(R.id.ok) as Button).setOnClickListener {
            // Sends onLayoutSelected first, then f sends onDialogDismissed, so OK yields both
            // callbacks in that order.
            notifyLayoutSelected()
            f()
        }

        (root.findViewById<View>(R.id.cancel) as Button).setOnClickListener { dialog?.cancel() }

        // The cancel button calls cancel on the dialog instead of calling f directly.
        return root
    }

    /**
     * Highlights exactly one card: the selected card gets app_500 and its title gets white_87,
     * while the other five get transparent and text_label. For example, with LIST selected, only
     * layoutCardList is filled and only listCardTitle is light. With a null selection nothing
     * changes. It needs an attached activity and a built view.
     */
    fun updateLayoutColors() {
        if (alarmListLayout != null) {
            when (alarmListLayout) {
                DEFAULT -> {
                    layoutCard!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.app_500))
                    layoutCardFullWidth!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardList!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardCompact!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardMoreCompact!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardTrendy!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))

                    cardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.white_87))
                    fullCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    listCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    compactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreCompactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreTrendyTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                }

                CARD_HORIZONTAL -> {
                    layoutCard!!.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardFullWidth!!.setBackgroundColor( ContextCompat.getColor(activity!!, R.color.app_500))
                    layoutCardList!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardMoreCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardTrendy!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))

                    cardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    fullCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.white_87))
                    listCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    compactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreCompactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreTrendyTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                }

                LIST -> {
                    layoutCard!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardFullWidth!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardList!!.setBackgroundColor( ContextCompat.getColor(activity!!, R.color.app_500))
                    layoutCardCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardMoreCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardTrendy!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))

                    cardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    fullCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    listCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.white_87))
                    compactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreCompactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreTrendyTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                }

                COMPACT -> {
                    layoutCard!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardFullWidth!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardList!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, R.color.app_500))
                    layoutCardMoreCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardTrendy!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))

                    cardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    fullCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    listCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    compactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.white_87))
                    moreCompactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreTrendyTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                }

                ULTRA_COMPACT -> {
                    layoutCard!!.setBackgroundColor(  ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardFullWidth!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardList!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardMoreCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, R.color.app_500))
                    layoutCardTrendy!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))

                    cardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    fullCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    listCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    compactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreCompactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.white_87))
                    moreTrendyTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                }

                COLORFUL -> {
                    layoutCard!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardFullWidth!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardList!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardMoreCompact!!.setBackgroundColor( ContextCompat.getColor(activity!!, android.R.color.transparent))
                    layoutCardTrendy!!.setBackgroundColor( ContextCompat.getColor(activity!!, R.color.app_500))

                    cardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    fullCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    listCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    compactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreCompactCardTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.text_label))
                    moreTrendyTitle!!.setTextColor( ContextCompat.getColor(activity!!, R.color.white_87))
                }
            }
        }
    }

    /**
     * Keeps the default dialog from the superclass and only changes its window features.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Removes the title bar. A window feature has to be requested before content is set, which
        // is why this happens at creation time.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog
    }

    /**
     * After the superclass step, calls f, so this path also reports onDialogDismissed.
     */
    override fun c() {
        super.c()
        f()


    }

    // Notifies the callback, then closes the dialog
    override fun f(){
        // The callback runs before the superclass close, so the host is notified while the
        // fragment is still attached.
        callBack?.onDialogDismissed( this )
        super.f()
    }

    fun notifyLayoutSelected(){
        // Sends the current selection even if the user never changed it. The !! requires a layout
        // to have been set.
        callBack?.onLayoutSelected(this, alarmListLayout!!)
    }

    // Stretches the dialog window to fill the screen
    override fun k() {
        super.k()
        // The local copy allows one null check. The window is resized only when a dialog exists.
        val dialog = dialog
        if (dialog != null) {
            // Setting both dimensions to MATCH_PARENT makes the dialog window take the full width
            // and height.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * A tap only changes the local selection and highlight. The callback hears nothing until OK is
     * pressed.
     */
    override fun onClick(view: View) {

        when(view.id){
            R.id.layout_card -> alarmListLayout = DEFAULT

            R.id.layout_card_full_width -> alarmListLayout = CARD_HORIZONTAL

            R.id.layout_card_list -> alarmListLayout = LIST

            R.id.layout_card_compact -> alarmListLayout = COMPACT

            R.id.layout_card_more_compact -> {
                // ULTRA_COMPACT and COLORFUL can be chosen only when the host MainActivity reports
                // isPremium. Otherwise a toast is shown and the method returns early, so the
                // selection and colours stay as they were.
                if((this.activity as MainActivity).isPremium())
                    alarmListLayout = ULTRA_COMPACT
                else{
                    ToastHelper.show(activity!!, R.string.alarm_list_layout_limited_to_premium, 1)
                    return
                }
            }

            R.id.layout_card_colored -> {
                if((this.activity as MainActivity).isPremium())
                    alarmListLayout = COLORFUL
                else{
                    ToastHelper.show(activity!!, R.string.alarm_list_layout_limited_to_premium, 1)
                    return
                }
            }
        }
        // Reached only for an accepted choice, or for an id with no matching branch, in which case
        // it just redraws the current selection.
        updateLayoutColors()
    }

    /**
     * Only calls the superclass and adds nothing of its own.
     */
    override fun l() {
        super.l()
    }
    //endregion
}
