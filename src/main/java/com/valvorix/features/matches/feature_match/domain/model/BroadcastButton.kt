/*
 * The two broadcast views a user can pick: all comments or key moments.
 */
package com.valvorix.features.matches.feature_match.domain.model

enum class BroadcastButton {
    ALL_COMMENTS,
    KEY_MOMENTS
}
