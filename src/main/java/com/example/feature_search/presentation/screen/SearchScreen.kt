/*
 * Stateless Compose layout for search: a top row of back, profile and notification buttons, a
 * single-line query field, retry and loading indicators driven by SearchState, and a lazy list of
 * matching tags. Every user action goes straight to a callback. The caller owns the query text and
 * the list scroll state, so it can scroll the list from outside.
 */
package com.example.feature_search.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.feature_search.domain.model.Tag
import com.example.feature_search.presentation.screen.state.SearchState

@Composable
internal fun SearchScreen(
    query: String,
    goBack: () -> Unit,
    isInSearchStack: Boolean,
    openTag: (Tag) -> Unit,
    state: SearchState,
    onRetryConnection: () -> Unit,
    openProfile: () -> Unit,
    openUserNotifications: () -> Unit,
    lazyListState: LazyListState,
    updatePattern: (String) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        Row {
            if (isInSearchStack) TextButton(onClick = goBack) { Text("Back") }
            TextButton(onClick = openProfile) { Text("Profile") }
            TextButton(onClick = openUserNotifications) { Text("Notifications") }
        }
        // The field shows the passed query, not state.pattern; each keystroke goes to
        // updatePattern.
        TextField(
            value = query,
            onValueChange = updatePattern,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search") },
            singleLine = true,
        )
        // Retry shows above the list while isError is set; tags already in state stay listed below
        // it.
        if (state.isError) Button(onClick = onRetryConnection, Modifier.padding(16.dp)) { Text("Retry") }
        if (state.isLoading) CircularProgressIndicator(Modifier.padding(16.dp))
        LazyColumn(state = lazyListState) {
            // Keying by tag id ties each row to its tag as results change; LazyColumn needs these
            // ids to be unique within one result.
            items(state.tags, key = { it.id }) { tag ->
                Text(tag.name, Modifier.fillMaxWidth().clickable { openTag(tag) }.padding(16.dp))
            }
        }
    }
}
