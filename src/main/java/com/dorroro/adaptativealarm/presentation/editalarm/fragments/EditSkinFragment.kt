/*
 * Edits how the alarm screen looks. stateObserver redraws the background icons, the layout field
 * and the long press switch when the state's alarm id is not yet the one handled, and then records
 * that id. The header's icons choose the background. A gradient opens a dialog, a picture goes
 * through the storage permission and then the document picker, an album loads its list on the IO
 * dispatcher, and the weather applies at once. Each choice writes to editedAlarm and marks the
 * edit with viewModel.markEdited.
 */
package com.dorroro.adaptativealarm.presentation.editalarm.fragments

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.AlarmScreenLayout
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.SelectAlarmScreenLayoutBottomSheet
import com.dorroro.adaptativealarm.presentation.editalarm.bottomsheet.SelectSwatchPickerBottomSheet
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectGooglePhotosAlbumDialog
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectGradientDialog
import com.dorroro.adaptativealarm.utils.PermissionRequester
import databinding.EditSkinBinding
import googlephotos.GooglePhotosAlbums
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.AlarmEditState

/**
 * The skin section: the background of the alarm screen (a colour, a gradient, a picture, a photo
 * album or the weather), its layout and the long press option.
 */
class EditSkinFragment : AbstractEditFragmentCommon() {
    override val fragmentKey: String get() = "Skin"

    private var binding: EditSkinBinding? = null
    /**
     * Throws when read outside onCreateView and onDestroyView, because binding is null there.
     */
    private val b get() = binding!!
    /**
     * Registered in onCreate, since the Activity Result API needs a launcher registered before the
     * fragment is started.
     */
    private lateinit var selectPictureLauncher: ActivityResultLauncher<Array<String>>

