/*
 * Builds alert dialogs: one that sends the user to the app's notification settings when
 * notifications are off, and a generic approve-or-cancel description dialog. Both only create the
 * dialog; the caller shows it.
 */
package com.valvorix.common.common_ui.presentation.extensions

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.valvorix.common.common_strings.R

/** The system's dialog to turn the app's notifications on, or null while they are on. */
fun androidDialog(context: Context): Dialog? =
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
        // Enabled notifications need no prompt, so no dialog is built.
        null
    } else {
        // The positive button opens the system notification settings for this package; the
        // negative button only dismisses, as its listener is null.
        AlertDialog.Builder(context)
            .setMessage(R.string.notifications_off)
            .setPositiveButton(R.string.notifications_settings) { _, _ ->
                context.startActivity(
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

/** A description the user approves or dismisses; approving calls [approveListener]. */
fun Context.createDescriptionDialog(title: String, message: String, approveListener: () -> Unit): Dialog =
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> approveListener() }
        .setNegativeButton(android.R.string.cancel, null)
        .create()
