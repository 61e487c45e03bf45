/*
 * Koin module that builds a new splash presenter for each view passed in.
 */
package splashdi

import org.koin.dsl.module
import splashscreen.SplashPresenter
import splashscreen.SplashView

fun splashModule() = module {
    factory { (view: SplashView) -> SplashPresenter(view) }
}
