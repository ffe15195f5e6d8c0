package googlephotos

/** An album of the user's photos. */
data class GooglePhotosAlbum(val id: String, val title: String, val itemCount: Int)
