package J6

import logging.Logger

object NfcErrors {
    /**
     * An NFC tag was asked for while the device can't read one.
     */
    fun report() {
        Logger.error("cc:Nfc", "NFC is not available on this device")
    }
}
