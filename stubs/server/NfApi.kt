// Part of the backend stand-in (see StandInBackend.kt): the news feed's post edits (a status post's
// text and images, a poll's question and options) and the hashtags the app marks in a post's text.
package com.cyretro.amis.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID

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

    /** A vote: the user's answers to the poll (PollDetail.PostID) replace the ones they gave before. */
    fun answer(c: Call): Resp {
        val postId = c.req.obj.getAsJsonObject("PollDetail")?.str("PostID") ?: return failResp(400, "PostID missing")
        c.store.rows("pollAnswers").removeIf { it.str("PostID") == postId && it.str("UserID") == c.user.str("UserID") }
        // the empty option id stands for "no answer" (the vote taken back)
        for (a in c.req.obj.getAsJsonArray("ListPollAnswer") ?: JsonArray()) if ((a as JsonObject).str("OptionID")?.trim('0', '-')?.isNotEmpty() == true) Data.saveOne(c, "pollAnswers", a.deepCopy().apply {
            addProperty("PostID", postId); addProperty("UserID", c.user.str("UserID")); addProperty("FullName", c.user.str("FullName"))
            addProperty("TenantID", c.tenant.str("TenantID"))
        }, false)
        return okResp(Json.prim("OK"))
    }

    /** An option added to a poll by a voter (the post sent with the new option alone); answers the poll's options. */
    fun addOption(c: Call): Resp {
        val post = c.store.get("posts", c.req.obj.str("PostID")) ?: return failResp(404, "Not found")
        val options = post.getAsJsonObject("PollDetail")?.getAsJsonArray("ListOption") ?: return failResp(400, "Not a poll")
        for (o in c.req.obj.getAsJsonObject("PollDetail")?.getAsJsonArray("ListOption") ?: JsonArray()) options.add((o as JsonObject).deepCopy().apply {
            addProperty("OptionID", UUID.randomUUID().toString()); addProperty("OptionSortOrder", options.size() + 1); addProperty("CreatedBy", c.user.str("FullName"))
        })
        return okResp(options)
    }

    /** A poll as the app reads it: each option's text (Description) and voters (ListVoted), the votes in all, open until closed. */
    fun poll(c: Call, post: JsonObject) {
        val poll = post.getAsJsonObject("PollDetail")?.deepCopy() ?: return
        val answers = Data.visible(c, "pollAnswers").filter { it.str("PostID") == post.str("PostID") }
        for (o in poll.getAsJsonArray("ListOption") ?: JsonArray()) (o as JsonObject).apply {
            if (str("Description") == null) addProperty("Description", str("OptionContent"))
            val voters = answers.filter { it.str("OptionID") == str("OptionID") }
            add("ListVoted", Json.arr(voters.map { a -> JsonObject().apply { addProperty("UserID", a.str("UserID")); addProperty("FullName", a.str("FullName")) } }))
            addProperty("SelectedCount", voters.size)
        }
        poll.addProperty("TotalVote", answers.size)
        post.add("PollDetail", poll)
        if (post.str("InActive") == null) post.addProperty("InActive", false)
    }

    /** An article the news screens ask for: of a category, passing the Filter's conditions (Property "A, B" matches either field). */
    fun news(c: Call, post: JsonObject): Boolean {
        if (post.str("CategoryID") == null) return false
        val filter = runCatching { JsonParser.parseString(c.req.obj.str("Filter")).asJsonArray }.getOrNull()
            ?: return post.str("CategoryID") == c.req.obj.str("CategoryID")
        return filter.mapNotNull { it as? JsonObject }.all { f ->
            val value = f.str("Value") ?: return@all true
            (f.str("Property") ?: "").split(",").map { it.trim() }.any { name ->
                post.str(name)?.let { v -> if (f.str("Operator") == "contains") v.contains(value, true) else v == value } == true
            }
        }
    }

    /** The saved posts of a folder (archiveFolderID, 0 for all), newest first, each with its post (PostData); SearchKey narrows them by the post's text. */
    fun archived(c: Call): Resp {
        val folder = c.q("archiveFolderID")?.toIntOrNull() ?: 0
        val key = c.req.obj.str("SearchKey")
        val rows = Data.visible(c, "archivePosts")
            .filter { a -> folder == 0 || a.int("ArchiveFolderID") == folder || a.getAsJsonArray("ListArchiveFolderID")?.any { it.asInt == folder } == true }
            .sortedByDescending { it.str("CreatedDate") ?: "" }
            .mapNotNull { a ->
                val post = c.store.get("posts", a.str("PostID")) ?: return@mapNotNull null
                if (key != null && listOf("Content", "Title").none { post.str(it)?.contains(key, true) == true }) return@mapNotNull null
                Data.pub(a).apply { add("PostData", Data.post(c, post)) }
            }
        return pageResp(rows)
    }

    /** A feed asked for one type of post (postType, 0 for all) or for the posts of one hashtag (hashTagValue). */
    fun inFeed(c: Call, post: JsonObject): Boolean {
        val type = c.q("postType")?.toIntOrNull() ?: 0
        val tag = c.q("hashTagValue")?.let { if (it.startsWith("#")) it else "#$it" }
        return (type == 0 || post.int("PostType") == type) &&
            (tag == null || tagged(post, tag))
    }

    fun tagged(post: JsonObject, tag: String?): Boolean = post.getAsJsonArray("ListHashTag")?.any { (it as? JsonObject)?.str("HashTagName").equals(tag, true) } == true

    /** A pin time as the app sends it ("...SSS'Z'", its local clock) in the server pattern the app parses back ("...SSSZ", e.g. +0700). */
    fun pinTime(sent: String): String = runCatching {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH).format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).parse(sent)!!)
    }.getOrDefault(sent)

    /** The hashtags the app marks in a post's text as {#nfhashtag#}#tag{#endnfhashtag#}. */
    fun hashtags(content: String?): JsonArray =
        Json.arr(Regex("\\{#nfhashtag#\\}(#[^{]+)\\{#endnfhashtag#\\}").findAll(content ?: "").map { it.groupValues[1] }.distinct()
            .map { t -> JsonObject().apply { addProperty("HashTagName", t) } }.toList())
}
