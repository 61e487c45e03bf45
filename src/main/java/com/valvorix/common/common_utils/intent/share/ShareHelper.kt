/*
 * Opens the system chooser to share a link as plain text with another app.
 */
package com.valvorix.common.common_utils.intent.share

import android.content.Context
import android.content.Intent

object ShareHelper {
    fun share(context: Context, link: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        context.startActivity(Intent.createChooser(send, null))
    }
}
