/*
 * Lets the user pick an alarm's background on its edit card: a picture from the phone, a weather
 * picture, or a swatch color, with blur, transparency and text color options. Clicks arrive in
 * onClick, which updates currentAlarm, reloads the swatches and asks the EditAlarmActivity to
 * refresh its card and navigation bar. Choosing a picture first goes through a storage permission
 * request. Once it is granted, the card either reuses the alarm's pictureUri or opens an image
 * chooser from the stored fragment, and copyPictureToCache later applies the chosen content. The
 * palette and savedPalette fields, weatherWasChecked and pictureRequested carry state between
 * these steps, so setViewFragment must run before clicks are handled.
 */
package com.dorroro.adaptativealarm.editalarm.appearance.views

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.support.design.widget.Snackbar
import android.support.v4.app.k
import android.support.v7.d.b_2
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.Toast
import com.dorroro.adaptativealarm.EditAlarmActivity
import com.dorroro.adaptativealarm.preferences.WeatherSettings
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.common.RequestCode
import com.dorroro.adaptativealarm.model.Theme
import com.dorroro.adaptativealarm.room.model.Alarm.AlarmWeatherMode
import com.dorroro.adaptativealarm.utils.ColorUtils
import com.dorroro.adaptativealarm.utils.FileCopier
import com.dorroro.adaptativealarm.utils.PermissionHelper
import com.dorroro.adaptativealarm.utils.logging.Logger
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerDialog
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerListeners
import com.dorroro.adaptativealarm.view.colorpicker.ColorPickerPalette
import com.dorroro.adaptativealarm.view.card.EditAlarmCard
import com.dorroro.adaptativealarm.view.util.SnackbarHelper
import com.dorroro.adaptativealarm.widget.toast.ToastHelper
import java.io.File
import java.io.IOException
import java.util.Random
import kotlin.math.abs

/**
 * Acts as its own click listener for the picture button and the four checkboxes, dispatching on
 * the view id in onClick.
 */
class EditAlarmCardAppearanceSkin : EditAlarmCard, View.OnClickListener {
    /**
     * Weather checkbox state captured when the picture checkbox is clicked; restoreCheckboxes puts
     * it back and resets it, and afterPictureChange clears it once the alarm has a picture.
     */
    private var weatherWasChecked = false
    /**
     * True when the picture checkbox started the request and false when the image button did;
     * onStoragePermissionGranted reuses an existing pictureUri only when this is true.
     */
    private var pictureRequested = false
    /**
     * Source of the random numbers used to name cache files in copyPictureToCache.
     */
    private val random = Random()

    /**
     * Colors offered by the background color picker.
     */
    private var pickerColors: IntArray? = null
    /**
     * Colors offered by the text color picker.
     */
    private var textPickerColors: IntArray? = null

    /**
     * The palette of the alarm's picture, or null if there is none.
     */
    private var palette: b_2? = null
    /**
     * The picture palette kept aside when the weather checkbox is toggled while a picture is used,
     * restored once the alarm has a picture again.
     */
    private var savedPalette: b_2? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override val rowId: Int get() {
        return 1
    }

