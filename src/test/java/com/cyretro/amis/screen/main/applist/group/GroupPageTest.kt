/*
 * Seeds group 7 with two members and one post, signs in, and taps the group name in the post's
 * header to open the group page. From that page it checks four things in turn: the posts held in
 * the NewsFeedAdapter's data, the member list behind imgMore, a post written from tvCreatePost,
 * and leaving the group. Results are read both from the screen and from StandInBackend's store
 * rows.
 */
package com.cyretro.amis.screen.main.applist.group

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.Store
import com.cyretro.amis.standin.str
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A group's page, opened from a group post in the feed: its posts, its members, a post written in it, leaving it. */
@RunWith(RobolectricTestRunner::class)
class GroupPageTest {
    /**
     * Parses a JSON literal into the JsonObject form that store.upsert takes.
     */
    private fun obj(json: String) = JsonParser.parseString(json).asJsonObject

    @Test
    fun openGroupSeePostsAndMembersPostInItAndLeave() {
        StandInBackend.start(); StandInBackend.reset()
        val s = StandInBackend.store
        s.upsert("groups", obj("""{"GroupID": 7, "GroupName": "Design guild", "TenantID": "t-001"}"""))
        for (u in listOf("u-001" to "Nguyen Van An", "u-002" to "Tran Thi Binh"))
            s.upsert("groupMembers", obj("""{"GroupID": 7, "UserID": "${u.first}", "FullName": "${u.second}", "UserStatus": 2, "TenantID": "t-001"}"""))
        // GroupID 7 ties the post to the group, so it shows in the feed after sign-in and on the
        // group page.
        s.upsert("posts", obj("""{"PostID": 70, "GroupID": 7, "GroupName": "Design guild", "UserID": "u-002", "AuthorID": "u-002",
            "AuthorName": "Tran Thi Binh", "Content": "Kick-off on Friday", "PostType": 1, "TenantID": "t-001", "CreatedDate": "${Store.now()}"}"""))
        val app = AppDriver().signIn()
        app.settle()
        // the post's header names its group; the group's name opens the group page
        val header = app.find("tvAuthor") as TextView
        (header.text as Spanned).getSpans(0, header.text.length, ClickableSpan::class.java).last().onClick(header)
        app.settle()
        assertTrue(app.current is EmptyGroupActivity)
        assertEquals("Design guild", (app.find("tvTitle") as TextView).text.toString())
        // Drops any adapter entry that is not a PostEntity before the post texts are compared.
        fun groupPosts() = (app.current.findViewById<RecyclerView>(R.id.rvPost).adapter as NewsFeedAdapter).data.filterIsInstance<PostEntity>()
        assertEquals(listOf("Kick-off on Friday"), groupPosts().map { it.content })

        app.tap("imgMore")
        app.tap("text=Members")
        app.find("text=Tran Thi Binh"); app.find("text=Nguyen Van An")
        app.tap("ivBack")

        app.tap("tvCreatePost")
        app.type("edtContent", "Sketches are in the shared folder")
        app.tap("tvSave")
        assertTrue(app.current is EmptyGroupActivity)
        // The post just written is listed ahead of the seeded one, and every listed post carries
        // groupID 7.
        assertEquals(listOf("Sketches are in the shared folder", "Kick-off on Friday"), groupPosts().map { it.content })
        assertTrue(groupPosts().all { it.groupID == 7 })

        app.tap("imgMore")
        app.tap("text=Leave group")
        // Leaving removes only u-001's membership row, so the one row left for group 7 is u-002's.
        assertTrue(StandInBackend.store.rows("groupMembers").none { it.str("GroupID") == "7" && it.str("UserID") == "u-001" })
        assertEquals(1, StandInBackend.store.rows("groupMembers").count { it.str("GroupID") == "7" })
    }
}
