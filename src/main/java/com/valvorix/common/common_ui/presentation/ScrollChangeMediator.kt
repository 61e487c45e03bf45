package com.valvorix.common.common_ui.presentation

import android.widget.HorizontalScrollView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Keeps the wide rows of a list scrolled sideways together, for as long as its scope lives. */
class ScrollChangeMediator(scope: CoroutineScope) {

    private val offset = MutableStateFlow(0)
    private val views = mutableSetOf<HorizontalScrollView>()

    init {
        // Every attached view follows each new offset until the scope ends.
        scope.launch { offset.collect { x -> views.forEach { it.scrollTo(x, 0) } } }
    }

    fun attach(view: HorizontalScrollView) {
        views += view
        // A newly attached view starts at the shared offset.
        view.scrollTo(offset.value, 0)
        // A sideways scroll of any attached view becomes the offset that the others follow.
        view.setOnScrollChangeListener { _, x, _, _, _ -> offset.value = x }
    }

    /** Back to the start, as for a new list. */
    fun reset() {
        offset.value = 0
    }
}
