package quotes

import java.net.InetAddress
import java.net.ServerSocket
import java.util.Calendar
import kotlin.concurrent.thread

/**
 * Stand-in for the quote-of-the-day web service, which can't be reached here: a small HTTP server
 * on this machine that answers GET /quote with one quote a day, as short HTML. The app reads it
 * through the setting SettingsRepository.quoteOfTheDayUrl (http://127.0.0.1:8086/quote).
 * Run it alone with QuoteOfTheDayServerKt.main, or start it from a test.
 */
class QuoteOfTheDayServer(port: Int = PORT) : AutoCloseable {
    private val socket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())

    init {
        thread(isDaemon = true, name = "quote-server") {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                client.use {
                    val request = it.getInputStream().bufferedReader().readLine().orEmpty()
                    val found = request.startsWith("GET /quote")
                    val body = (if (found) quoteOfToday() else "not found").toByteArray()
                    it.getOutputStream().write(("HTTP/1.1 ${if (found) "200 OK" else "404 Not Found"}\r\n" +
                        "Content-Type: text/html; charset=utf-8\r\nContent-Length: ${body.size}\r\n" +
                        "Connection: close\r\n\r\n").toByteArray() + body)
                }
            }
        }
    }

    override fun close() = socket.close()

    companion object {
        const val PORT = 8086
        private val QUOTES = listOf(
            "Well begun is half done. <i>Aristotle</i>",
            "The secret of getting ahead is getting started. <i>Proverb</i>",
            "Lost time is never found again. <i>Benjamin Franklin</i>",
            "It does not matter how slowly you go as long as you do not stop. <i>Confucius</i>",
            "The early morning has gold in its mouth. <i>Proverb</i>",
            "Every day is a new beginning. <i>Proverb</i>",
            "Quality is not an act, it is a habit. <i>Aristotle</i>"
        )

        fun quoteOfToday(): String = QUOTES[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % QUOTES.size]
    }
}

fun main() {
    QuoteOfTheDayServer()
    println("Quote of the day on http://127.0.0.1:${QuoteOfTheDayServer.PORT}/quote (Ctrl-C stops)")
    Thread.currentThread().join()
}
