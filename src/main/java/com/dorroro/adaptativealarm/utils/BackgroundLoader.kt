package com.dorroro.adaptativealarm.utils

import android.graphics.Bitmap

object BackgroundLoader {
    object Request {
        /** Gets the alarm's background once it is loaded. */
        interface Listener {
            fun onBackgroundBitmapReceived(bitmap: Bitmap)
        }
    }
}
