// Stand-in for the push service's token provider (not part of this program): hands out a new
// local token on each call.
package stubs

import java.util.UUID

object PushTokenProvider {
    fun getToken() = "local-" + UUID.randomUUID()
}