    /**
     * Stores the fragment, later used to start the image chooser, and is the only place where
     * listeners are attached, so the card ignores clicks until this runs.
     */
    override fun setViewFragment(fragment: k) {
        this.fragment = fragment

        var b = findViewById<ImageButton>(R.id.select_picture_from_phone)
        b.setOnClickListener(this@EditAlarmCardAppearanceSkin)

        var c = findViewById<CheckBox>(R.id.select_picture_from_phone_cb)
        c.setOnClickListener(this@EditAlarmCardAppearanceSkin)

        var cb2 = findViewById<CheckBox>(R.id.select_weather_picture_cb)
        cb2.setOnClickListener(this@EditAlarmCardAppearanceSkin)

        var cb3 = findViewById<CheckBox>(R.id.transparent_background_cb)
        cb3.setOnClickListener(this@EditAlarmCardAppearanceSkin)

        var cb4 = findViewById<CheckBox>(R.id.blur_picture_cb)
        cb4.setOnClickListener(this@EditAlarmCardAppearanceSkin)

        if (isLocked) {
            // No listener: touches are ignored while locked.
            findViewById<ColorPickerPalette>(R.id.swatches_picker).setup(ColorPickerDialog
                    .getDefaultColors(),5, null)
            findViewById<ColorPickerPalette>(R.id.swatches_text_picker).setup(ColorPickerDialog
                    .getDefaultColors(),5, null)
        } else {

            // isLocked is checked again inside the listener because the listener stays attached
            // after this call and the lock state is read at selection time.
            findViewById<ColorPickerPalette>(R.id.swatches_picker).setup(ColorPickerDialog
                    .getDefaultColors(),5,
                    object : ColorPickerListeners.OnColorSelectedListener {
                override fun onColorSelected(color: Int) {
                    findViewById<ColorPickerPalette>(R.id.swatches_picker).updateColors(pickerColors, color);
                    if (!isLocked) {

                        // A color that matches a Theme switches the alarm's theme and sets
                        // backgroundColor to -1, which loadSwatches treats as "use the theme's
                        // primary color"; any other color is stored as is.
                        val pictureTheme = Theme.fromColor(color);
                        if (pictureTheme != null) {
                            currentAlarm!!.themeId = (pictureTheme.themeId)
                            currentAlarm!!.backgroundColor = -1;
                        } else {
                            currentAlarm!!.backgroundColor = (color);
                        }
                        (context as EditAlarmActivity).refreshPreview();
                        // Runs after the new background is stored, so the comparison uses the
                        // color just picked.
                        checkWhiteOnWhite();
                        updateIcons();

                        notifyActivityChanged();
                        notifyAlarmChanged()
                    }
                }
            })

            findViewById<ColorPickerPalette>(R.id.swatches_text_picker).setup(ColorPickerDialog
                    .getDefaultColors(),5,
                    object : ColorPickerListeners.OnColorSelectedListener {
                override fun onColorSelected(color: Int) {
                    // Moves the selection mark first, then stores the text color only when the
                    // card is unlocked.
                    findViewById<ColorPickerPalette>(R.id.swatches_text_picker).updateColors(textPickerColors, color);
                    if (!isLocked) {
                        currentAlarm!!.textColor = (color);
                        checkWhiteOnWhite();
                        notifyActivityChanged();
                        notifyAlarmChanged()
                    }
                }
            })
        }
    }

    /**
     * Copies the alarm's mode, blur and transparency flags onto the checkboxes. Returns without
     * doing anything when no alarm is loaded.
     */
    override fun refresh() {
        if (currentAlarm == null) return

        updateIcons()

        var cb_pic = findViewById<CheckBox>(R.id.select_picture_from_phone_cb)
        cb_pic.isChecked = AlarmWeatherMode.PICTURE == currentAlarm!!.weatherMode

        var cb_weather = findViewById<CheckBox>(R.id.select_weather_picture_cb)
        cb_weather.isChecked = AlarmWeatherMode.WEATHER == currentAlarm!!.weatherMode

        var cb_blur = findViewById<CheckBox>(R.id.blur_picture_cb)
        cb_blur.isChecked = currentAlarm!!.blurPicture

        var cb_transparency = findViewById<CheckBox>(R.id.transparent_background_cb)
        cb_transparency.isChecked = currentAlarm!!.transparentBackground

        // Enables all checkboxes when unlocked; the blur and transparency calls below then narrow
        // that down to the picture and weather modes.
        updateCheckboxesEnabled()
        checkWhiteOnWhite();
        loadSwatches();
        updateBlurEnabled(false);
        // Passing true here also triggers flushActivity, so the activity refreshes once the card
        // has been synced.
        updateTransparentEnabled(true);
    }

    /**
     * Both colors go through ColorUtils.withAlpha with 255 before they are compared. If both equal
     * Color.WHITE, the text becomes Theme.BLACK.primaryColor; any other shared color gives
     * Theme.WHITE.primaryColor. The swatches are then reloaded so the text picker marks the new
     * color, and a warning toast is shown.
     */
    private fun checkWhiteOnWhite() {
        val bkgd = ColorUtils.withAlpha(currentAlarm!!.backgroundColor, 255);
        val txt: Int = ColorUtils.withAlpha(currentAlarm!!.textColor, 255);
        if (txt == bkgd) {
            // Text and background share the same color: switch the text to a contrasting one.
            if (bkgd == Color.WHITE) {
                currentAlarm!!.textColor = (Theme.BLACK.primaryColor);
            } else {
                currentAlarm!!.textColor = (Theme.WHITE.primaryColor);
            }
            loadSwatches();
            ToastHelper.show(context, R.string.white_text_on_white_background_warning, Toast.LENGTH_LONG);
        }
    }

