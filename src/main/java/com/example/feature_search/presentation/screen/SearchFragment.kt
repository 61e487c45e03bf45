/*
 * Shows the search screen as Compose UI inside a fragment and connects it to SearchViewModel.
 * onAttach takes SearchDependencies from the application's DependencyProvider, hands them to
 * SearchComponentHolder and injects this fragment, so the view model factory exists before the
 * view model is first used; onDestroy releases the holder. The composition saves its list state
 * and coroutine scope into fields, which sideEffect later uses to scroll the list. User actions go
 * straight to view model methods, and the typed query is kept in a field and passed back to the
 * screen.
 */
package com.example.feature_search.presentation.screen

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.example.feature_search.di.SearchComponentHolder
import com.example.feature_search.di.SearchDependencies
import com.example.feature_search.presentation.screen.state.SearchSideEffect
import com.example.feature_search.presentation.screen.view_model.SearchViewModel
import com.valvorix.common.common_models.domain.extensions.nonNull
import com.valvorix.common.common_ui.presentation.extensions.allowPortraitOrientation
import com.valvorix.common.common_ui.presentation.listeners.BackPressListener
import com.valvorix.common.common_utils.dagger.DependencyProvider
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.orbitmvi.orbit.compose.collectAsState
import org.orbitmvi.orbit.viewmodel.observe

internal class SearchFragment : Fragment(), BackPressListener {

    companion object {

        /**
         * isInStack reads this flag back and passes it to SearchScreen as isInSearchStack.
         */
        fun newInstance(inStack: Boolean): Fragment =
            SearchFragment().apply {
                arguments = bundleOf("in_stack" to inStack)
            }
    }

    /**
     * Lazy delays creating the factory until the viewModels delegate first asks for it, which
     * happens after onAttach has injected this field.
     */
    @Inject lateinit var factoryCreator: Lazy<ViewModelProvider.Factory>

    private val viewModel by viewModels<SearchViewModel>(
        factoryProducer = { factoryCreator.get() },
    )
    /**
     * Without arguments, as when the fragment is built without newInstance, this is false.
     */
    private val isInStack get() = arguments?.getBoolean("in_stack") ?: false

    /**
     * Set only during composition, so it stays null until setContent first runs.
     */
    private var lazyListState: LazyListState? = null
    private var scope: CoroutineScope? = null
    /**
     * A plain field, not Compose state, so changing it does not trigger recomposition by itself;
     * the screen picks up the value on its next recomposition.
     */
    private var query: String = ""

    /**
     * Always reports the back press as handled and leaves navigation to the view model's goBack.
     */
    override fun onBackPressed(): Boolean {
        viewModel.goBack()
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = activity
            ?: throw NullPointerException(
                "Can not find live activity component dependencies for ${SearchDependencies::class.java} $this"
            )
        // Dependencies are provided by the application through a map of providers keyed by class
        val dependencies = (activity.applicationContext as? DependencyProvider)
            ?.dependencies?.get(SearchDependencies::class.java)
            ?.get()
            ?: throw IllegalStateException(
                "Can not find component dependencies for ${SearchDependencies::class.java} $activity"
            )
        // A ClassCastException is thrown if the provider stored under this key returns some other
        // type.
        SearchComponentHolder.setDependencies(dependencies as SearchDependencies)
        SearchComponentHolder.component().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                lazyListState = rememberLazyListState()
                scope = rememberCoroutineScope()
                val state by viewModel.collectAsState()
                SearchScreen(
                    query = query,
                    goBack = viewModel::goBack,
                    isInSearchStack = isInStack,
                    openTag = viewModel::openTag,
                    state = state,
                    onRetryConnection = viewModel::reloadData,
                    openProfile = viewModel::openProfile,
                    openUserNotifications = viewModel::openProfileNotifications,
                    lazyListState = lazyListState.nonNull(),
                    updatePattern = {
                        query = it
                        viewModel.updatePattern(it)
                    },
                )
            }
        }.also {
            // Side effects are collected with viewLifecycleOwner, so they arrive only while the
            // fragment's view exists.
            viewModel.observe(
                viewLifecycleOwner,
                sideEffect = ::sideEffect,
            )
        }
    }

    override fun onDestroy() {
        SearchComponentHolder.release()
        super.onDestroy()
    }

    override fun onPause() {
        requireActivity().allowPortraitOrientation()
        super.onPause()
    }

    override fun onResume() {
        // Both calls run on every resume, so tags are reloaded each time the user returns to this
        // screen.
        viewModel.onResumed()
        viewModel.loadTags()
        super.onResume()
    }

    private fun sideEffect(sideEffect: SearchSideEffect) {
        when (sideEffect) {
            SearchSideEffect.ScrollToTop -> {
                // If scope or lazyListState is still null, the effect is dropped without
                // scrolling.
                scope?.launch { lazyListState?.scrollToItem(0) }
            }
        }
    }
}
