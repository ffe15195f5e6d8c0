/*
 * Reads a stream's current and maximum volume from the system AudioManager, the maximum as a Float
 * so that dividing by it keeps the fraction.
 */
package com.dorroro.adaptativealarm.utils

import android.content.Context
import android.media.AudioManager

object AudioVolumes {
    private fun audio(context: Context) = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun maxVolume(context: Context, stream: Int): Float = audio(context).getStreamMaxVolume(stream).toFloat()

    fun volume(context: Context, stream: Int): Int = audio(context).getStreamVolume(stream)
}
