/*
 * Shows a dialog with a two-column grid of photo albums and OK and Cancel buttons; OK passes the
 * dialog, title and subtitle to a stored callback, Cancel passes only the dialog, and both then
 * dismiss. withCallbacks stores both callbacks and then shows the dialog. setAlbums, selectAlbum
 * and hideLoading forward to the adapter or the layout, which exist only from onViewCreated until
 * onDestroyView, so calls outside that span do nothing.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.dialog

import adapter.GooglePhotosAlbumAdapter
import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.dorroro.adaptativealarm.utils.setSafeOnClickListener
import databinding.SelectGooglePhotosAlbumBinding
import googlephotos.GooglePhotosAlbum

class SelectGooglePhotosAlbumDialog : DialogFragment() {

    var title = ""
    var subtitle = ""

    private var _positiveCallback: (SelectGooglePhotosAlbumDialog, String, String) -> Unit = { _, _, _ -> }
    private var _negativeCallback: (SelectGooglePhotosAlbumDialog) -> Unit = { _ -> }

    private var _binding: SelectGooglePhotosAlbumBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; the public methods use _binding
     * or albumAdapter with safe calls instead.
     */
    private val binding get() = _binding!!
    /**
     * Stays null until onViewCreated, so setAlbums and selectAlbum calls made earlier are dropped.
     */
    private var albumAdapter: GooglePhotosAlbumAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here, before the dialog's content is set, which this window feature needs.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun selectAlbum(album: GooglePhotosAlbum) {
        albumAdapter?.selectAlbum(album)
    }

    fun hideLoading() {
        _binding?.loading?.visibility = View.GONE
    }

    fun withCallbacks(
        positiveCallback: (SelectGooglePhotosAlbumDialog, String, String) -> Unit,
        negativeCallback: (SelectGooglePhotosAlbumDialog) -> Unit,
        transaction: FragmentManager,
        tag: String
    ): SelectGooglePhotosAlbumDialog {
        // Callbacks are stored before show(transaction, tag) runs.
        _positiveCallback = positiveCallback
        _negativeCallback = negativeCallback
        // show commits the fragment transaction asynchronously, so the view and adapter may not
        // exist yet when this returns.
        show(transaction, tag)
        return this
    }

    fun setAlbums(albums: List<GooglePhotosAlbum>) {
        albumAdapter?.setAlbums(albums)
    }

    fun withTitle(title: String?): SelectGooglePhotosAlbumDialog {
        // A null title is stored as an empty string, so the positive callback never receives null.
        this.title = title ?: ""
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SelectGooglePhotosAlbumBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        dialog?.window?.let { window ->
            val size = Point()
            window.windowManager.defaultDisplay.getSize(size)
            // Takes 90% of each display dimension, e.g. 1080x1920 gives a 972x1728 window.
            window.setLayout((size.x * 0.9).toInt(), (size.y * 0.9).toInt())
            window.setGravity(Gravity.CENTER)
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ok.setSafeOnClickListener {
            // Passes whatever title and subtitle hold at click time.
            _positiveCallback(this, title, subtitle)
            // The chosen callback runs before dismiss().
            dismiss()
        }
        binding.cancel.setSafeOnClickListener {
            _negativeCallback(this)
            dismiss()
        }

        albumAdapter = GooglePhotosAlbumAdapter(this)
        binding.albumList.layoutManager = GridLayoutManager(activity, 2)
        binding.albumList.adapter = albumAdapter
    }
}
