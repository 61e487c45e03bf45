/*
 * Shows a match's broadcast list in a swipe-refresh recycler, driven by an Orbit view model.
 * Injection runs in onAttach. onViewCreated then builds the adapter, whose callbacks forward to
 * the view model, and observes state and side effects on the view lifecycle. render toggles
 * pull-to-refresh and pushes items to the adapter. Side effects show a snackbar or dialogs, each
 * held in a field so a new one replaces the old and both are dismissed when the view is destroyed.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.broadcast

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import com.valvorix.common.common_strings.R
import com.valvorix.common.common_ui.presentation.extensions.androidDialog
import com.valvorix.common.common_ui.presentation.extensions.createDescriptionDialog
import com.valvorix.common.common_ui.presentation.screen.SwipeRefreshRecyclerFragment
import com.valvorix.common.common_utils.intent.share.ShareHelper
import com.valvorix.features.matches.feature_match.di.FeatureMatchComponent
import com.valvorix.features.matches.feature_match.presentation.adapter.BroadcastAdapter
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.state.BroadcastScreenState
import com.valvorix.features.matches.feature_match.presentation.screen.broadcast.view_model.BroadcastViewModel
import com.valvorix.features.matches.feature_match.presentation.screen.common.CommonMatchSideEffect
import dagger.Lazy
import javax.inject.Inject
import org.orbitmvi.orbit.viewmodel.observe

class BroadcastFragment : SwipeRefreshRecyclerFragment() {

    @Inject
    lateinit var factoryCreator: Lazy<ViewModelProvider.Factory>

    @Inject
    lateinit var viewModelFactory: Lazy<ViewModelProvider.Factory>

    /**
     * The factory is taken from the injected Lazy only on first access to viewModel, so that
     * access must come after onAttach has run injection.
     */
    private val viewModel by viewModels<BroadcastViewModel>(
        factoryProducer = { factoryCreator.get() },
    )

    /**
     * Holds the snackbar currently shown so the next one can dismiss it first and onDestroyView
     * can clear it.
     */
    private var snackbar: Snackbar? = null
    private var dialog: Dialog? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the lateinit factory fields are set before any
        // later lifecycle step reads viewModel.
        FeatureMatchComponent.initAndGet().inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Dismissing and clearing both fields keeps a snackbar or dialog from outliving the view
        // and binding it was built on.
        snackbar?.dismiss()
        snackbar = null
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }

    override fun reloadDataClick() {
        viewModel.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        // Collecting with viewLifecycleOwner stops render and sideEffect calls once the view is
        // destroyed, matching the binding's lifetime.
        viewModel.observe(
            viewLifecycleOwner,
            state = ::render,
            sideEffect = ::sideEffect,
        )
    }

    private fun initRecycler() {
        with(binding.recyclerView) {
            adapter = BroadcastAdapter(
                openTeam = viewModel::openTeam,
                openBroadcastGames = viewModel::selectBroadcastButton,
                selectSort = viewModel::broadcastSortChanged,
                openOtherBroadcasts = viewModel::showMoreBroadcast,
                openTournament = viewModel::openTournament,
                reloadData = ::reloadDataClick,
                setNotificationStatus = viewModel::changeSubscriptionStatusListener,
                shareLink = { link ->
                    ShareHelper.share(requireContext(), link)
                },
            )
            // With no item animator, setItems from render applies changes without change
            // animations.
            itemAnimator = null
        }
    }

    private fun sideEffect(sideEffect: CommonMatchSideEffect) {
        when (sideEffect) {
            CommonMatchSideEffect.ShowSnackbar -> showSnackbar()
            CommonMatchSideEffect.ShowDialog -> showDialog()
            CommonMatchSideEffect.ShowSubscriptionDescription -> showMatchSubscriptionDescription()
        }
    }

    // The description is shown only when the other dialog was not shown instead.
    private fun showMatchSubscriptionDescription() {
        // Calling showDialog here has an effect of its own: if androidDialog returns a dialog,
        // that one is shown and the description is skipped.
        if (showDialog() == null) {
            dialog?.dismiss()
            dialog = requireContext().createDescriptionDialog(
                title = getString(R.string.match_subscription_description_title),
                message = getString(R.string.match_subscription_description_message),
                approveListener = viewModel::setShowMatchNotificationsDescription,
            )
            dialog?.show()
        }
    }

    private fun render(state: BroadcastScreenState) {
        // Pull-to-refresh is allowed only when not loading and there is no error.
        setSwipeRefreshEnabled(state.isLoading.not() && state.error == null)
        (binding.recyclerView.adapter as? BroadcastAdapter)?.setItems(state.items)
    }

    private fun showSnackbar() {
        // Dismissing the previous snackbar first means repeated ShowSnackbar effects replace each
        // other rather than queueing.
        snackbar?.dismiss()
        snackbar = Snackbar.make(binding.root, R.string.match_snackbar_message, Snackbar.LENGTH_SHORT).apply {
            show()
        }
    }

    /**
     * This returns the new dialog, or null when androidDialog gives none. When it is null, the
     * current dialog field stays as it is.
     */
    private fun showDialog() = androidDialog(requireContext())?.apply {
        // The stored dialog is dismissed before the field is overwritten, so at most one dialog
        // stays referenced and shown.
        dialog?.dismiss()
        dialog = this
        show()
    }

    companion object {

        fun newInstance(matchId: String) = BroadcastFragment().apply {
            // The match id is stored under the key "arg_match_id" in the fragment's arguments.
            arguments = bundleOf(
                "arg_match_id" to matchId,
            )
        }
    }
}
