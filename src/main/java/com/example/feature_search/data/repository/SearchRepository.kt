/*
 * Fetches tags matching a pattern from the backend on the IO dispatcher and maps the returned
 * array into Tag models.
 */
package com.example.feature_search.data.repository

import com.example.feature_search.domain.model.Tag
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stubs.Backend

class SearchRepository @Inject constructor() {

    /** Tags whose name matches the pattern; the backend filters them. */
    suspend fun tags(pattern: String): List<Tag> = withContext(Dispatchers.IO) {
        val tags = Backend.tags(pattern)
        // Builds one Tag per array element, in the backend's order; an empty array gives an empty
        // list.
        List(tags.length()) {
            val tag = tags.getJSONObject(it)
            Tag(tag.getString("id"), tag.getString("name"))
        }
    }
}
