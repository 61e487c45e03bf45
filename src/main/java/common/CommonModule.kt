/*
 * Koin module with one app-wide Navigator built on the Android context.
 */
package common

import core.Navigator
import core.NavigatorImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

fun commonModule() = module {
    single<Navigator> { NavigatorImpl(androidContext()) }
}
