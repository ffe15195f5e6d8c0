package com.dorroro.adaptativealarm.model

/*
This class is created after computed conditions depending on current date, for instance,
returns a string to be displayed. Need to throw an error if something goes wrong
 */
data class ComputedString(var value : String = "",
                          var error : Error = Error.NO_ERROR)
