package com.dorroro.adaptativealarm.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.dorroro.adaptativealarm.showalarm.WearActivity
import com.dorroro.adaptativealarm.texts
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The watch's start command (README): starts the watch program as Android does (the manifest's
 * application, then the launcher activity), prints the texts of its first screen and writes a PNG
 * of it. It shows the next alarm of the phone's data item that the data layer's folder holds.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round")
class WatchStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(WearActivity::class.java, launch).setup().get()
        compose.waitUntil(10_000) { compose.texts().isNotEmpty() }
        println("First screen of ${activity.javaClass.simpleName}:")
        compose.texts().forEach { println("  $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File(System.getProperty("wakemeup.screenshots") ?: "target/screenshots").apply { mkdirs() }
        val png = File(dir, "watch_start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}
