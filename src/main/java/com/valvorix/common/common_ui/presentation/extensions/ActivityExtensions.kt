package com.valvorix.common.common_ui.presentation.extensions

import android.app.Activity
import android.content.pm.ActivityInfo

/** Lets the activity follow the sensor again, after a screen that locked its orientation. */
fun Activity.allowPortraitOrientation() {
    // Unspecified lets the system choose the orientation again.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}
