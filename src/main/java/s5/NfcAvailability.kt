/*
 * Tells whether the device has an NFC adapter that is switched on.
 */
package s5

import android.content.Context
import android.nfc.NfcAdapter

object NfcAvailability {
    fun isAvailable(context: Context) = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
}
