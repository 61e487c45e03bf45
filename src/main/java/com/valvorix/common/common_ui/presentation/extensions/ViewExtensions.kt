/*
 * Sets a view's background from a color resource, resolved against the view's context.
 */
package com.valvorix.common.common_ui.presentation.extensions

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun View.setBackgroundColorRes(@ColorRes color: Int) = setBackgroundColor(ContextCompat.getColor(context, color))
