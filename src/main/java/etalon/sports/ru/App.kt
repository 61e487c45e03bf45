package etalon.sports.ru

import android.app.Application
import com.valvorix.common.common_utils.dagger.DependencyProvider
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.feature_chat.di.ChatDependencies
import com.valvorix.module_injector.ComponentDependencies
import etalon.sports.ru.navigation.AppNavigatorImpl
import javax.inject.Provider
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application(), DependencyProvider {

    lateinit var appNavigator: AppNavigator
        private set

    override val dependencies: Map<Class<out ComponentDependencies>, Provider<out ComponentDependencies>> by lazy {
        mapOf(
            ChatDependencies::class.java to Provider { object : ChatDependencies { override fun appNavigator() = appNavigator } },
        )
    }

    override fun onCreate() {
        super.onCreate()
        startKoin { androidContext(this@App) }
        appNavigator = AppNavigatorImpl(this)
    }
}
