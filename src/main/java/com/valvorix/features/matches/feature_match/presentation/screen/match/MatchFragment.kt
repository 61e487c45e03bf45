/*
 * Shows a match's details as a swipe-to-refresh list driven by an Orbit MVI view model.
 * Dependencies are injected in onAttach, and the view model is then created from the injected
 * factory on first use. onViewCreated creates a scroll mediator, builds the adapter with view
 * model callbacks, and starts observing state and side effects for the view's lifetime. Each state
 * refreshes the list and the pull-to-refresh switch. Side effects open a dialog or a snackbar; the
 * fragment keeps at most one of each and dismisses them when the view is destroyed.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.match

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.valvorix.common.common_strings.R
import com.valvorix.common.common_ui.presentation.ScrollChangeMediator
import com.valvorix.common.common_ui.presentation.extensions.androidDialog
import com.valvorix.common.common_ui.presentation.extensions.createDescriptionDialog
import com.valvorix.common.common_ui.presentation.screen.SwipeRefreshRecyclerFragment
import com.valvorix.common.common_utils.intent.share.ShareHelper
import com.valvorix.core.core_ads.presentation.AdsDelegate
import com.valvorix.features.matches.feature_match.di.FeatureMatchComponent
import com.valvorix.features.matches.feature_match.presentation.adapter.MatchAdapter
import com.valvorix.features.matches.feature_match.presentation.screen.common.CommonMatchSideEffect
import com.valvorix.features.matches.feature_match.presentation.screen.match.state.MatchScreenState
import com.valvorix.features.matches.feature_match.presentation.screen.match.view_model.MatchViewModel
import javax.inject.Inject
import org.orbitmvi.orbit.viewmodel.observe

class MatchFragment : SwipeRefreshRecyclerFragment() {

    companion object Factory {

        /**
         * The id is stored under the "arg_match_id" key, so any code that reads it back must use
         * the same key.
         */
        fun newInstance(matchId: String): MatchFragment {
            val fragment = MatchFragment()
            fragment.arguments = bundleOf(
                "arg_match_id" to matchId,
            )
            return fragment
        }
    }

    @Inject
    lateinit var factoryCreator: dagger.Lazy<ViewModelProvider.Factory>

    @Inject
    lateinit var adsDelegatesProvider: dagger.Lazy<AdsDelegate>

    /**
     * The factory is resolved on first access, which only works after onAttach has filled
     * factoryCreator.
     */
    private val viewModel: MatchViewModel by viewModels { factoryCreator.get() }
    /**
     * A new mediator is created for each view and cleared in onDestroyView. The adapter captures
     * the current value, so initRecycler must run after it is assigned.
     */
    private var scrollChangeMediator: ScrollChangeMediator? = null
    private var dialog: Dialog? = null
    private var snackbar: Snackbar? = null

    private fun initRecycler() {
        binding.recyclerView.apply {
            adapter = MatchAdapter(
                scrollChangeMediator,
                adsDelegatesProvider.get(),
                viewModel::showMoreMatchEvents,
                viewModel::openTeam,
                viewModel::openPlayer,
                viewModel::teamLineUpSwitcherChanged,
                viewModel::teamLineUpTabSwitcherChanged,
                viewModel::reloadData,
                viewModel::openMatch,
                viewModel::showMoreStatistics,
                viewModel::expandLastMatches,
                viewModel::openPlayerTag,
                viewModel::openTeamTag,
                viewModel::adShown,
                viewModel::adClick,
                viewModel::openStadium,
                viewModel::openReferee,
                viewModel::openTournament,
                viewModel::changeSubscriptionStatusListener,
                viewModel::pairClickListener,
                viewModel::matchClickListener,
                viewModel::selectBroadcastButton,
                viewModel::showMoreBroadcast,
                { link ->
                    ShareHelper.share(
                        requireContext(),
                        link,
                    )
                },
                viewModel::itemSelected,
            )
            // With the animator removed, list updates from each submit are applied without item
            // animations.
            itemAnimator = null
        }
    }
    private fun render(state: MatchScreenState) {
        scrollChangeMediator?.reset()
        binding.apply {
            // Refresh is allowed only when the screen is not loading and has no error. For
            // example, isLoading=false with error=null enables it, while any non-null error
            // disables it.
            setSwipeRefreshEnabled(!state.isLoading && state.error == null)
        }
        (binding.recyclerView.adapter as? MatchAdapter)?.submitItems(state.items)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit fields are set before anything can
        // create the view model.
        FeatureMatchComponent.initAndGet().inject(this)
        super.onAttach(context)
    }

    override fun onRefresh() {
        viewModel.reloadData()
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        dialog = null
        snackbar?.dismiss()
        snackbar = null
        scrollChangeMediator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scrollChangeMediator = ScrollChangeMediator(viewLifecycleOwner.lifecycleScope)
        initRecycler()
        // Observation is tied to viewLifecycleOwner, so render and sideEffect never run after the
        // binding is gone.
        viewModel.observe(
            viewLifecycleOwner,
            state = ::render,
            sideEffect = ::sideEffect,
        )
    }

    private fun showMatchSubscriptionDescription() {
        // If androidDialog supplies a dialog, that dialog is shown instead and the description is
        // skipped.
        if (showAndroidDialog() != null) return
        dialog?.dismiss()
        dialog = requireContext().createDescriptionDialog(
            getString(R.string.R4),
            getString(R.string.h4),
            viewModel::setShowMatchNotificationsDescription,
        )
        dialog?.show()
    }

    /**
     * Returns null when androidDialog yields nothing. Otherwise it replaces and shows the current
     * dialog and returns non-null.
     */
    private fun showAndroidDialog() = androidDialog(requireContext())?.let {
        dialog?.dismiss()
        dialog = it
        dialog?.show()
    }

    private fun showSnackbar() {
        // Dismissing the previous snackbar keeps repeated side effects from stacking messages.
        snackbar?.dismiss()
        snackbar = Snackbar.make(binding.root, R.string.x2, Snackbar.LENGTH_SHORT)
        snackbar?.show()
    }

    private fun sideEffect(sideEffect: CommonMatchSideEffect) {
        // The when is exhaustive over the three side effects, so adding a new case requires
        // handling it here.
        when (sideEffect) {
            CommonMatchSideEffect.ShowDialog -> showAndroidDialog()
            CommonMatchSideEffect.ShowSnackbar -> showSnackbar()
            CommonMatchSideEffect.ShowSubscriptionDescription -> showMatchSubscriptionDescription()
        }
    }
}
