package com.valvorix.features.matches.feature_match.presentation.screen.common

/**
 * One-off events for the screen, posted apart from the rendered state and never kept in it.
 */
sealed interface CommonMatchSideEffect {

    /** Notifications were turned on: the system's dialog where the app's notifications are off. */
    data object ShowDialog : CommonMatchSideEffect

    /** An action on the match failed. */
    data object ShowSnackbar : CommonMatchSideEffect

    /** Turning notifications on the first time: the system's dialog, or else the description to approve. */
    data object ShowSubscriptionDescription : CommonMatchSideEffect
}
