// Stand-in for the ads service (not part of this program): gives each ad place a plain ad and
// records its impressions and clicks where a run can read them.
package stubs

import android.util.Log

object Ads {

    val impressions = mutableListOf<String>()
    val clicks = mutableListOf<String>()

    fun content(placeId: String) = "Advertisement ($placeId)"

    fun impression(placeId: String) {
        impressions += placeId
        Log.i("Ads", "shown $placeId")
    }

    fun click(placeId: String) {
        clicks += placeId
        Log.i("Ads", "clicked $placeId")
    }
}
