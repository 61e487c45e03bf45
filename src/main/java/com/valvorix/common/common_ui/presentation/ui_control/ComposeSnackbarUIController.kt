/*
 * Holds the snackbar text as a state flow that Compose collects. show sets the text and, three
 * seconds later in the owner's lifecycle scope, clears it.
 */
package com.valvorix.common.common_ui.presentation.ui_control

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ComposeSnackbarUIController @Inject constructor() {

    private val state = MutableStateFlow<String?>(null)

    @Composable
    fun collectAsState() = state.collectAsState()

    fun show(text: String, lifecycleOwner: LifecycleOwner) {
        state.value = text
        lifecycleOwner.lifecycleScope.launch {
            delay(3000L)
            // compareAndSet clears the text only if no different text replaced it meanwhile.
            state.compareAndSet(text, null)
        }
    }
}