    /**
     * Tints the picture button after the picture checkbox and shows the weather checkbox only when it can be used.
     */
    override fun updateIcons() {
        if (currentAlarm == null) return

        val cb_1: CheckBox = this.findViewById<CheckBox>(R.id.select_picture_from_phone_cb);
        // The tint follows the checkbox, not the alarm's mode, so callers such as resetToPicture
        // set the checkbox before calling this.
        val c = if (cb_1.isChecked ) android.support.v4.a.b_2.c(context, R.color.app_500
        ) else android.support.v4.a.b_2.c(context, R.color.text_label
        );
        val ib = findViewById<ImageButton>(R.id.select_picture_from_phone)
        ib.colorFilter = PorterDuffColorFilter(c, PorterDuff.Mode.MULTIPLY)

        val cb_2 = findViewById<CheckBox>(R.id.select_weather_picture_cb);
        // The weather option is shown only when both conditions hold: the user is premium and
        // WeatherSettings reports weather as available.
        cb_2.visibility =
            if((context as EditAlarmActivity).isPremiumUser &&
                WeatherSettings.isAvailable(context)) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Updates the state of the blur checkbox.
     * If not [isLocked], it is enabled when the alarm uses a picture or a weather background.
     */
    private fun updateBlurEnabled(flush: Boolean) {
        // When locked, neither the enabled state nor the flush is touched.
        if (!isLocked) {
            val cb_blur =
                findViewById<CheckBox>(R.id.blur_picture_cb)

            cb_blur.isEnabled =
                (AlarmWeatherMode.PICTURE == currentAlarm!!.weatherMode || AlarmWeatherMode.WEATHER == currentAlarm!!.weatherMode)
            if (flush) flushActivity()
        }
    }

    /**
     * Updates the state of the transparent background checkbox.
     * If not [isLocked], it is enabled when the alarm uses a picture or a weather background.
     */
    private fun updateTransparentEnabled(flush: Boolean) {
        if (!isLocked) {
            val cb_transparent =
                findViewById<CheckBox>(R.id.transparent_background_cb)

            cb_transparent.isEnabled =
                (AlarmWeatherMode.PICTURE == currentAlarm!!.weatherMode || AlarmWeatherMode.WEATHER == currentAlarm!!.weatherMode)
            if (flush) flushActivity()
        }
    }

    /**
     * Disables all checkboxes if the format is locked.
     */
    override fun updateCheckboxesEnabled() {
        findViewById<CheckBox>(R.id.select_picture_from_phone_cb).isEnabled = !isLocked
        findViewById<CheckBox>(R.id.select_weather_picture_cb).isEnabled = !isLocked
        findViewById<CheckBox>(R.id.blur_picture_cb).isEnabled = !isLocked
        findViewById<CheckBox>(R.id.transparent_background_cb).isEnabled = !isLocked
    }

    /**
     * Refreshes only the navigation bar; flushActivity also refreshes the alarm card.
     */
    private fun notifyActivityChanged() {
        (context as EditAlarmActivity).refreshNavigationBar()
    }

    private fun flushActivity() {
        (context as EditAlarmActivity).run {
            refreshAlarmCard()
            refreshNavigationBar()
        }
    }

    /**
     * Lasts only until the next loadSwatches, which reads the palette from the activity again.
     */
    fun clearPalette() {
        palette = null
    }

    /**
     * Builds the two picker arrays. Example: with a palette whose a() has 3 entries, PICTURE mode
     * and N themes, each array has 3+N slots. Slots 0–2 take item.a() for the background and
     * item.d() for the text, and slots 3 onward take each theme's primaryColor. Otherwise the
     * arrays hold only the N theme colors. The counter i is shared by both loops so the theme
     * colors follow the palette entries.
     */
    fun loadSwatches() {
        if (currentAlarm == null) return


        palette = (context as EditAlarmActivity).palette;

        var i = 0;

        if (palette != null) {
            if (AlarmWeatherMode.PICTURE == currentAlarm!!.weatherMode) {
                pickerColors = IntArray(palette!!.a().size + Theme.values().size);
                textPickerColors = IntArray(palette!!.a().size + Theme.values().size)

                for (item in palette!!.a()) {
                    pickerColors!![i] = item.a();
                    textPickerColors!![i] = item.d();
                    i++;
                }
            } else {
                pickerColors = IntArray(Theme.values().size);
                textPickerColors = IntArray(Theme.values().size)
            }
        } else {
            pickerColors = IntArray(Theme.values().size);
            textPickerColors = IntArray(Theme.values().size)
        }

        for (theme in Theme.values()) {
            pickerColors!![i] = theme.primaryColor;
            textPickerColors!![i] = theme.primaryColor;
            i++;
        }

        if (currentAlarm != null) {
            var savedBkgrd = currentAlarm!!.storedBackgroundColor
            var textcolor = currentAlarm!!.textColor

            // -1 means no stored background; the selection mark then falls back to the theme's
            // primary color, and a text color of -1 falls back to the white color resource.
            if (savedBkgrd == -1) {
                savedBkgrd = currentAlarm!!.theme!!.primaryColor
            }

            if (textcolor == -1) {
                textcolor = android.support.v4.a.b_2.c(context, R.color.white
                )
            }

            findViewById<ColorPickerPalette>(R.id.swatches_picker).updateColors(pickerColors, savedBkgrd);
            findViewById<ColorPickerPalette>(R.id.swatches_text_picker).updateColors(textPickerColors, textcolor);

            // Only the background picker is asked to lay out again.
            findViewById<ColorPickerPalette>(R.id.swatches_picker).requestLayout();
        }
    }

    private fun onStoragePermissionGranted(permission: String) {
        // Reuses the alarm's current picture only for a checkbox-triggered request; the image
        // button or a missing pictureUri opens the chooser instead.
        if (pictureRequested && currentAlarm!!.pictureUri != null) {
            val killerUri = currentAlarm!!.pictureUri!!
            setAlarmPicturefromURI(killerUri);
        } else {
            (context as EditAlarmActivity).setSkipNextPause(true);
            val photoPickerIntent = Intent();
            photoPickerIntent.type = "image/*";
            photoPickerIntent.action = Intent.ACTION_GET_CONTENT;
            fragment.startActivityForResult(
                    Intent.createChooser(photoPickerIntent, "Select Picture"),
                    RequestCode.SELECT_PICTURE_RC.code);
        }
    }

    /**
     * Copies the picked content into the picture cache dir under a random numeric ".jpg" name. The
     * copy is held under EditAlarmActivity.fileLock so it cannot overlap other code locking the
     * same object. On IOException the error is logged and cacheUri stays null, which leads to the
     * error snackbar instead of applying the picture.
     */
    fun copyPictureToCache(data: Uri) {
        val dir = SnackbarHelper.getPictureCacheDir(context)

        val name = abs(random.nextLong()).toString() + ".jpg"
        val file = File(dir, name)
        var cacheUri: Uri? = null
        try {
            synchronized(EditAlarmActivity.fileLock) {
                FileCopier.copy(context.contentResolver, data, file)
                cacheUri = Uri.fromFile(file)
            }
        } catch (e: IOException) {
            Logger.error(TAG,"Erreur lors de la création du fichier cache pour l'alarme " + currentAlarm!!.id + ": " + e.message)
            cacheUri = null
        }

        if (currentAlarm == null || cacheUri == null) {
            Snackbar.a((context as EditAlarmActivity).snackbarAnchor, R.string.snackbar_error_getting_picture, Snackbar.LENGTH_LONG).c();
        } else {
            setAlarmPicturefromURI(cacheUri!!)
        }
    }

    /**
     * Switches the alarm to PICTURE mode and resets the background and text colors to -1, so the
     * swatch marks fall back to the theme color and white. resetToPicture then clears the picker
     * arrays, and afterPictureChange rebuilds them.
     */
    private fun setAlarmPicturefromURI(uri: Uri) {
        currentAlarm!!.weatherMode = AlarmWeatherMode.PICTURE;
        var cb = findViewById<CheckBox>(R.id.select_weather_picture_cb);
        cb.setChecked(false);
        currentAlarm!!.refreshPictureTheme(context);
        currentAlarm!!.pictureUri = uri;
        currentAlarm!!.backgroundColor = -1;
        currentAlarm!!.textColor = -1;
        notifyAlarmChanged();
        resetToPicture();
        afterPictureChange();
    }

    /**
     * Restores [savedPalette] if the alarm has a picture, then reloads the swatches and refreshes the EditAlarmActivity.
     */
    private fun afterPictureChange() {
        // savedPalette is restored only when a picture exists, so turning weather off with no
        // picture leaves the palette unset.
        if (currentAlarm!!.pictureUri != null) {
            weatherWasChecked = false;
            palette = savedPalette;
        }
        loadSwatches();
        updateIcons();
        notifyActivityChanged();
        updateBlurEnabled(false);
        // Neither call flushes; a single flushActivity at the end refreshes the activity once.
        updateTransparentEnabled(false);
        flushActivity();
    }

    private fun onStoragePermissionDenied(permission: String) {}

    override fun onClick(v: View?) {
        // Every branch below also does nothing while the card is locked.
        if (currentAlarm == null) return

        when (v?.id) {
            R.id.transparent_background_cb -> if (!isLocked) {
                currentAlarm!!.transparentBackground = findViewById<CheckBox>(R.id.transparent_background_cb).isChecked
                loadSwatches()
                notifyActivityChanged()
                notifyAlarmChanged()
            }
            R.id.select_weather_picture_cb -> if (!isLocked) {
                // A picture was in use: keep its palette aside so it can be restored later.
                if (currentAlarm!!.weatherMode == AlarmWeatherMode.PICTURE) {
                    savedPalette = palette
                    palette = null
                }
                val cb_weather = findViewById<CheckBox>(R.id.select_weather_picture_cb)
                // A CheckBox has already toggled when its click listener runs, so isChecked is the
                // new state.
                if (cb_weather.isChecked) {
                    currentAlarm!!.useWeatherPicture = true
                    currentAlarm!!.weatherMode = AlarmWeatherMode.WEATHER

                    val cb_picture = findViewById<CheckBox>(R.id.select_picture_from_phone_cb)
                    cb_picture.isChecked = false

                    // Turning weather on unchecks the picture box and drops the custom background;
                    // turning it off sets the mode to NONE.
                    currentAlarm!!.backgroundColor = -1
                } else {
                    currentAlarm!!.weatherMode = AlarmWeatherMode.NONE
                    currentAlarm!!.useWeatherPicture = false
                }
                afterPictureChange()
                notifyAlarmChanged()
            }
            R.id.select_picture_from_phone_cb -> if (!isLocked) {
                val cb_weather = findViewById<CheckBox>(R.id.select_weather_picture_cb)
                // Captured before the asynchronous permission request so restoreCheckboxes can put
                // it back if no picture ends up being picked.
                weatherWasChecked = cb_weather.isChecked
                val cb_picture = findViewById<CheckBox>(R.id.select_picture_from_phone_cb)
                // Checking starts the permission flow, which continues in
                // onStoragePermissionGranted. Unchecking sets the mode to NONE and drops the
                // custom background right away.
                if (cb_picture.isChecked) {
                    pictureRequested = true;
                    PermissionHelper.requestPermission(context as EditAlarmActivity, Manifest.permission.READ_EXTERNAL_STORAGE, R.string.storage_needs_permission_granted_pictures, this::onStoragePermissionGranted, this::onStoragePermissionDenied)
                } else {
                    currentAlarm!!.weatherMode = AlarmWeatherMode.NONE
                    currentAlarm!!.backgroundColor = -1
                    afterPictureChange()
                    notifyAlarmChanged()
                }
            }
            R.id.select_picture_from_phone -> if (!isLocked) {
                // The image button always opens the chooser, even when the alarm already has a
                // picture.
                pictureRequested = false;
                PermissionHelper.requestPermission(context as EditAlarmActivity, Manifest.permission.READ_EXTERNAL_STORAGE, R.string.storage_needs_permission_granted_pictures, this::onStoragePermissionGranted, this::onStoragePermissionDenied)
            }
            R.id.blur_picture_cb -> if (!isLocked) {
                // Toggles the value stored on the alarm rather than reading the checkbox state.
                currentAlarm!!.blurPicture = !currentAlarm!!.blurPicture
                notifyAlarmChanged()
            }
        }

    }

    /**
     * Marks the picture as the chosen background, unchecks the weather option and drops the swatch colors.
     */
    private fun resetToPicture() {
        if (currentAlarm == null) return

        findViewById<CheckBox>(R.id.select_picture_from_phone_cb).isChecked=true;
        findViewById<CheckBox>(R.id.select_weather_picture_cb).isChecked=false;
        pickerColors = null;
        textPickerColors = null;
        updateIcons()
        updateBlurEnabled(false)
        // Passing true here makes this the one call that flushes the activity.
        updateTransparentEnabled(true)
    }

    /**
     * Restores the checkboxes and the background mode when no picture was picked.
     */
    fun restoreCheckboxes() {
        // Unchecks the picture box and re-applies WEATHER if it was on before. Otherwise the mode
        // becomes NONE only when the alarm has no picture, so an existing picture mode is kept.
        // The saved flag is then cleared.
        if (currentAlarm == null) return

        findViewById<CheckBox>(R.id.select_picture_from_phone_cb).isChecked=false;
        findViewById<CheckBox>(R.id.select_weather_picture_cb).isChecked=weatherWasChecked;

        if (weatherWasChecked) {
            currentAlarm!!.applyWeatherMode(AlarmWeatherMode.WEATHER);
        } else {
            if (currentAlarm!!.pictureUri == null) {
                currentAlarm!!.applyWeatherMode(AlarmWeatherMode.NONE);
            }
        }
        weatherWasChecked = false;

        updateBlurEnabled(false);
        updateTransparentEnabled(true);
    }

    companion object {
        /**
         * Tag passed to Logger when the cache copy fails.
         */
        private val TAG = "dorroroEdtAlrIntCrd"
    }
}
