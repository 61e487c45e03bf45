/*
 * Wraps Compose content in a ComposeView for a fragment; requireContext throws unless the fragment
 * is attached.
 */
package com.valvorix.common.common_ui.presentation.compose.extensions

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

fun Fragment.createComposeView(content: @Composable () -> Unit) =
    ComposeView(requireContext()).apply { setContent(content) }
