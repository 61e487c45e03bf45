/*
 * Renders the table tab from the shared match data: a selector when there are several tables, then
 * the chosen table.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.table.view_model

import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchData
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenDependencies
import com.valvorix.features.matches.feature_match.presentation.screen.common.MatchScreenViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.table.state.TableScreenState

/** The tournament's tables for the match, its teams marked. */
class TableViewModel(matchId: String, dependencies: MatchScreenDependencies) :
    MatchScreenViewModel<TableScreenState>(matchId, dependencies, TableScreenState()) {

    /**
     * Picking a table only triggers a re-render; the shared load keeps that choice across reloads.
     */
    override fun render(data: MatchData) = TableScreenState(
        isLoading = data.isLoading,
        error = data.details.error,
        items = items(data) { tableItems(it) },
    )
}
