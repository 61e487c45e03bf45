/*
 * Applies a loaded ads header to the screen state through a single LoadAdsReducer reduction. A
 * null header is forwarded unchanged.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.common.common_models.domain.ads.AdsHeader
import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleSyntax
import org.orbitmvi.orbit.syntax.simple.reduce

internal class LoadAdsAction(
    private val intent: SimpleSyntax<ContentState, NewsSideEffect>,
    private val viewModel: NewsViewModel,
) {
    suspend operator fun invoke(adsHeader: AdsHeader?) {
        intent.reduce(
            LoadAdsReducer(
                viewModel = viewModel,
                adsHeader = adsHeader,
            )
        )
    }
}
