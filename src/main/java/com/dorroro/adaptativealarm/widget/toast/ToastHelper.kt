package com.dorroro.adaptativealarm.widget.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastHelper {
    fun showToast(context: Context, @StringRes textResId: Int, duration: Int) {
        Toast.makeText(context, textResId, duration).show()
    }

    fun showToast(context: Context, text: String, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }
}
