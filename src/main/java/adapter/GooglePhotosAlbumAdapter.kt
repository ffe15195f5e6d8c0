package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectGooglePhotosAlbumDialog
import googlephotos.GooglePhotosAlbum

/**
 * The photo albums; the one chosen gives the dialog its title (the album's id) and subtitle (its
 * name).
 */
class GooglePhotosAlbumAdapter(private val dialog: SelectGooglePhotosAlbumDialog) :
    RecyclerView.Adapter<GooglePhotosAlbumAdapter.Holder>() {
    private val albums = mutableListOf<GooglePhotosAlbum>()

    class Holder(val button: RadioButton) : RecyclerView.ViewHolder(button)

    fun setAlbums(list: List<GooglePhotosAlbum>) {
        albums.clear(); albums.addAll(list)
        notifyDataSetChanged()
    }

    fun selectAlbum(album: GooglePhotosAlbum) {
        dialog.title = album.id
        dialog.subtitle = album.title
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.select_calendar_item, parent, false) as RadioButton)

    override fun getItemCount() = albums.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val album = albums[position]
        holder.button.text = album.title
        holder.button.isChecked = album.id == dialog.title
        holder.button.setOnClickListener { selectAlbum(album) }
    }
}
