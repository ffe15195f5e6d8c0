/*
 * Shows the host AlarmActivity's quote and title on a background tinted with the text colour.
 * Arguments set by newInstance are read in onCreate, and the view binding lives from onCreateView
 * until onDestroyView. Colours are applied in onViewCreated, and the text is filled in on each
 * onResume.
 */
package com.dorroro.adaptativealarm.view.alarminfos

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorroro.adaptativealarm.R
import com.dorroro.adaptativealarm.alarmscreen.AlarmActivity
import com.dorroro.adaptativealarm.utils.ColorUtils
import databinding.QuoteOfTheDayBinding

class QuoteOfTheDayInfosFragment : Fragment() {

    private var textColor = 0
    private var backColor = 0

    companion object {

        fun newInstance(textColor: Int, isWhiteTheme: Boolean, backColor: Int): QuoteOfTheDayInfosFragment =
            QuoteOfTheDayInfosFragment().apply {
                arguments = Bundle().apply {
                    putInt("ARG_TEXT_COLOR", textColor)
                    putBoolean("ARG_IS_WHITE_THEME", isWhiteTheme)
                    putInt("ARG_BACK_COLOR", backColor)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        textColor = requireArguments().getInt("ARG_TEXT_COLOR")
        requireArguments().getBoolean("ARG_IS_WHITE_THEME")
        backColor = requireArguments().getInt("ARG_BACK_COLOR")
    }


    private var _binding: QuoteOfTheDayBinding? = null
    /**
     * Gives non-null view access only between onCreateView and onDestroyView, otherwise the !!
     * throws; _binding is cleared on destroy so the fragment does not keep the old view.
     */
    private val binding: QuoteOfTheDayBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = QuoteOfTheDayBinding.inflate(inflater, container, false)
        binding.root.setBackgroundColor(backColor)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        val startQuote = resources.getString(R.string.start_quote)
        val endQuote = resources.getString(R.string.end_quote)

        // Requires the host to be an AlarmActivity; any other activity makes this cast throw.
        val activity = getActivity() as AlarmActivity
        // A null or empty quote shows the error string and leaves the title as it was.
        if (TextUtils.isEmpty(activity.quote)) {
            binding.quote.text = resources.getString(R.string.error_quote_of_the_day)
        } else {
            // Adding the parsed HTML to a String keeps only its text, so tags are removed and no
            // styling survives; the start and end quote strings wrap it.
            binding.quote.text =
                startQuote + Html.fromHtml(activity.quote) + endQuote
            binding.title.text = activity.quoteTitle
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.setTextColor(textColor)
        binding.quote.setTextColor(textColor)
        // The background view gets the text colour at 26 % opacity, so it stays faint against the
        // title and quote drawn in the full colour.
        binding.backgroundView.setBackgroundColor(
            ColorUtils.withOpacity(
                textColor,
                0.26f
            )
        )
    }

}
