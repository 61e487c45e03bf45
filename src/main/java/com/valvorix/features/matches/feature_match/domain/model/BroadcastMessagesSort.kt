/*
 * The two time orders for broadcast messages: newest first or oldest first.
 */
package com.valvorix.features.matches.feature_match.domain.model

enum class BroadcastMessagesSort {
    NEWEST_TO_OLDEST,
    OLDEST_TO_NEWEST
}
