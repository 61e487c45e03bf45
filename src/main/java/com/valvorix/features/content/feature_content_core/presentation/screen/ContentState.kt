package com.valvorix.features.content.feature_content_core.presentation.screen

import com.valvorix.common.common_models.domain.ads.AdsHeader

/** A content item's comments, the id of the comment being edited and the ads header. */
data class ContentState(
    val comments: List<Comment> = emptyList(),
    val editingId: String? = null,
    val adsHeader: AdsHeader? = null,
)

/** A comment; [parentId] is the comment it answers, and a parent shows its answers once [expanded]. */
data class Comment(
    val id: String,
    val author: String,
    val text: String,
    val parentId: String?,
    val expanded: Boolean = false,
)
