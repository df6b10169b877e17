package com.cyretro.amis.screen.main.applist.group

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.applist.group.groupdetail.GroupOptionBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.search.SearchActivity
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.int
import com.cyretro.amis.standin.str
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the feed's Groups link: browse and create groups, list all of a kind, add / remove members, approve those waiting. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    private fun group(id: Int, name: String, approval: Int = 0) = StandInBackend.store.upsert("groups",
        JsonParser.parseString("""{"GroupID": $id, "GroupName": "$name", "GroupApprovalType": $approval, "TenantID": "t-001"}""").asJsonObject)

    private fun member(group: Int, user: String, name: String, status: Int) = StandInBackend.store.upsert("groupMembers",
        JsonParser.parseString("""{"GroupID": $group, "UserID": "$user", "FullName": "$name", "UserStatus": $status, "IsAdmin": ${status == 3}, "TenantID": "t-001"}""").asJsonObject)

    private fun status(group: Int, user: String) =
        StandInBackend.store.rows("groupMembers").firstOrNull { it.str("GroupID") == "$group" && it.str("UserID") == user }?.int("UserStatus")

    /** Signed in, the feed's Groups link opens the groups home. */
    private fun groupsHome(): AppDriver {
        return AppDriver().signIn().also { it.settle(); it.tap("tvGroups") }
    }

    @Test
    fun createGroupAndListAllOtherGroups() {
        StandInBackend.start(); StandInBackend.reset()
        (1..6).forEach { group(it, "Guild $it") }
        val app = groupsHome()
        assertTrue(app.current is GroupActivity)
        app.find("text=Guild 1")
        app.tap("imgAdd")
        app.type("edtGroupName", "Book club")
        app.tap("tvCreate")
        // the creator is the new group's admin; it is listed among the groups joined, the others cut at five
        assertEquals(3, status(StandInBackend.store.rows("groups").first { it.str("GroupName") == "Book club" }.int("GroupID")!!, "u-001"))
        app.find("text=Book club")
        assertEquals(View.VISIBLE, app.find("tvViewAllOtherGroup").visibility)
        app.tap("tvViewAllOtherGroup")
        // all six others, where the home showed five
        assertEquals(6, app.rows("rvGroup"))
    }

    /** Leaving one's only group: once its page is closed, the groups home lists no group joined. */
    @Test
    fun leavingTheOnlyGroupJoinedEmptiesTheJoinedList() {
        StandInBackend.start(); StandInBackend.reset()
        group(11, "Cyclists"); member(11, "u-001", "Nguyen Van An", 2)
        val app = groupsHome()
        assertEquals(View.VISIBLE, app.find("joinGroupBlock").visibility)
        app.tap("text=Cyclists")
        app.tap("imgMore")
        app.tap("text=Leave group")
        if (app.showing("imgMore")) app.back()
        assertTrue(app.gone("joinGroupBlock"))
    }

    @Test
    fun addAndRemoveMembers() {
        StandInBackend.start(); StandInBackend.reset()
        group(8, "Runners"); member(8, "u-001", "Nguyen Van An", 3)
        val app = groupsHome()
        app.tap("text=Runners")
        app.tap("imgMore")
        app.tap("text=Members")
        app.tap("tvAddMember")
        app.tap("text=Tran Thi Binh")
        // the chosen show above the list by their initials (no photo kept)
        val chosen = (app.find("rvSelected") as RecyclerView).getChildAt(0).findViewById<TextView>(R.id.tvTextAvatar)
        assertTrue(chosen.isShown && chosen.text.toString() == "TB")
        app.tap("tvDone")
        // an admin's choice joins at once
        assertEquals(2, status(8, "u-002"))
        app.tap("text=Tran Thi Binh")
        app.tap("text=Remove from group")
        assertEquals(null, status(8, "u-002"))
        assertEquals(3, status(8, "u-001"))
    }

    @Test
    fun adminApprovesAndRejectsThoseWaiting() {
        StandInBackend.start(); StandInBackend.reset()
        group(9, "Choir", approval = 1); member(9, "u-001", "Nguyen Van An", 3)
        member(9, "u-002", "Tran Thi Binh", 1); member(9, "u-003", "Le Minh Chi", 1)
        val app = groupsHome()
        app.tap("text=Choir")
        app.tap("imgMore")
        app.tap("text=Members")
        app.tap("text=Waiting for approval (2)")
        app.tap("tvApprove")
        assertEquals(2, status(9, "u-002"))
        app.tap("tvReject")
        assertEquals(null, status(9, "u-003"))
    }

    /** Status rules: in a group that asks for approval, a plain member's choice waits (1), is not listed, and only admins see the waiting list. */
    @Test
    fun plainMembersAdditionWaitsForApproval() {
        StandInBackend.start(); StandInBackend.reset()
        group(10, "Choir", approval = 1); member(10, "u-001", "Nguyen Van An", 2); member(10, "u-003", "Le Minh Chi", 1)
        val app = groupsHome()
        app.tap("text=Choir")
        app.tap("imgMore")
        app.tap("text=Members")
        app.tap("tvAddMember")
        app.tap("text=Tran Thi Binh")
        app.tap("tvDone")
        assertEquals(1, status(10, "u-002"))
        assertTrue(app.gone("text=Tran Thi Binh"))
        assertTrue(app.gone("tvApproval"))
    }

    /** The groups page's search opens on the groups, where a group found by its name (with its members counted) opens;
     *  the posts found open too, the words searched are kept among the recent searches, and a hashtag opens its posts, counted. */
    @Test
    fun searchGroupsAndPosts() {
        StandInBackend.start(); StandInBackend.reset()
        group(12, "Chess lovers")
        member(12, "u-004", "Pham Quoc Dung", 3); member(12, "u-002", "Tran Thi Binh", 2); member(12, "u-003", "Le Minh Chi", 1)
        group(13, "Chess juniors"); member(13, "u-005", "Vo Thu Giang", 3)
        StandInBackend.store.upsert("hashtags", JsonParser.parseString("""{"HashTagName": "#tournament", "TenantID": "t-001"}""").asJsonObject)
        for (id in 90..91) StandInBackend.store.upsert("posts", JsonParser.parseString("""{"PostID": $id, "UserID": "u-002", "Content": "Round $id {#nfhashtag#}#tournament{#endnfhashtag#}",
            "ListHashTag": [{"HashTagName": "#tournament"}], "PostType": 1, "TenantID": "t-001", "CreatedDate": "2026-12-10T09:00:00"}""").asJsonObject)
        val app = groupsHome()
        app.tap("imgSearch")
        assertTrue(app.current is SearchActivity)
        app.type("etSearch", "chess")
        // the admin and the member; the one waiting for approval is not counted
        assertEquals("  \u2022  2 members", app.text("tvTotalUser in text=Chess lovers"))
        assertEquals("  \u2022  1 member", app.text("tvTotalUser in text=Chess juniors"))
        app.tap("text=Chess lovers")
        assertTrue(app.current is EmptyGroupActivity)
        app.back()
        app.type("etSearch", "pipeline")
        (app.find("etSearch") as TextView).onEditorAction(EditorInfo.IME_ACTION_SEARCH) // the keyboard's search key keeps it among the recents
        app.settle()
        app.find("text=The new build pipeline is live from Monday.") // on the pages of posts beside the groups
        app.tap("lnComment")
        assertTrue(app.current is PostDetailActivity)
        app.back()
        app.type("etSearch", "")
        app.find("text=pipeline")
        app.tap("text=tournament")
        assertEquals("2 posts", app.text("tvTotalPost"))
    }

    /** The search rebuilt by the system (a rotation) still searches on its pages: a hashtag found on its page opens its posts;
     *  rebuilt again with those posts open, the search shows again. */
    @Test
    fun searchWorksAfterRecreate() {
        StandInBackend.start(); StandInBackend.reset()
        StandInBackend.store.upsert("hashtags", JsonParser.parseString("""{"HashTagName": "#tournament", "TenantID": "t-001"}""").asJsonObject)
        for (id in 90..91) StandInBackend.store.upsert("posts", JsonParser.parseString("""{"PostID": $id, "UserID": "u-002", "Content": "Round $id {#nfhashtag#}#tournament{#endnfhashtag#}",
            "ListHashTag": [{"HashTagName": "#tournament"}], "PostType": 1, "TenantID": "t-001", "CreatedDate": "2026-12-10T09:00:00"}""").asJsonObject)
        val app = groupsHome()
        app.tap("imgSearch")
        app.type("etSearch", "tournament")
        app.tap("text=Hashtags")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is SearchActivity)
        app.type("etSearch", "tournament")
        app.tap("text=Hashtags")
        app.tap("text=tournament")
        assertEquals("2 posts", app.text("tvTotalPost"))
        app.current.recreate()
        app.settle()
        assertTrue(app.current is SearchActivity && app.allFragments().none { it is HashtagDetailFragment })
    }

    /** A group's options, open as the phone turns (the screen is built anew), close. */
    @Test
    fun groupOptionsCloseWhenRecreated() {
        StandInBackend.start(); StandInBackend.reset()
        group(12, "Hikers"); member(12, "u-001", "Nguyen Van An", 2)
        val app = groupsHome()
        app.tap("text=Hikers")
        app.tap("imgMore")
        app.find("text=Leave group")
        app.current.recreate()
        app.settle()
        assertTrue(app.current is GroupActivity && app.allFragments().none { it is GroupOptionBottomSheet })
    }
}
