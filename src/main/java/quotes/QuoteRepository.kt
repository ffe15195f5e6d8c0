package quotes

import android.content.Context
import com.dorroro.adaptativealarm.WakeMeUpApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The quote of the day, read from the quote server that the settings name.
 */
class QuoteRepository(context: Context) {
    private val settings = (context.applicationContext as WakeMeUpApplication).settingsRepository

    /** The quote (a short HTML text), or null when the server cannot be read. */
    fun quoteOfTheDayFlow(): Flow<String?> = flow {
        val quote = try {
            OkHttpClient().newCall(Request.Builder().url(settings.quoteOfTheDayUrl).build()).execute().use {
                if (it.isSuccessful) it.body?.string() else null
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Cannot read the quote of the day", e)
            null
        }
        emit(quote)
    }.flowOn(Dispatchers.IO)

    companion object {
        private const val TAG = "cc:QuoteRepository"
    }
}
