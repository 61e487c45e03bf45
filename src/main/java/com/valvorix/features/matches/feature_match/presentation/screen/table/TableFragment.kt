/*
 * Shows a match's table in a swipe-to-refresh list driven by the Orbit state of TableViewModel.
 * Dagger injects the factory in onAttach, and the view model is created from it on first access.
 * onViewCreated builds a ScrollChangeMediator scoped to the view lifecycle, hands it and the view
 * model callbacks to a TableAdapter, then subscribes render to state. Each state enables or
 * disables refresh and passes items to the adapter.
 */
package com.valvorix.features.matches.feature_match.presentation.screen.table

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.valvorix.common.common_resources.R as CommonR
import com.valvorix.common.common_ui.presentation.ScrollChangeMediator
import com.valvorix.common.common_ui.presentation.extensions.setBackgroundColorRes
import com.valvorix.common.common_ui.presentation.screen.SwipeRefreshRecyclerFragment
import com.valvorix.features.matches.feature_match.di.FeatureMatchComponent
import com.valvorix.features.matches.feature_match.presentation.adapter.TableAdapter
import com.valvorix.features.matches.feature_match.presentation.screen.table.state.TableScreenState
import com.valvorix.features.matches.feature_match.presentation.screen.table.view_model.TableViewModel
import javax.inject.Inject
import org.orbitmvi.orbit.viewmodel.observe

class TableFragment : SwipeRefreshRecyclerFragment() {

    /**
     * Wrapped in dagger.Lazy, so the factory is only built when the viewModels delegate first
     * needs it.
     */
    @Inject
    lateinit var factoryCreator: dagger.Lazy<ViewModelProvider.Factory>

    private val viewModel: TableViewModel by viewModels(factoryProducer = { factoryCreator.get() })

    private var scrollChangeMediator: ScrollChangeMediator? = null

    override fun onAttach(context: Context) {
        // Runs before anything can read viewModel, because factoryCreator is lateinit and would
        // throw if read uninitialised.
        FeatureMatchComponent.initAndGet().inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Dropped because its coroutine scope belongs to the view that is being destroyed;
        // onViewCreated makes a new one.
        scrollChangeMediator = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColorRes(CommonR.color.background)

        // Must exist before initRecycler, since the adapter receives the current field value and
        // would otherwise get null.
        scrollChangeMediator = ScrollChangeMediator(viewLifecycleOwner.lifecycleScope)

        initRecycler()
        // Subscribed after the adapter is set, so render's cast to TableAdapter finds it.
        viewModel.observe(viewLifecycleOwner, state = ::render)
    }

    private fun initRecycler() = with(binding) {
        recyclerView.adapter = TableAdapter(
            onItemSelected = viewModel::itemSelected,
            scrollChangeMediator = scrollChangeMediator,
            onReloadFaultsClick = ::reloadDataClick,
            openTeamTag = viewModel::openTeamTag,
            pairClickListener = viewModel::pairClickListener,
            onMatchClicked = viewModel::matchClickListener,
        )

        // itemAnimator can be null, so the 200 ms durations apply only when an animator exists.
        recyclerView.itemAnimator?.apply {
            addDuration = 200
            removeDuration = 200
            moveDuration = 200
            changeDuration = 200
        }
    }

    override fun reloadDataClick() {
        viewModel.reloadData()
    }

    private fun render(state: TableScreenState) {
        // Called on every state emission, before the new items reach the adapter.
        scrollChangeMediator?.reset()
        // Pull-to-refresh is only available once data has loaded without an error
        setSwipeRefreshEnabled(!state.isLoading && state.error == null)
        (binding.recyclerView.adapter as? TableAdapter)?.setItems(state.items)
    }

    companion object {
        fun newInstance(
            matchId: String,
        ): TableFragment {
            return TableFragment().apply {
                // Stored under "arg_match_id", so any reader of the arguments must use that exact
                // key.
                this.arguments = bundleOf(
                    "arg_match_id" to matchId,
                )
            }
        }
    }
}
