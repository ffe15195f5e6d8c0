// Stands in for the Google Photos Library service (the album list), which can't be reached here: the
// albums are the folders of the pictures on the device.
package googlephotos

import android.content.Context
import android.provider.MediaStore

object GooglePhotosAlbums {
    /** The albums, by name. */
    fun list(context: Context): List<GooglePhotosAlbum> {
        val counts = linkedMapOf<String, Pair<String, Int>>()
        context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                val id = c.getString(0) ?: continue
                val name = c.getString(1) ?: id
                counts[id] = name to ((counts[id]?.second ?: 0) + 1)
            }
        }
        return counts.map { (id, v) -> GooglePhotosAlbum(id, v.first, v.second) }.sortedBy { it.title }
    }
}
