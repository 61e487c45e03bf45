/*
 * Named analytics screens, each turned into a one-entry screen parameter map.
 */
package analytics

enum class AnalyticsScreen(private val screenName: String) {
    SPLASH("splash");

    fun params(): Map<String, Any> = mapOf("screen" to screenName)
}
