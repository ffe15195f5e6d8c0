package backgrounds

import android.net.Uri
import androidx.compose.ui.graphics.Color
import com.dorroro.adaptativealarm.model.Background

/** What an alarm shows behind it: its kind, its picture and its colour. */
data class BackgroundSettings(val type: Background, val picture: Uri?, val color: Color?)
