package com.valvorix.common.common_ui.presentation.listeners

/** A screen that handles the back press itself; true when it consumed it. */
interface BackPressListener {
    /**
     * False means the press was not consumed and is left to others.
     */
    fun onBackPressed(): Boolean
}
