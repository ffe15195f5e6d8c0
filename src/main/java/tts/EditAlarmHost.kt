/*
 * Wraps one TtsSpeaker for speaking previews and keeps a set of listeners that are told when
 * speech starts or stops. initialize must run before speak, and its listener gets onTtsReady as
 * soon as speaker.initialize returns.
 */
package tts

import J4.TtsSettings
import J4.TtsSpeaker
import android.app.Activity
import android.content.Context
import speech.TtsCallbacks

/**
 * The text-to-speech engine of the edit screen: it speaks the previews of the messages.
 */
class EditAlarmHost {
    private val speaker = TtsSpeaker()
    private val listeners = mutableSetOf<TtsCallbacks.Listener>()

    fun initialize(context: Context, listener: TtsCallbacks.Listener) {
        speaker.initialize(context)
        listeners.add(listener)
        listener.onTtsReady()
    }

    fun shutdown(context: Context, listener: TtsCallbacks.Listener) {
        speaker.stop(context)
        listeners.remove(listener)
    }

    fun addListener(activity: Activity, listener: TtsCallbacks.Listener) { listeners.add(listener) }

    fun removeListener(activity: Activity, listener: TtsCallbacks.Listener) { listeners.remove(listener) }

    fun speak(context: Context, options: TtsOptions, message: String) {
        val settings = TtsSettings().apply { setVolume(options.volumePercent); setRepeat(options.looping); setProgressive(options.fadeIn) }
        // The set is copied first, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        listeners.toList().forEach { it.onTtsStart() }
        speaker.speak(context, settings, message)
    }

    fun stop(context: Context) {
        speaker.stop(context)
        listeners.toList().forEach { it.onTtsStop() }
    }
}
