/*
 * Holds the match detail state in one object of read-only properties: untyped lists for each
 * section, team and extra info, broadcast paging and sort, loading and error fields, the current
 * table and the match state.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.match.MatchExtraInfo
import com.valvorix.common.common_models.domain.match.MatchState
import com.valvorix.common.common_models.domain.match.MatchTeamInfo
import com.valvorix.common.common_models.domain.table.TableModel

/**
 * This is not a data class, so it has no copy and equality is by identity. A new state is built
 * with named constructor arguments. Lists default to empty, except broadcasts and
 * broadcastMessagesMap, which default to null.
 */
class MatchDetailsModel(
    val id: String? = null,
    val data: List<*> = emptyList<Any>(),
    val fullStatistics: List<*> = emptyList<Any>(),
    val awayLineUp: List<*> = emptyList<Any>(),
    val homeLineUp: List<*> = emptyList<Any>(),
    val allMatchEvents: List<*> = emptyList<Any>(),
    val homeLastMatches: List<*> = emptyList<Any>(),
    val awayLastMatches: List<*> = emptyList<Any>(),
    val tableData: List<*> = emptyList<Any>(),
    val title: String? = null,
    val homeTeam: MatchTeamInfo? = null,
    val awayTeam: MatchTeamInfo? = null,
    val extraInfo: MatchExtraInfo? = null,
    val broadcastShowKeyMoments: Boolean = false,
    val broadcastNextPage: String? = null,
    val broadcasts: List<*>? = null,
    val broadcastMessagesMap: Map<*, *>? = null,
    val broadcastSort: BroadcastMessagesSort = BroadcastMessagesSort.NEWEST_TO_OLDEST,
    val broadcastPageLoading: Boolean = false,
    val error: Throwable? = null,
    val currentTable: TableModel? = null,
    val matchState: MatchState = MatchState.ALL
)
