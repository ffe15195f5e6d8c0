package adapters

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The choices of a drop-down field, one text a row.
 */
class StringArrayAdapter(context: Context, layoutResId: Int, items: Array<String>) :
    ArrayAdapter<String>(context, layoutResId, items)
