package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import com.valvorix.common.common_models.domain.table.TableModel

/** The match's tournament, its notifications and its link, above the main card. */
data class MatchHeaderModel(val tournamentId: String, val tournamentName: String, val subscribed: Boolean, val link: String) :
    BaseModel("header")

/**
 * teamLogo is the logo of the side named by the event.
 */
data class MatchEventModel(
    val id: String,
    val minute: Int,
    val teamLogo: String,
    val text: String,
    val playerId: String,
    val playerName: String,
) : BaseModel(id)

/**
 * substitute separates bench players from the starting line-up.
 */
data class LineUpPlayerModel(val id: String, val name: String, val number: Int, val substitute: Boolean) : BaseModel(id)

data class StatisticModel(val name: String, val home: Int, val away: Int) : BaseModel(name)

/**
 * A single object, so every show-more item is equal.
 */
data object ShowMoreStatisticsModel : BaseModel("show_more_statistics")

/** result: W, D or L for the team whose last matches these are. */
data class LastMatchModel(val id: String, val title: String, val result: String) : BaseModel(id)

/**
 * The same placeId is what the ad delegate and the shown and click callbacks get.
 */
data class AdModel(val placeId: String) : BaseModel(placeId)

data class BroadcastMessageModel(val id: String, val minute: Int, val text: String, val keyMoment: Boolean) : BaseModel(id)

data class MoreBroadcastsModel(val loading: Boolean) : BaseModel("more_broadcasts")

/** The tables to choose from, with the one shown. */
data class TableSelectorModel(val tables: List<TableModel>, val selected: TableModel?) : BaseModel("table_selector")

/**
 * Shares the "error" key with every other error item.
 */
data class ErrorModel(val error: Throwable) : BaseModel("error")
