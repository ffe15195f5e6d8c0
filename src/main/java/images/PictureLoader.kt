package images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Reads a picture that the user chose; null when it can't be read. */
object PictureLoader {
    fun loadPicture(context: Context, uri: Uri): Bitmap? =
        runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
}
