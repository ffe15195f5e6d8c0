package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import com.dorroro.adaptativealarm.model.Background

/**
 * Resets the edited alarm's background by applying Background.SIMPLE_COLOR through the fragment.
 */
internal class ResetBackgroundAction(
    private val fragment: EditSkinFragment
) : () -> Unit {
    override fun invoke() {
        fragment.applyBackgroundFor(Background.SIMPLE_COLOR)
    }
}
