/*
 * Named analytics events, each turned into an event-and-value parameter map.
 */
package analytics

enum class AnalyticsEvent(private val eventName: String) {
    TIME_ON_SPLASH("time_on_splash");

    fun withValue(value: Any): Map<String, Any> = mapOf("event" to eventName, "value" to value)
}
