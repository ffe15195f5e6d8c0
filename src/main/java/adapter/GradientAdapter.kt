package adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.model.Gradient
import com.dorroro.adaptativealarm.presentation.editalarm.dialog.SelectGradientDialog

/**
 * The gradients, each drawn with its colours; the one chosen becomes the dialog's.
 */
class GradientAdapter(private val context: Context, private val dialog: SelectGradientDialog) :
    RecyclerView.Adapter<GradientAdapter.Holder>() {
    private val gradients = mutableListOf<Gradient>()

    class Holder(val button: RadioButton) : RecyclerView.ViewHolder(button)

    fun addGradient(gradient: Gradient) {
        gradients.add(gradient)
        notifyItemInserted(gradients.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.select_calendar_item, parent, false) as RadioButton)

    override fun getItemCount() = gradients.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val gradient = gradients[position]
        holder.button.text = gradient.title
        holder.button.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            gradient.gradientColors.flatMap { listOf(it.topAndHalfColor.toArgb(), it.bottomAndHalfColor.toArgb()) }.toIntArray())
        holder.button.isChecked = gradient == dialog.currentGradient
        holder.button.setOnClickListener { dialog.currentGradient = gradient }
    }
}
