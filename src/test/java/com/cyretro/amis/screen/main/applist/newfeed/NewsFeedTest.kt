package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** News feed jobs C1, C2 and C3, walked from the launcher against the backend stand-in (posts and comments of stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {

    private fun feed(): AppDriver = AppDriver().apply {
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
}
