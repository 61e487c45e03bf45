/*
 * Application that starts Koin, creates the app navigator and hands the match feature its
 * dependencies. Through DependencyProvider it also serves the search and chat features, each
 * asking by dependency class. Those providers read the navigator when they are called, so they
 * work only after onCreate has set it.
 */
package etalon.sports.ru

import android.app.Application
import com.example.feature_search.di.SearchDependencies
import com.valvorix.common.common_utils.dagger.DependencyProvider
import com.valvorix.core.core_navigation_api.AppNavigator
import com.valvorix.core.core_settings.data.user.UserDataLocalSource
import com.valvorix.feature_chat.di.ChatDependencies
import com.valvorix.features.matches.feature_match.di.FeatureMatchComponent
import com.valvorix.features.matches.feature_match.di.FeatureMatchDependencies
import com.valvorix.module_injector.ComponentDependencies
import etalon.sports.ru.navigation.AppNavigatorImpl
import javax.inject.Provider
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application(), DependencyProvider {

    /**
     * Set in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var appNavigator: AppNavigator
        private set

    /**
     * The map is built on first access, and each Provider makes a new wrapper whose appNavigator()
     * reads the field at call time.
     */
    override val dependencies: Map<Class<out ComponentDependencies>, Provider<out ComponentDependencies>> by lazy {
        mapOf(
            SearchDependencies::class.java to Provider { object : SearchDependencies { override fun appNavigator() = appNavigator } },
            ChatDependencies::class.java to Provider { object : ChatDependencies { override fun appNavigator() = appNavigator } },
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Koin is started first, so later calls that load modules into it have a running context.
        startKoin { androidContext(this@App) }
        appNavigator = AppNavigatorImpl(this)
        val userDataLocalSource = UserDataLocalSource(this)
        // The match feature gets the same navigator and one user data source created here.
        FeatureMatchComponent.init(
            object : FeatureMatchDependencies {
                override fun appNavigator() = appNavigator

                override fun userDataLocalSource() = userDataLocalSource
            },
        )
    }
}
