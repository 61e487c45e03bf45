package com.example.feature_search.domain.model

/** A tag page (team, player, tournament...) that the search finds by name. */
data class Tag(val id: String, val name: String)
