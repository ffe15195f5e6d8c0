/*
 * Shows a bottom sheet grid of colors and reports the tapped color to a caller-supplied callback.
 * The caller configures it through the chained `with…` builders before showing it. `onViewCreated`
 * builds one color array: optional palette swatches first, then each theme's primary color. It
 * hands that array and the preselected color to the picker view. A tap invokes the callback and
 * closes the sheet, and swiping the sheet hidden also dismisses it.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.views.RoundedBottomSheetDialogFragment
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import palette.ColorPalette
import databinding.SwatchPickerBinding

class SelectSwatchPickerBottomSheet : RoundedBottomSheetDialogFragment() {

    private var selectedColor: Int = 0

    private var callback: (Int) -> Unit = {}

    private var palette: ColorPalette? = null
    /**
     * Assigned in `onViewCreated`; it is not valid before the view exists.
     */
    private lateinit var paletteRGBColors: IntArray

    private var alternateColors: Boolean = false

    private var binding: SwatchPickerBinding? = null
    /**
     * Valid only while the view exists; accessing it after `onDestroyView` throws.
     */
    private val ui get() = binding!!

    fun withSelectedColor(value: Int) = apply { selectedColor = value }

    fun withCallback(onPositiveCallback: (Int) -> Unit) =
        apply { callback = onPositiveCallback }

    fun withPalette(value: ColorPalette?) = apply { palette = value }

    fun withAlternateColors(value: Boolean) = apply { alternateColors = value }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SwatchPickerBinding.inflate(inflater, container, false)
        return ui.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // When shown, the sheet's behavior gets a callback that closes the fragment once the sheet
        // is swiped fully hidden.
        dialog.setOnShowListener { dialogInterface: DialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog
                .findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dismiss()
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // `mBehavior` comes from the base class; each start resets the sheet to collapsed.
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog?.window?.let { window ->
            window.findViewById<View>(R.id.container).fitsSystemWindows = false
            // Dark navigation bar icons on a light background
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The array is sized exactly for all swatches plus all themes; with no palette it holds
        // only theme colors.
        val colorCount = Theme.values().size + (palette?.swatches()?.size ?: 0)
        paletteRGBColors = IntArray(colorCount)
        var i = 0
        palette?.let {
            for (swatch in it.swatches()) {
                // Chooses each swatch's alternate or regular color according to
                // `withAlternateColors`.
                paletteRGBColors[i++] =
                    if (alternateColors) swatch.alternateColor()
                    else swatch.color()
            }
        }
        for (theme in Theme.values()) {
            paletteRGBColors[i++] = theme.primaryColor
        }

        // Selecting a color reports it and closes the sheet; no separate confirm step exists.
        ui.swatchesTextPicker.setup(ColorPickerDialog.defaultSize(), 7) { color: Int ->
            callback(color)
            dismiss()
        }

        ui.swatchesTextPicker.populate(paletteRGBColors, selectedColor)
    }
}
