package core

import android.content.Intent
import etalon.sports.ru.ObjectType

/**
 * Intents of the app's screens; each opens the host activity on the screen it names.
 */
interface Navigator {

    /**
     * The main screen takes no object id.
     */
    fun mainIntent(): Intent

    /**
     * body travels as an extra next to the match id.
     */
    fun matchIntent(matchId: String, fromPush: Boolean, body: String): Intent

    fun newsIntent(newsId: String, fromPush: Boolean): Intent

    fun commentsIntent(
        objectType: ObjectType,
        objectId: String,
        threadId: String?,
        commentId: String?,
        reply: Boolean,
        fromPush: Boolean,
        notificationType: String?,
    ): Intent

    /** Opens the intent as the root of a new task. */
    fun wrapIntent(intent: Intent): Intent
}
