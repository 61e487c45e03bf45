/*
 * Builds the intents for the app's screens. Each one targets HostActivity, carries the screen name
 * and id, and adds that screen's own extras: push origin, message body or comment thread details.
 * wrapIntent adds the flags that make the target the root of a new task.
 */
package core

import android.content.Context
import android.content.Intent
import etalon.sports.ru.HostActivity
import etalon.sports.ru.ObjectType

class NavigatorImpl(private val context: Context) : Navigator {

    /**
     * Main has no id, so it carries an empty one.
     */
    override fun mainIntent() = screenIntent(context, HostActivity.MAIN, "")

    /**
     * Match intents add the push origin and the body text to the shared screen and id extras.
     */
    override fun matchIntent(matchId: String, fromPush: Boolean, body: String) =
        screenIntent(context, HostActivity.MATCH, matchId)
            .putExtra(EXTRA_FROM_PUSH, fromPush)
            .putExtra(EXTRA_BODY, body)

    override fun newsIntent(newsId: String, fromPush: Boolean) =
        screenIntent(context, HostActivity.NEWS, newsId).putExtra(EXTRA_FROM_PUSH, fromPush)

    /**
     * The object type is sent by its enum name; the nullable thread, comment and notification
     * values are put as they are.
     */
    override fun commentsIntent(
        objectType: ObjectType,
        objectId: String,
        threadId: String?,
        commentId: String?,
        reply: Boolean,
        fromPush: Boolean,
        notificationType: String?,
    ) = screenIntent(context, HostActivity.COMMENTS, objectId)
        .putExtra("object_type", objectType.name)
        .putExtra("thread_id", threadId)
        .putExtra("comment_id", commentId)
        .putExtra("reply", reply)
        .putExtra(EXTRA_FROM_PUSH, fromPush)
        .putExtra("notification_type", notificationType)

    /**
     * Changes the given intent and returns it; NEW_TASK together with CLEAR_TASK leaves the target
     * as the only activity of a fresh task.
     */
    override fun wrapIntent(intent: Intent): Intent =
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    companion object {
        // Extra keys that HostActivity reads to pick the screen and its id.
        const val EXTRA_SCREEN = "screen"
        const val EXTRA_ID = "id"
        const val EXTRA_FROM_PUSH = "from_push"
        const val EXTRA_BODY = "body"

        // The base of every intent here; callers chain their own extras onto the returned one.
        fun screenIntent(context: Context, screen: String, id: String): Intent =
            Intent(context, HostActivity::class.java).putExtra(EXTRA_SCREEN, screen).putExtra(EXTRA_ID, id)
    }
}
