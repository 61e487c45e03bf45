package com.valvorix.core.core_navigation_api

/** Navigation from the screens: this program's match screen, the pages of the larger app, back. */
interface AppNavigator {

    /**
     * Opens within this program. The other methods open pages of the larger app.
     */
    fun openMatch(matchId: String)

    fun openTeam(teamId: String)

    fun openPlayer(playerId: String)

    fun openTournament(tournamentId: String)

    /** A tag page: a team, player, tournament, stadium or referee by its tag id. */
    fun openTag(tagId: String)

    fun openProfile()

    fun openProfileNotifications()

    fun back()
}
