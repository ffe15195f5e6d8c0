package gdrive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.io.File

/**
 * Stand-in for Google Drive and the Google sign-in of the online backup, which can't run here:
 * the drive is a folder of the app's files, and signing in is a screen that connects to it.
 */
object GoogleDriveHelper {
    private fun folder(context: Context) = File(context.applicationContext.filesDir, "gdrive").apply { mkdirs() }

    private fun connection(context: Context) = File(folder(context), ".connected")

    fun isConnected(context: Context) = connection(context).exists()

    fun getClient(context: Context) = Client(context)

    fun connect(context: Context) {
        connection(context).createNewFile()
    }

    fun disconnect(context: Context) {
        connection(context).delete()
    }

    /** The file [name] of the drive, or null when it holds none or is not connected. */
    fun file(context: Context, name: String): File? =
        File(folder(context), name).takeIf { isConnected(context) && it.exists() }

    /** Where the file [name] is written on the drive. */
    fun newFile(context: Context, name: String) = File(folder(context), name)

    class Client(private val context: Context) {
        val signInIntent: Intent get() = Intent(context, GoogleSignInActivity::class.java)
    }
}

/** The sign-in screen: it connects to the drive and answers RESULT_OK. */
class GoogleSignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GoogleDriveHelper.connect(this)
        setResult(RESULT_OK)
        finish()
    }
}
