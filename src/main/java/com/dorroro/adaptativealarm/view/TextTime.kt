package com.dorroro.adaptativealarm.view

/** The patterns of a time shown in 24 hours or in 12 hours with its AM/PM mark. */
object TextTime {
    val format24Hours: CharSequence = "H:mm"
    val format12Hours: CharSequence = "h:mm a"
}
