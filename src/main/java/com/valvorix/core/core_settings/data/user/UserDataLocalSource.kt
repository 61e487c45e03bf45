package com.valvorix.core.core_settings.data.user

import android.content.Context
import core.Prefs

/** The user's settings kept on the device. */
class UserDataLocalSource(context: Context) {

    /** Set once the user has seen and approved the match notifications description. */
    var matchNotificationsDescriptionShown: Boolean by Prefs(context).booleanPref("match_notifications_description", false)
}
