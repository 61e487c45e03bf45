package config

/**
 * Feature flags of the app; all are off until something turns them on.
 */
object FmkConfig {

    /** On: push extras are ignored and the app always opens main. */
    val xfLogic = Flag()

    /**
     * enabled is a var, so a flag can be turned on at runtime. isEnabled reads it on each call.
     */
    class Flag(var enabled: Boolean = false) {
        fun isEnabled() = enabled
    }
}
