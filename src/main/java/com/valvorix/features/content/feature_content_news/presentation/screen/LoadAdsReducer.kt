/*
 * A reducer that stores an ads header in ContentState through stateReducer.setAdsHeader.
 * LoadAdsAction passes it the header it received.
 */
package com.valvorix.features.content.feature_content_news.presentation.screen

import com.valvorix.common.common_models.domain.ads.AdsHeader
import com.valvorix.features.content.feature_content_core.presentation.screen.ContentState
import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal class LoadAdsReducer(private val viewModel: NewsViewModel, private val adsHeader: AdsHeader?) :
    (SimpleContext<ContentState>) -> ContentState {
    override fun invoke(reduce: SimpleContext<ContentState>): ContentState = applyAds(reduce = reduce)

    /**
     * The adsHeader may be null, and it reaches setAdsHeader without any check or default. How a
     * null header affects the state is decided there.
     */
    private fun applyAds(reduce: SimpleContext<ContentState>): ContentState {
        return with(viewModel) {
            stateReducer.setAdsHeader(
                state = reduce.state,
                adsHeader = adsHeader,
            )
        }
    }
}
