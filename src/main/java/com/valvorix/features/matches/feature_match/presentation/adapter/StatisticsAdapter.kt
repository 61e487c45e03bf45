/*
 * Renders statistic lines, the last-matches header and rows, an ad slot and an error row, wiring
 * each clickable part to a constructor callback. Any other type gives null, so a parent adapter
 * can look elsewhere.
 */
package com.valvorix.features.matches.feature_match.presentation.adapter

import com.valvorix.common.common_ui.presentation.adapter.Part
import com.valvorix.common.common_ui.presentation.adapter.Row
import com.valvorix.common.common_ui.presentation.adapter.RowsAdapter
import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.features.matches.feature_match.domain.model.AdModel
import com.valvorix.features.matches.feature_match.domain.model.ErrorModel
import com.valvorix.features.matches.feature_match.domain.model.LastFiveHeaderModel
import com.valvorix.features.matches.feature_match.domain.model.LastMatchModel
import com.valvorix.features.matches.feature_match.domain.model.ShowMoreStatisticsModel
import com.valvorix.features.matches.feature_match.domain.model.StatisticModel

/** The match's statistics, the teams' last matches and an ad. */
class StatisticsAdapter(
    private val retryLoadData: () -> Unit,
    private val onItemShowMoreStatisticsClick: () -> Unit,
    private val openMatch: (String) -> Unit,
    private val expandLastMatches: (LastFiveHeaderModel) -> Unit,
    private val adsDelegate: AdsDelegate,
    private val onAdShown: (String) -> Unit,
    private val onAdClicked: (String) -> Unit,
) : RowsAdapter() {

    /**
     * A statistic shows the home value, its name, then the away value. The last-matches header
     * reads Hide when expanded and Last matches otherwise, and its tap passes the whole header
     * model to expandLastMatches. An ad row takes its text from adsDelegate for the place id. It
     * reports that id through onAdShown when shown and through onAdClicked when tapped.
     */
    override fun rows(item: Any?) = when (item) {
        is StatisticModel -> listOf(Row(listOf(Part("${item.home}"), Part(item.name), Part("${item.away}"))))
        is ShowMoreStatisticsModel -> listOf(Row(listOf(Part("Show more", onClick = onItemShowMoreStatisticsClick))))
        is LastFiveHeaderModel -> listOf(
            Row(listOf(Part("${item.logo} ${item.name}"), Part(if (item.expanded) "Hide" else "Last matches") { expandLastMatches(item) }), header = true),
        )
        is LastMatchModel -> listOf(Row(listOf(Part(item.result), Part(item.title) { openMatch(item.id) })))
        is AdModel -> listOf(
            Row(listOf(Part(adsDelegate.content(item.placeId)) { onAdClicked(item.placeId) }), onShown = { onAdShown(item.placeId) }),
        )
        is ErrorModel -> listOf(Row(listOf(Part("Could not load"), Part("Retry", onClick = retryLoadData))))
        else -> null
    }
}
