package com.valvorix.common.common_models.domain.table

/** A tournament table: its standings, or its play-off pairs. */
data class TableModel(
    val id: String,
    val name: String,
    val rows: List<TableRowModel>,
    val pairs: List<PlayOffPairModel>,
)

/** marked: the team plays in the match the table is shown for. */
data class TableRowModel(
    val position: Int,
    val teamId: String,
    val teamName: String,
    val played: Int,
    val points: Int,
    val marked: Boolean,
)

/**
 * A play-off pair: its title, its score as text, and the ids of its matches.
 */
data class PlayOffPairModel(
    val id: String,
    val title: String,
    val score: String,
    val matchIds: List<String>,
)
