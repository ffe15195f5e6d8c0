package s5

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import java.nio.charset.Charset
import java.util.Locale

/**
 * NFC tags identify themselves by their id, written as hexadecimal.
 */
object NfcMessages {
    /**
     * A well-known text record (NFC Forum RTD Text): status byte, language code, then the text.
     */
    fun createTextRecord(text: String, locale: Locale, encodeInUtf8: Boolean): NdefRecord {
        val langBytes = locale.language.toByteArray(Charsets.US_ASCII)
        val charset = if (encodeInUtf8) Charsets.UTF_8 else Charset.forName("UTF-16")
        val textBytes = text.toByteArray(charset)
        val status = (if (encodeInUtf8) 0 else 1 shl 7) + langBytes.size
        val data = byteArrayOf(status.toByte()) + langBytes + textBytes
        return NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, ByteArray(0), data)
    }

    /**
     * The id of the tag that the intent carries, or else the text of its first message.
     */
    fun readTag(intent: Intent?): String? {
        intent ?: return null
        val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)
        if (tag != null) {
            return tag.id.joinToString("") { "%02X".format(it) }
        }
        val messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) ?: return null
        val record = (messages.firstOrNull() as? NdefMessage)?.records?.firstOrNull() ?: return null
        return String(record.payload)
    }
}
