package repository

import android.content.Context
import java.io.File

object FileCache {
    /** The app's cache folder, where picked files are copied before they are read. */
    fun getCacheDir(context: Context): File = context.cacheDir
}
