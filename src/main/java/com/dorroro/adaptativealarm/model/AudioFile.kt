/*
 * Holds a track's artist, album and song names, each empty by default.
 */
package com.dorroro.adaptativealarm.model

data class AudioFile(val artist: String = "",
                     val album: String = "",
                     val song: String = "")
