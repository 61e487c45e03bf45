// Stand-in for the analytics service (not part of this program): records each event with its
// screen parameters, where a run can read them, and logs it.
package stubs

import android.util.Log

object Analytics {

    val events = mutableListOf<Pair<Map<String, Any>, Map<String, Any>>>()

    fun logEvent(event: Map<String, Any>, params: Map<String, Any>) {
        events += event to params
        Log.i("Analytics", "$event $params")
    }
}
