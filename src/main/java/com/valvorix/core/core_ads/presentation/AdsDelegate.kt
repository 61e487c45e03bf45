package com.valvorix.core.core_ads.presentation

import javax.inject.Inject
import stubs.Ads

/** The screens' access to the ads service: an ad place's content, its impressions and clicks. */
class AdsDelegate @Inject constructor() {

    fun content(placeId: String) = Ads.content(placeId)

    /**
     * Impressions and clicks are reported per place id.
     */
    fun shown(placeId: String) = Ads.impression(placeId)

    fun clicked(placeId: String) = Ads.click(placeId)
}
