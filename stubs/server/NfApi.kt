// Part of the backend stand-in (see StandInBackend.kt): the news feed's post edits (a status post's
// text and images, a poll's question and options) and the hashtags the app marks in a post's text.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object NfApi {
    fun register(r: Router) {
        val nf = AppApi.NF
        // the edited fields replace the post's own; the post is marked edited
        for (p in listOf("Post/UpdatePostStatus", "Post/UpdatePoll")) r.on("POST", nf + p) { c ->
            val post = c.store.get("posts", c.req.obj.str("PostID")) ?: return@on failResp(404, "Not found")
            for ((k, v) in c.req.obj.entrySet()) if (k != "PostID" && k != "UserID" && k != "AuthorID") post.add(k, v)
            post.addProperty("IsEdited", true)
            post.add("ListHashTag", hashtags(post.str("Content")))
            okResp(if (p.endsWith("UpdatePoll")) Data.pub(post) else Json.prim(true))
        }
    }

    /** The hashtags the app marks in a post's text as {#nfhashtag#}#tag{#endnfhashtag#}. */
    fun hashtags(content: String?): JsonArray =
        Json.arr(Regex("\\{#nfhashtag#\\}(#[^{]+)\\{#endnfhashtag#\\}").findAll(content ?: "").map { it.groupValues[1] }.distinct()
            .map { t -> JsonObject().apply { addProperty("HashTagName", t) } }.toList())
}
