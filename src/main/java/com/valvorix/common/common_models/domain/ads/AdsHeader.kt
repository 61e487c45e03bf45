package com.valvorix.common.common_models.domain.ads

/** The ad line above a screen's content and the link it opens. */
data class AdsHeader(
    val id: String,
    val text: String,
    val link: String,
)
