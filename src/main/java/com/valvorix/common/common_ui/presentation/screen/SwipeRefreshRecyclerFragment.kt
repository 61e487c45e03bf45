package com.valvorix.common.common_ui.presentation.screen

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import etalon.sports.ru.R

/** A screen that is a list under pull-to-refresh; pulling calls [onRefresh]. */
abstract class SwipeRefreshRecyclerFragment : Fragment(R.layout.fragment_swipe_refresh_recycler) {

    class Binding(val root: SwipeRefreshLayout, val recyclerView: RecyclerView)

    private var viewBinding: Binding? = null

    /** The view's binding, from onViewCreated to onDestroyView. */
    protected val binding get() = checkNotNull(viewBinding) { "no view" }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout root must be a SwipeRefreshLayout that holds a recyclerView, or the cast or
        // the lookup fails.
        viewBinding = Binding(view as SwipeRefreshLayout, view.findViewById(R.id.recyclerView))
        view.setOnRefreshListener { onRefresh() }
    }

    override fun onDestroyView() {
        // Dropped so that no views are held after they are destroyed. binding throws from here on.
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * By default a pull does the same as the reload button.
     */
    open fun onRefresh() = reloadDataClick()

    open fun reloadDataClick() = Unit

    /** Allows pull-to-refresh, or not while the screen loads or shows an error; a running refresh ends. */
    fun setSwipeRefreshEnabled(enabled: Boolean) {
        binding.root.isEnabled = enabled
        binding.root.isRefreshing = false
    }
}
