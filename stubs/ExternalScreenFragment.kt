// Stand-in for the screens of the larger app that this program does not hold (main, news,
// comments, team, player, tournament, profile, tags...): records the destination and its id
// where a run can read them, logs it, and shows both.
package stubs

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class ExternalScreenFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(requireContext()).apply {
            val destination = requireArguments().getString("destination")!! to requireArguments().getString("id")!!
            opened += destination
            Log.i("ExternalScreen", "opened $destination")
            text = "${destination.first} ${destination.second}"
            textSize = 24f
        }

    companion object {
        /** Destinations opened so far, with their ids. */
        val opened = mutableListOf<Pair<String, String>>()

        fun newInstance(destination: String, id: String) =
            ExternalScreenFragment().apply { arguments = bundleOf("destination" to destination, "id" to id) }
    }
}