    /**
     * The state is ignored when isAlarmId accepts its alarm id. setAlarmId is called only after
     * the refresh.
     */
    private val stateObserver = Observer<AlarmEditState> { state ->
        if (isAlarmId(state.alarmId)) return@Observer
        refreshBackgroundViews()
        refreshAlarmScreenLayoutStatic()
        refreshLongClickOptionStatic()
        setAlarmId(state.alarmId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectPictureLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            if (uri != null) {
                // The persistable read permission keeps the chosen picture readable after the app
                // and the device restart.
                requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                editedAlarm.alarmCardPictureUri = uri
                // The album id is cleared because refreshBackgroundViews shows the album icon
                // whenever a PICTURE background has an album id.
                editedAlarm.googlePhotosAlbumId = null
                editedAlarm.backgroundType = Background.PICTURE
                viewModel.markEdited(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditSkinBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun refreshState() {
        // Tied to viewLifecycleOwner, so the observer stops before binding is cleared.
        viewModel.state.observe(viewLifecycleOwner, stateObserver)
    }

    override fun updateHeader() {
        b.backgroundColor.setOnClickListener { ResetBackgroundAction(this)() }
        b.backgroundGradient.setOnClickListener { applyBackgroundFor(Background.GRADIENT) }
        b.backgroundPicture.setOnClickListener { applyBackgroundFor(Background.PICTURE) }
        b.backgroundWeather.setOnClickListener { applyBackgroundFor(Background.WEATHER) }
        // Only the album and the colour field check the lock here; applyBackgroundFor checks it
        // for the gradient, picture and weather icons.
        b.backgroundAlbum.setOnClickListener { if (isUnlocked) selectAlbum() }
        bindReadOnlyField(b.colorValue) {
            // The picker opens on the current swatch; a chosen colour is stored at once.
            if (isUnlocked) SelectSwatchPickerBottomSheet().withSelectedColor(editedAlarm.paletteSwatch)
                .withCallback { color ->
                    editedAlarm.paletteSwatch = color
                    viewModel.markEdited(true)
                }.show(childFragmentManager, "selectSwatch")
        }
        bindReadOnlyField(b.layoutValue) {
            // The sheet opens on the alarm's current layout; AlarmScreenLayoutCallback handles the
            // choice.
            if (isUnlocked) SelectAlarmScreenLayoutBottomSheet()
                .withCurrentAlarmLayoutType(AlarmScreenLayout.fromCode(editedAlarm.alarmScreenLayout))
                .withOnPositiveCallback(AlarmScreenLayoutCallback(this))
                .show(childFragmentManager, "selectLayout")
        }
    }

    override fun updateFooter() {
        b.longClickSw.setOnCheckedChangeListener { _, checked ->
            if (isUnlocked) {
                editedAlarm.alarmScreenLongClic = checked
                refreshViewModel()
            }
        }
    }

    /**
     * A gradient and a picture are chosen first; the other backgrounds apply at once.
     */
    fun applyBackgroundFor(background: Background) {
        if (isLocked) return
        when (background) {
            // The dialog opens on the current gradient. The background type changes only once a
            // gradient is picked.
            Background.GRADIENT -> SelectGradientDialog().withSelectedCode(editedAlarm.gradient)
                .withCallback { code ->
                    editedAlarm.gradient = code
                    editedAlarm.backgroundType = Background.GRADIENT
                    viewModel.markEdited(true)
                }.show(childFragmentManager, "selectGradient")
            Background.PICTURE -> lifecycleScope.launch {
                // On grant, onStoragePermissionGranted opens the image picker. On denial,
                // onStoragePermissionDenied shows the same message that is passed here.
                PermissionRequester.requestPermission(this@EditSkinFragment, lifecycleScope,
                    Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.storage_needs_permission_granted),
                    StoragePermissionGrantedRef(this@EditSkinFragment)::invoke, StoragePermissionDeniedRef(this@EditSkinFragment)::invoke,
                    false, childFragmentManager)
            }
            else -> {
                // These background types need no choice and apply directly.
                editedAlarm.backgroundType = background
                viewModel.markEdited(true)
            }
        }
    }

    /**
     * Accepts any image type. The result goes to the launcher registered in onCreate.
     */
    suspend fun onStoragePermissionGranted(permission: String) = selectPictureLauncher.launch(arrayOf("image/*"))

    suspend fun onStoragePermissionDenied(permission: String) = showMessage(R.string.storage_needs_permission_granted)

    private fun selectAlbum() {
        val dialog = SelectGooglePhotosAlbumDialog().withCallbacks({ _, albumId, _ ->
            if (albumId.isNotEmpty()) {
                editedAlarm.googlePhotosAlbumId = albumId
                editedAlarm.alarmCardPictureUri = null
                editedAlarm.backgroundType = Background.PICTURE
                viewModel.markEdited(true)
            }
        }, {}, childFragmentManager, "selectAlbum")
        // Runs the dialog's pending transaction at once, so the dialog exists before setAlbums and
        // hideLoading reach it.
        childFragmentManager.executePendingTransactions()
        lifecycleScope.launch {
            // The album list is read on the IO dispatcher. The dialog is filled back on
            // lifecycleScope's main thread.
            val albums = withContext(Dispatchers.IO) { GooglePhotosAlbums.list(requireContext()) }
            dialog.setAlbums(albums)
            dialog.hideLoading()
        }
    }

    fun refreshAlarmScreenLayoutStatic() {
        b.layoutValue.setText(AlarmScreenLayout.fromCode(editedAlarm.alarmScreenLayout).titleResId)
    }

    fun refreshLongClickOptionStatic() {
        val layout = AlarmScreenLayout.fromCode(editedAlarm.alarmScreenLayout)
        // The switch is hidden for layouts without long press, but its checked state is still set
        // from the alarm.
        b.longClickSw.visibility = if (layout.allowLongPress) View.VISIBLE else View.GONE
        b.longClickSw.isChecked = editedAlarm.alarmScreenLongClic
    }

    private fun refreshBackgroundViews() {
        val type = editedAlarm.backgroundType
        // An album takes precedence over a single picture, and any type not matched here shows the
        // colour icon. Example: PICTURE with an album id selects backgroundAlbum.
        val chosen = when {
            type == Background.PICTURE && editedAlarm.googlePhotosAlbumId != null -> b.backgroundAlbum
            type == Background.PICTURE -> b.backgroundPicture
            type == Background.GRADIENT -> b.backgroundGradient
            type == Background.WEATHER -> b.backgroundWeather
            else -> b.backgroundColor
        }
        for (icon in listOf(b.backgroundColor, b.backgroundGradient, b.backgroundPicture, b.backgroundAlbum, b.backgroundWeather)) {
            if (icon == chosen) styleIconActive(icon) else styleIconInactive(icon)
        }
        // The album has its own text, because its type, PICTURE, would describe a single picture.
        b.backgroundText.setText(if (chosen == b.backgroundAlbum) R.string.background_album else type.descriptionResId)
        b.colorBox.visibility = if (chosen == b.backgroundColor) View.VISIBLE else View.GONE
        // The alpha byte is masked off. Example: 0xFF3366CC and 0xFFFFFF gives 0x3366CC, shown as
        // "#3366CC".
        b.colorValue.setText(String.format("#%06X", editedAlarm.paletteSwatch and 0xFFFFFF))
    }

    override fun bindViews() {
        // A locked alarm cannot toggle long press.
        b.longClickSw.isEnabled = isUnlocked
    }

    override fun bindListeners() {
        b.longClickSw.setOnCheckedChangeListener(null)
    }

    override fun updateUi() {}
    override fun setupDefaults() {}
}
