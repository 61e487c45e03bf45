/*
 * Renders the table selector and a chosen table. The chosen table shows its standings under a
 * header row first, then one row per play-off pair with a button for each of its matches. A table
 * can have both, either or neither. Other types give null.
 */
package com.valvorix.features.matches.feature_match.presentation.adapter

import com.valvorix.common.common_models.domain.table.PlayOffPairModel
import com.valvorix.common.common_models.domain.table.TableModel
import com.valvorix.common.common_ui.presentation.ScrollChangeMediator
import com.valvorix.common.common_ui.presentation.adapter.Part
import com.valvorix.common.common_ui.presentation.adapter.Row
import com.valvorix.common.common_ui.presentation.adapter.RowsAdapter
import com.valvorix.features.matches.feature_match.domain.model.ErrorModel
import com.valvorix.features.matches.feature_match.domain.model.TableSelectorModel

/** The tables to choose from and the one chosen: standings (the match's teams marked) or play-off pairs. */
class TableAdapter(
    private val onItemSelected: (TableModel) -> Unit,
    scrollChangeMediator: ScrollChangeMediator?,
    private val onReloadFaultsClick: () -> Unit,
    private val openTeamTag: (String) -> Unit,
    private val pairClickListener: (PlayOffPairModel) -> Unit,
    private val onMatchClicked: (String) -> Unit,
) : RowsAdapter(scrollChangeMediator) {

    /**
     * The selector flags the table whose id equals the selected one's, so a different instance
     * with the same id still counts; with no selection, nothing is flagged. Pair buttons are
     * numbered from 1: a pair with two match ids gets Match 1 and Match 2.
     */
    override fun rows(item: Any?) = when (item) {
        is TableSelectorModel -> listOf(Row(item.tables.map { Part(it.name, it.id == item.selected?.id) { onItemSelected(it) } }))
        is TableModel -> standings(item) + item.pairs.map { pair ->
            Row(
                listOf(Part("${pair.title} ${pair.score}") { pairClickListener(pair) }) +
                    pair.matchIds.mapIndexed { index, id -> Part("Match ${index + 1}") { onMatchClicked(id) } },
            )
        }
        is ErrorModel -> listOf(Row(listOf(Part("Could not load"), Part("Retry", onClick = onReloadFaultsClick))))
        else -> null
    }

    /**
     * A table without rows gets no header row either. Rows for the match's own teams are drawn as
     * header rows.
     */
    private fun standings(table: TableModel) = if (table.rows.isEmpty()) {
        emptyList()
    } else {
        listOf(Row(listOf("#", "Team", "Played", "Points").map { Part(it) }, header = true, wide = true)) +
            table.rows.map {
                val parts = listOf(Part("${it.position}"), Part(it.teamName) { openTeamTag(it.teamId) }, Part("${it.played}"), Part("${it.points}"))
                Row(parts, header = it.marked, wide = true)
            }
    }
}
