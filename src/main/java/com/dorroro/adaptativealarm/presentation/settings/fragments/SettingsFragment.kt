/*
 * Gives settings screens a shared base. In onCreate it takes a snapshot of the premium flags from
 * CachedPremium and gets the alarm repository. In onViewCreated it wires the subclass's scroll
 * view, toolbar separator and back button. Subclasses supply those three views, which are read
 * only from onViewCreated on, so their view binding must exist by then. bindPickerField turns a
 * text field into a trigger for a picker.
 */
package com.dorroro.adaptativealarm.presentation.settings.fragments

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import location.FragmentCallbacks
import com.dorroro.adaptativealarm.MainActivity
import com.dorroro.adaptativealarm.common.WMUFragment
import com.dorroro.adaptativealarm.model.CachedPremium
import com.dorroro.adaptativealarm.utils.AppUtils
import com.google.android.material.textfield.TextInputEditText
import repository.AlarmRepository

abstract class SettingsFragment : WMUFragment(), FragmentCallbacks {

    /**
     * Copied once in onCreate and not refreshed while the fragment lives.
     */
    private var premium = false
    private var premiumByAds = false
    protected lateinit var cachedPremium: CachedPremium
    /**
     * Set in onCreate, so subclasses may use it from then on.
     */
    protected lateinit var alarmRepository: AlarmRepository

    protected val isPremium: Boolean
        get() = premium

    protected val isPremiumByAds: Boolean
        get() = premiumByAds

    /**
     * requireContext throws if the fragment is not attached.
     */
    override fun getCallbackContext() = requireContext()

    /**
     * Views of the layout header: the back action icon, and the toolbar
     * separator which is shown while the menu is scrolled.
     */
    abstract val scrollView: NestedScrollView

    abstract val toolbarSeparator: LinearLayout

    abstract val backButton: ImageView

    private fun handleScrollChange(
        view: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The separator appears as soon as the content leaves the very top, and hides again only
        // at scroll position 0.
        toolbarSeparator.visibility = if (scrollY == 0) View.GONE else View.VISIBLE
    }

    /**
     * From any host other than MainActivity, the back button does nothing.
     */
    private fun handleBackClick(view: View) {
        val activity = activity

        // Check if the activity is of type MainActivity
        if (activity is MainActivity) {
            activity.navigateBack()
        }
    }

    protected fun bindPickerField(tiet: TextInputEditText, onClickAction: () -> Unit) {
        // when receives focus, to onClickAction
        // when clicked, to onClickAction
        tiet.inputType = InputType.TYPE_NULL
        tiet.setOnFocusChangeListener { view, hasFocus ->
            handleFocusChange(onClickAction, view, hasFocus)
        }
        tiet.setOnClickListener { view ->
            handleClick(onClickAction, view)
        }
    }

    private fun handleFocusChange(onClickAction: () -> Unit, view: View, hasFocus: Boolean) {
        // Losing focus is ignored; only gaining it runs the action.
        if (hasFocus) {
            onClickAction()
        }
    }

    private fun handleClick(onClickAction: () -> Unit, view: View) {
        onClickAction()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val presentationContext = requireContext()

        cachedPremium = CachedPremium(presentationContext)
        premium = cachedPremium.isPremium
        premiumByAds = cachedPremium.isPremiumByAds
        val appContext = requireContext()
        alarmRepository = AppUtils.getAlarmRepository(appContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the abstract getters, so the subclass's views must already be inflated; it is
        // registered again each time a view is created.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            handleScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY)
        })
        backButton.setOnClickListener { view ->
            handleBackClick(view)
        }
    }
}
