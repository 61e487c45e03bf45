/*
 * Shows match statistics in a swipe-to-refresh recycler list driven by StatisticsViewModel through
 * Orbit's observe. Dependencies are injected in onAttach, and the view model is built lazily from
 * the injected factory, so injection must run before anything touches viewModel. The adapter's
 * callbacks forward clicks, retries and ad events to the view model. Each emitted state goes
 * through render, which replaces the list items, toggles pull-to-refresh and may restore the
 * scroll position.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.statistics

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.common.common_ui.presentation.screen.SwipeRefreshRecyclerFragment
import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.features.matches.feature_match.di.FeatureMatchComponent
import com.valvorix.features.matches.feature_match.presentation.adapter.StatisticsAdapter
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.state.StatisticsScreenState
import com.valvorix.features.matches.feature_match.presentation.screen.statistics.view_model.StatisticsViewModel
import dagger.Lazy
import javax.inject.Inject
import org.orbitmvi.orbit.viewmodel.observe

class StatisticsFragment : SwipeRefreshRecyclerFragment() {

    @Inject
    lateinit var factoryCreator: Lazy<ViewModelProvider.Factory>

    @Inject
    lateinit var adsDelegatesProvider: Lazy<AdsDelegate>

    /**
     * The by viewModels delegate is lazy, so factoryCreator is read on first use; an access before
     * onAttach injection throws UninitializedPropertyAccessException.
     */
    private val viewModel: StatisticsViewModel by viewModels { factoryCreator.get() }

    override fun reloadDataClick() {
        viewModel.loadData()
    }

    companion object Factory {
        /**
         * Arguments set here are kept by the framework across fragment recreation, so the match id
         * outlives configuration changes.
         */
        fun newInstance(matchId: String): StatisticsFragment {
            val fragment = StatisticsFragment()
            // This key must match the one MatchViewModelFactory reads from DEFAULT_ARGS_KEY.
            fragment.arguments = bundleOf("arg_match_id" to matchId)
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the lateinit fields are already set when any
        // later lifecycle code reaches viewModel.
        FeatureMatchComponent.initAndGet()
            .inject(this)
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, not only on first display.
        viewModel.onScreenResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        // Observing with viewLifecycleOwner stops render once the view is destroyed, so it never
        // touches a stale binding.
        viewModel.observe(viewLifecycleOwner, state = ::render)
    }

    private fun initRecycler() {
        with(binding.recyclerView) {
            adapter = StatisticsAdapter(
                retryLoadData = { reloadDataClick() },
                onItemShowMoreStatisticsClick = { viewModel.showMoreStatistics() },
                openMatch = viewModel::openMatch,
                expandLastMatches = { view ->
                    viewModel.expandLastMatches(view)
                },
                adsDelegate = adsDelegatesProvider.get(),
                onAdShown = { id ->
                    viewModel.adShown(id)
                },
                onAdClicked = { id ->
                    viewModel.adClick(id)
                },
            )
            // Removing the animator means setItems updates swap rows without change animations.
            itemAnimator = null
        }
    }

    private fun render(state: StatisticsScreenState) {
        with(binding.recyclerView) {
            // The first visible position is captured before the new items are set; without a
            // LinearLayoutManager it falls back to 0.
            val pastVisibleItems =
                (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
            // Pull-to-refresh is allowed only for a settled, error-free state: isLoading true or
            // any error disables it.
            setSwipeRefreshEnabled(!state.isLoading && state.error == null)
            (adapter as? StatisticsAdapter)?.setItems(state.items)
            // When restoreScrollPosition is set, the scroll back to the captured position is
            // posted with a 3 ms delay instead of running immediately.
            if (state.restoreScrollPosition) postDelayed({ scrollToPosition(pastVisibleItems) }, 3)
        }
    }
}
