// Stand-in for the sports backend (a server outside this program): an in-memory store loaded from
// backend.json beside it (or the file named by -Dbackend.data) that answers as the server would:
// JSON in and out, filtering and paging on its data, storing sends, deletes, edits and reports.
// -Dbackend.fail=N (or `failures`) fails the next N requests, as a lost connection does.
package stubs

import java.io.File
import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

object Backend {

    private var data = load()

    /** The next requests that fail. */
    @Volatile
    var failures = Integer.getInteger("backend.fail", 0)

    /** Reports sent on chat messages and news comments, as "target/id". */
    val reports = mutableListOf<String>()

    fun reset() {
        data = load()
        failures = 0
        reports.clear()
    }

    private fun load() = JSONObject(
        System.getProperty("backend.data")?.let { File(it).readText() }
            ?: Backend::class.java.getResource("/backend.json")!!.readText(),
    )

    @Synchronized
    private fun <T> request(answer: () -> T): T {
        if (failures > 0) {
            failures--
            throw IOException("backend unavailable")
        }
        return answer()
    }

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.indexOfId(id: String) = objects().indexOfFirst { it.getString("id") == id }
        .also { if (it < 0) throw IOException("404 $id") }

    /** Removes the current user's own item; anyone else's is refused. */
    private fun JSONArray.removeOwn(id: String) {
        val index = indexOfId(id)
        if (getJSONObject(index).getString("user") != data.getJSONObject("user").getString("id")) {
            throw IOException("403 not the author")
        }
        remove(index)
    }

    private fun JSONObject.child(name: String, id: String) =
        getJSONObject(name).optJSONObject(id) ?: throw IOException("404 $name/$id")

    fun currentUser(): JSONObject = request { data.getJSONObject("user") }

    /** Tags whose name contains the pattern, ignoring case. */
    fun tags(pattern: String) = request {
        JSONArray(data.getJSONArray("tags").objects().filter { it.getString("name").contains(pattern, true) })
    }

    /** The chat: its name, message count and the index of the first unread message. */
    fun chat(chatId: String) = request {
        val chat = data.child("chats", chatId)
        JSONObject().put("id", chatId).put("name", chat.getString("name"))
            .put("count", chat.getJSONArray("messages").length()).put("firstUnread", chat.getInt("firstUnread"))
    }

    /** The chat's messages from index [from] (oldest is 0) up to [to], exclusive. */
    fun messages(chatId: String, from: Int, to: Int) = request {
        val all = data.child("chats", chatId).getJSONArray("messages").objects()
        JSONArray(all.subList(from.coerceIn(0, all.size), to.coerceIn(0, all.size)).map { it.quoting(all) })
    }

    fun sendMessage(chatId: String, text: String, replyTo: String?) = request {
        val messages = data.child("chats", chatId).getJSONArray("messages")
        val user = data.getJSONObject("user")
        val message = JSONObject().put("id", "$chatId-${System.nanoTime()}").put("user", user.getString("id"))
            .put("author", user.getString("name")).put("text", text).put("replyTo", replyTo ?: JSONObject.NULL)
        message.quoting(messages.objects()).also { messages.put(it) }
    }

    /** A reply comes with what it quotes: the author and text of the message it answers. */
    private fun JSONObject.quoting(messages: List<JSONObject>) = apply {
        messages.find { it.getString("id") == optString("replyTo") }
            ?.let { put("quote", JSONObject().put("author", it.getString("author")).put("text", it.getString("text"))) }
    }

    fun deleteMessage(chatId: String, messageId: String) = request {
        data.child("chats", chatId).getJSONArray("messages").removeOwn(messageId)
    }

    fun reportMessage(chatId: String, messageId: String) = request {
        data.child("chats", chatId).getJSONArray("messages").indexOfId(messageId)
        reports += "chat/$messageId"
    }

    fun team(teamId: String): JSONObject = request { data.child("teams", teamId).put("id", teamId) }

    /** The match with all its details; teams are ids into [team]. */
    fun match(matchId: String): JSONObject = request {
        data.getJSONArray("matches").objects().firstOrNull { it.getString("id") == matchId }
            ?: throw IOException("404 match/$matchId")
    }

    /** The team's finished matches, newest first. */
    fun lastMatches(teamId: String, limit: Int) = request {
        JSONArray(
            data.getJSONArray("matches").objects()
                .filter { it.getString("state") == "FINISHED" && teamId in listOf(it.getString("home"), it.getString("away")) }
                .sortedByDescending { it.getLong("start") }
                .take(limit),
        )
    }

    /** One page of the match's broadcast, latest messages first; "next" is absent on the last page. */
    fun broadcast(matchId: String, page: Int, pageSize: Int = 5) = request {
        val all = data.getJSONArray("matches").objects().first { it.getString("id") == matchId }
            .optJSONArray("broadcast")?.objects().orEmpty().asReversed()
        val answer = JSONObject().put("items", JSONArray(all.drop(page * pageSize).take(pageSize)))
        if ((page + 1) * pageSize < all.size) answer.put("next", page + 1) else answer
    }

    fun setSubscription(matchId: String, subscribed: Boolean) = request {
        data.getJSONArray("matches").objects().first { it.getString("id") == matchId }.put("subscribed", subscribed)
        Unit
    }

    fun comments(newsId: String) = request { data.child("news", newsId).getJSONArray("comments") }

    fun deleteComment(newsId: String, commentId: String) = request {
        data.child("news", newsId).getJSONArray("comments").removeOwn(commentId)
    }

    fun editComment(newsId: String, commentId: String, text: String) = request {
        val comments = data.child("news", newsId).getJSONArray("comments")
        comments.getJSONObject(comments.indexOfId(commentId)).put("text", text)
        Unit
    }

    /** The ads header of a screen, or null where it has none. */
    fun adsHeader(screen: String): JSONObject? = request { data.getJSONObject("adsHeaders").optJSONObject(screen) }
}
