/*
 * Starts the given service class by an explicit intent.
 */
package helpers

import android.content.Context
import android.content.Intent

fun launchService(context: Context, service: Class<*>) {
    context.startService(Intent(context, service))
}
