/*
 * Edits the appearance settings of an alarm's screen: background type, gradient, layout, slide
 * buttons, blur, picture rotation and banner transparency. Every setter passes a lambda to the
 * inherited updateAlarm, which mutates the given Alarm in place. A picked picture takes the
 * longest path: setPictureBackground copies its content into a cache file, then applyBackground
 * points the alarm at that file after clearPictureBackground drops the previous picture and its
 * palette swatches. The two use case overrides build their use cases from the inherited repository
 * and scope.
 */
package com.dorroro.adaptativealarm.ui.editalarm

import G5.ToastNotifier
import W4.AlarmUseCase
import W4.DefaultUseCase
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.WakeMeUpApplication
import com.dorroro.adaptativealarm.model.AlarmScreenLayout
import com.dorroro.adaptativealarm.model.Background
import com.dorroro.adaptativealarm.model.Gradient
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.model.entity.Alarm
import s5.FileCopier
import u5.Logger
import y5.StorageUtils
import java.io.File
import java.io.IOException
import java.util.Random
import kotlin.math.abs

class EditAlarmSkinAppereanceViewModel(
    savedStateHandle: SavedStateHandle,
    application: WakeMeUpApplication,
    private val alarmUseCase: AlarmUseCase,
    private val defaultUseCase: DefaultUseCase,
) : EditAlarmBaseViewModel(savedStateHandle, application) {

    /**
     * Switching to GRADIENT while the gradient is NONE substitutes ANIM_WHEAT_SALMON, so this path
     * never leaves a gradient background with no gradient; other background types leave the
     * gradient untouched.
     */
    fun setBackground(background: Background) {
        updateAlarm(false) { alarm ->
            alarm.backgroundType = background
            if (
                alarm.backgroundType == Background.GRADIENT &&
                alarm.gradient == Gradient.NONE
            ) {
                alarm.gradient = Gradient.ANIM_WHEAT_SALMON
            }
            true
        }
    }

    fun setScreenLayout(alarmScreenLayout: AlarmScreenLayout) {
        updateAlarm(false) { alarm ->
            alarm.alarmScreenLayout = alarmScreenLayout
            true
        }
    }

    fun setSlideButtons(enable: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.alarmScreenSlideButtons = enable
            true
        }
    }

    fun setBlurBackground(enable: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.blurPictureBackground = enable
            true
        }
    }

    /**
     * The copy and toast run inside the updateAlarm lambda. On an IOException the alarm fields
     * stay as they were and only a toast is shown.
     */
    fun setPictureBackground(uri: Uri) {
        updateAlarm(false) { alarm ->
            val context = getApplication<WakeMeUpApplication>()
            val cacheDir = StorageUtils.getCacheDir(context)
            val random = Random().nextLong()

            // Copy the picked picture into the cache under a random file name
            val resultUri = try {
                // The sign is dropped so the name has no leading minus, e.g. a random value of -42
                // gives "42.jpg" in the cache directory.
                val outputFile = File(cacheDir, "${abs(random)}.jpg")

                val contentResolver = context.contentResolver
                FileCopier.copyToFile(
                    contentResolver,
                    uri,
                    outputFile
                )
                // A file Uri of the cache copy is stored rather than the picked Uri, so the alarm
                // refers to a file in app storage.
                Uri.fromFile(outputFile)
            } catch (e: IOException) {
                Logger.error("cc:SkinAppearance", "Erreur lors de la création du fichier cache pour l'alarme : ${e.message}")
                null
            }

            if (resultUri == null) {
                ToastNotifier.showToast(
                    getApplication<WakeMeUpApplication>(),
                    R.string.errorMsg
                )
            } else {
                applyBackground(
                    alarm,
                    Background.PICTURE,
                    resultUri
                )
            }
            true
        }
    }

    fun setRotatePicture(enable: Boolean) {
        updateAlarm(false) { alarm ->
            alarm.alarmScreenRotatePicture = enable
            true
        }
    }

    fun setBannerTransparency(value: Float) {
        updateAlarm(false) { alarm ->
            alarm.alarmScreenBannerTransparency = value
            true
        }
    }

    /**
     * Creates a fresh DefaultUseCase and returns what getDefaultAlarm gives for the inherited
     * scope.
     */
    override fun createDefaultUseCase() =
        DefaultUseCase(getApplication<WakeMeUpApplication>(), repository).getDefaultAlarm(scope)
    /**
     * Creates a fresh AlarmUseCase and returns the alarm for the inherited alarmId and scope.
     */
    override fun createAlarmUseCase() = AlarmUseCase(repository).getAlarm(alarmId, scope)

    companion object

    /**
     * Only PICTURE is passed by the code here; values not matched by the listed branches leave the
     * alarm unchanged.
     */
    private fun applyBackground(alarm: Alarm, background: Background, pictureUri: Uri?) {
        when (background) {
            Background.SIMPLE_COLOR -> alarm.backgroundType = Background.SIMPLE_COLOR
            Background.GRADIENT -> {
                alarm.backgroundType = Background.GRADIENT
                if (alarm.gradient == Gradient.NONE) {
                    alarm.gradient = Gradient.ANIM_WHEAT_SALMON
                }
            }
            Background.PICTURE -> {
                if (pictureUri != null) {
                    alarm.backgroundType = Background.PICTURE
                    // Clearing must come before the assignment on the next line; otherwise the new
                    // Uri would be reset to null.
                    clearPictureBackground(alarm)
                    alarm.alarmCardPictureUri = pictureUri
                } else {
                    // A PICTURE request without a Uri falls back to a plain colour background with
                    // the MIDNIGHT_PASTEL theme.
                    alarm.theme = Theme.MIDNIGHT_PASTEL
                    alarm.backgroundType = Background.SIMPLE_COLOR
                }
            }
            Background.WEATHER -> {
                alarm.backgroundType = Background.WEATHER
                alarm.weatherWall = true
            }
            Background.ALBUM_ART -> {
                alarm.backgroundType = Background.ALBUM_ART
            }
            else -> {
                // Garde le type actuel par défaut
            }
        }
    }

    /**
     * Runs deleteCachedPictureFile first, while alarmCardPictureUri still holds the old Uri. It
     * then resets both palette swatches to -1.
     */
    private fun clearPictureBackground(alarm: Alarm) {
        alarm.deleteCachedPictureFile(getApplication())
        alarm.alarmCardPictureUri = null
        alarm.paletteSwatch = -1
        alarm.paletteTextSwatch = -1
    }
}
