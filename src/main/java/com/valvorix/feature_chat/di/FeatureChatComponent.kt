/*
 * Dagger wiring for the chat screen. ChatDependencies supplies navigation, ChatModule builds the
 * view model factory, and the companion keeps one component between init and reset. init must
 * precede get, which otherwise throws IllegalStateException through requireValue.
 */
package com.valvorix.feature_chat.di

import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.valvorix.common.common_models.domain.extensions.requireValue
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.feature_chat.presentation.screen.chat.ChatFragment
import com.valvorix.feature_chat.presentation.screen.chat.view_model.ChatViewModel
import com.valvorix.module_injector.ComponentDependencies
import dagger.Component
import dagger.Module
import dagger.Provides

interface ChatDependencies : ComponentDependencies {
    fun appNavigator(): AppNavigator
}

@Component(dependencies = [ChatDependencies::class], modules = [FeatureChatComponent.ChatModule::class])
interface FeatureChatComponent {

    fun inject(fragment: ChatFragment)

    @Module
    object ChatModule {
        @Provides
        fun viewModelFactory(appNavigator: AppNavigator): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The chat id comes from the default-arguments bundle in the creation extras under
                // arg_chat_id; a missing bundle or key throws IllegalStateException when the view
                // model is created.
                ChatViewModel(get(DEFAULT_ARGS_KEY)?.getString("arg_chat_id").requireValue(), appNavigator)
            }
        }
    }

    companion object {
        private var component: FeatureChatComponent? = null

        fun init(dependencies: ChatDependencies) {
            // Each init replaces any component already built.
            component = DaggerFeatureChatComponent.builder().chatDependencies(dependencies).build()
        }

        fun get() = component.requireValue()

        fun reset() {
            component = null
        }
    }
}
