package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.AppDriver
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** News feed jobs C1, C2, C3, C5, C6 and C7, walked from the launcher against the backend stand-in (posts and comments of stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {

    private fun feed(): AppDriver = AppDriver().apply {
        StandInBackend.reset()
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        assertTrue(current is MainActivity)
    }

    /** C1: the feed tab lists the posts, newest first; a post opens on its detail screen. */
    @Test
    fun feedListsPostsAndOpensDetail() {
        val app = feed()
        app.find("text=Our sales team closed the year above target. Thank you all!")
        app.find("text=The new build pipeline is live from Monday.")
        app.tap("lnComment")
        app.settle()
        assertTrue(app.current is PostDetailActivity)
        app.find("text=Our sales team closed the year above target. Thank you all!")
    }

    /** C3: a comment written on the detail screen is sent and shown under the post with its author. */
    @Test
    fun commentOnPost() {
        val app = feed()
        app.tap("lnComment")
        app.settle()
        app.type("edtInputComment", "Well done")
        app.tap("ivSendComment")
        app.settle()
        app.find("text=Nguyen Van An")
        app.find("text=Well done")
    }

    /** C2: an empty post is refused by the editor; a post with a hashtag is sent and shown in the feed. */
    @Test
    fun createPost() {
        val app = feed()
        app.tap("tvCreatePost")
        assertTrue(app.current is CreatePostActivity)
        app.tap("tvSave")
        assertTrue(app.current is CreatePostActivity)
        app.type("edtContent", "Sprint review on Friday #team")
        app.tap("tvSave")
        assertTrue(app.current is MainActivity)
        app.find("text=Sprint review on Friday #team")
    }

    /** C2 and C5: the author edits a post and sees the new text, then deletes it and it leaves the feed. */
    @Test
    fun editAndDeleteOwnPost() {
        val app = feed()
        app.tap("tvCreatePost")
        app.type("edtContent", "Lunch at noon")
        app.tap("tvSave")
        app.tap("ivOption")
        app.tap("text=Edit post")
        assertTrue(app.current is CreatePostActivity)
        app.find("text=Lunch at noon")
        app.type("edtContent", "Lunch at one")
        app.tap("tvSave")
        app.find("text=Lunch at one")
        app.tap("ivOption")
        app.tap("text=Delete")
        app.tap("tvAccept")
        assertTrue(runCatching { app.find("text=Lunch at one") }.isFailure)
    }

    /** C6: a post is saved to a new folder; its options then offer to unsave it. */
    @Test
    fun savePostToFolder() {
        val app = feed()
        app.tap("ivOption")
        app.tap("text=Save post")
        app.type("edtFolderName", "Reading")
        app.tap("tvAddFolder")
        app.tap("tvSave")
        app.tap("ivOption")
        app.find("text=Unsave post")
    }

    /** C7: the hashtag of a post opens the hashtag feed, which lists the post too. */
    @Test
    fun openHashtagFeed() {
        val app = feed()
        app.tap("tvCreatePost")
        app.type("edtContent", "Design week starts #design")
        app.tap("tvSave")
        val status = app.find("text=Design week starts #design") as TextView
        (status.text as Spanned).getSpans(0, status.text.length, ClickableSpan::class.java).single().onClick(status)
        app.settle()
        assertEquals("#design", (app.find("tvHashtag") as TextView).text.toString())
        fun shown(v: View): Int = (if (v is TextView && v.isShown && v.text.toString() == status.text.toString()) 1 else 0) +
            (if (v is ViewGroup) (0 until v.childCount).sumOf { shown(v.getChildAt(it)) } else 0)
        assertEquals(2, shown(app.current.window.decorView))
    }
}
