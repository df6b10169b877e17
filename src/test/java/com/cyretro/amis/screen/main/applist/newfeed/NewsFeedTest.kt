package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.AppDriver
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.createpost.settingvote.SettingVoteFragment
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs.AddPollOptionDialog
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionFragment
import com.cyretro.amis.screen.main.applist.newfeed.createpost.ListImageFragment
import com.google.gson.JsonParser
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.screencrop.ProfileCropImageActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** News feed, walked from the launcher against the backend stand-in (posts and comments of stubs/server/seed.json). */
@RunWith(RobolectricTestRunner::class)
class NewsFeedTest {

    private fun feed(): AppDriver = AppDriver().apply {
        StandInBackend.reset()
        StandInBackend.store.rows("users").forEach { it.remove("Birthday") } // no birthday row unless a test sets one
        launch()
        settle()
        type("edtID", "an.nguyen")
        type("edtPassword", "Abc@12345")
        tap("btnLogin")
        settle()
        assertTrue(current is MainActivity)
    }

    /** The feed tab lists the posts, newest first, each with the time since it was published; a post opens on its detail screen. */
    @Test
    fun feedListsPostsAndOpensDetail() {
        val app = feed()
        val pad = 8 * app.current.resources.displayMetrics.density
        fun left(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[0] + v.paddingLeft
        assertTrue(left(app.find("text=Our sales team closed the year above target. Thank you all!")) >= pad) // the words clear the screen's edge
        assertFalse(app.text("tvtime").contains("1970"))
        // one day, week, hour or minute back reads in the singular (in the year's first days the date shows instead: another month and year)
        fun ago(days: Int, hours: Int, minutes: Int = 0) = Calendar.getInstance().apply { add(Calendar.DATE, -days); add(Calendar.HOUR_OF_DAY, -hours); add(Calendar.MINUTE, -minutes) }
        for ((then, words) in listOf(ago(1, 1) to "1 day ago", ago(8, 0) to "1 week ago", ago(0, 1) to "1 hour ago", ago(0, 0, 1) to "1 minute ago")) assertEquals(
            if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) words else SimpleDateFormat("dd/MM/yyyy").format(then.time),
            DateTimeUtil.getTimeAgoLabelForNews(app.current, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(then.time)))
        // a comment's time (and a saved post's) the same
        assertEquals("1 minute ago", DateTimeUtil.getTimeAgoLabel(app.current, SimpleDateFormat(DateTimeUtil.SERVER_DATE_TIME_PATTERN).format(ago(0, 0, 1).time)))
        ago(0, 1).let { if (it.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) assertEquals("Saved 1 hour ago",
            DateTimeUtil.getTimeAgoLabelForArchivePost(app.current, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(it.time))) }
        app.find("text=The new build pipeline is live from Monday.")
        app.tap("lnComment")
        app.settle()
        assertTrue(app.current is PostDetailActivity)
        app.find("text=Our sales team closed the year above target. Thank you all!")
        app.back()
        assertTrue(left(app.find("text=Where shall we hold the year-end party?")) >= pad) // the poll's question clears the edge too
    }

    /** A comment written on the detail screen is sent and shown under the post with its author; deleted, it takes its reply with it, from the count too. */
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
        app.back()
        app.tap("lnComment") // opened again, the post lists it
        app.find("text=Well done")
        app.tap("text=" + app.current.getString(R.string.reply) + " in text=Well done")
        app.type("edtInputComment", "Thanks")
        app.tap("ivSendComment")
        val comments = StandInBackend.store.rows("comments")
        fun written(words: String) = comments.single { it.get("Content")?.asString.orEmpty().contains(words) }
        assertEquals(written("Well done").get("CommentID").asString, written("Thanks").get("ParentCommentID")?.asString) // a reply, not a new comment
        app.hold("text=Well done") // deleted, it takes its reply with it
        app.tap("text=" + app.current.getString(R.string.delete))
        app.tap("tvAccept")
        assertTrue(StandInBackend.store.rows("comments").none { it.get("Content")?.asString.orEmpty().contains("Thanks") })
        assertEquals(app.current.getString(R.string.comment), app.text("tvCommentCount")) // none left
    }

    /** A liked post with comments opens on its detail, handed over in the screen's intent as the phone writes it. */
    @Test
    fun likedPostOpensOnItsDetail() {
        val app = feed()
        app.tap("lnLike in text=The new build pipeline is live from Monday.")
        app.tap("lnComment in text=The new build pipeline is live from Monday.")
        assertTrue(app.current is PostDetailActivity)
        android.os.Parcel.obtain().apply { writeBundle(app.current.intent.extras); recycle() } // a part it cannot write throws
    }

    /** The count follows the comments written; reopened, the older ones come once from behind their words, a comment's earlier replies from behind its link while any remain; a comment's own Like (not the post's) is given, and its count lists who liked it. */
    @Test
    fun likeCommentAndSeeWhoLiked() {
        val app = feed()
        app.tap("lnComment in text=The new build pipeline is live from Monday.")
        app.find("text=Great news!") // the seed's comment on it
        for (words in listOf("Well done", "Nice work team")) { app.type("edtInputComment", words); app.tap("ivSendComment") }
        app.find("text=" + app.current.getString(R.string.number_of_comment, "4")) // the count follows what is written (the seed's comment has a reply)
        app.tap("text=" + app.current.getString(R.string.reply) + " in text=Great news!")
        app.type("edtInputComment", "Agreed")
        app.tap("ivSendComment")
        assertTrue(app.gone("tvMore")) // both replies show: none to load
        app.tap("text=Like in text=Well done")
        app.back()
        app.tap("lnComment in text=The new build pipeline is live from Monday.") // the latest two, the older behind its words
        app.tap("text=" + app.current.getString(R.string.view_more_comments))
        app.find("text=Great news!")
        app.find("text=Agreed") // with its reply and the link to the replies
        assertTrue(app.gone("text=Congratulations, team!")) // the seed's earlier reply waits behind the link
        app.find("text=" + app.current.getString(R.string.view_more_list_comment) + " in text=Great news!")
        assertEquals(3, app.rows("rvComment")) // none twice
        assertTrue(app.gone("tvViewMoreListComment"))
        app.tap("tvMore")
        app.find("text=Congratulations, team!")
        assertTrue(app.gone("tvMore")) // all shown
        app.tap("text=1 in text=Well done") // the like kept
        assertTrue(app.find("text=Nguyen Van An").rootView !== app.current.window.decorView) // the sheet of who liked it
    }

    /** An empty post is refused by the editor; a post with a hashtag is sent and shown in the feed. */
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

    /** A post with pictures picked on the phone shows them in the feed, in the order picked. */
    @Test
    fun postWithPickedImageShowsIt() {
        val app = feed()
        app.tap("tvCreatePost")
        app.type("edtContent", "Team photo")
        // two pictures picked in turn, the first the larger (its upload answers last)
        val random = java.util.Random(1)
        for ((name, side) in listOf("team.png" to 300, "office.png" to 8)) {
            app.tap("tvAddImage")
            val picture = java.io.File(app.current.cacheDir, name)
            val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            for (x in 0 until side) for (y in 0 until side) bitmap.setPixel(x, y, random.nextInt() or 0xFF000000.toInt())
            picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            app.device("file", picture.path)
        }
        app.tap("tvSave")
        app.find("text=Team photo")
        val images = StandInBackend.store.rows("posts").single { it.get("Content")?.asString?.contains("Team photo") == true }.get("Images").asString
        assertEquals(listOf("team.png", "office.png"), images.split("/").filter { it.isNotEmpty() }
            .map { id -> StandInBackend.store.rows("files").single { it.get("FileID").asString == id }.get("FileName").asString })
        fun images(v: View): List<ImageView> = (if (v is ImageView && v.isShown && v.drawable != null) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { images(g.getChildAt(it)) } }.orEmpty())
        assertTrue(images(app.find("viewImageStatus")).isNotEmpty())
    }

    /** A poll sent with its two options typed and the settings chosen for it (several answers, voters may add options); its detail then offers to add one, and a vote in it is kept and counted. */
    @Test
    fun pollSentWithItsSettings() {
        val app = feed()
        app.tap("tvCreatePost")
        app.tap("tvTypeVote")
        app.type("edtVoteTitle", "Which day suits you?")
        val options = app.find("rvVoteOption") as RecyclerView // its two rows laid out as the screen shows them
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        options.layout(0, 0, 1080, options.measuredHeight)
        app.type("edtOption", "Monday")
        app.type("edtOption", "Friday") // the second option, as a person fills the next empty one
        app.tap("tvSettingVote")
        app.tap("tvSelectMutiple")
        app.tap("tvAddOption")
        app.tap("ivBack")
        app.tap("tvSave")
        val poll = StandInBackend.store.rows("posts").single { it.get("Title")?.asString == "Which day suits you?" }.getAsJsonObject("PollDetail")
        assertEquals(listOf("Monday", "Friday"), poll.getAsJsonArray("ListOption").map { it.asJsonObject.get("OptionContent").asString })
        assertEquals(2, poll.get("SelectionMode").asInt)
        assertTrue(poll.get("CanAddOption").asBoolean)
        app.tap("text=Monday")
        assertTrue(app.current is PostDetailActivity)
        app.find("tvAddPollOption")
        app.tap("text=Monday") // a vote in the new poll is kept and counted
        app.tap("text=Send vote")
        app.find("text=1 vote")
        val postId = StandInBackend.store.rows("posts").single { it.get("Title")?.asString == "Which day suits you?" }.get("PostID").asString
        assertEquals(listOf(poll.getAsJsonArray("ListOption")[0].asJsonObject.get("OptionID").asString),
            StandInBackend.store.rows("pollAnswers").filter { it.get("PostID")?.asString == postId }.map { it.get("OptionID").asString })
    }

    /** The poll's settings, rebuilt by the system (a rotation), leave: the post form that opens them shows again. */
    @Test
    fun pollSettingsLeaveWhenRecreated() {
        val app = feed()
        app.tap("tvCreatePost")
        app.tap("tvTypeVote")
        app.tap("tvSettingVote")
        assertTrue(app.allFragments().any { it is SettingVoteFragment })
        app.current.recreate()
        app.settle()
        assertTrue(app.current is CreatePostActivity)
        assertTrue(app.allFragments().none { it is SettingVoteFragment })
        app.find("tvSave")
    }

    /** A poll's add-option dialog, rebuilt by the system (a rotation), leaves: the poll's detail shows again. */
    @Test
    fun pollAddOptionLeavesWhenRecreated() {
        val app = feed()
        (app.find("rvData") as RecyclerView).scrollToPosition(3)
        app.settle()
        app.tap("text=Riverside hall")
        app.tap("tvAddPollOption")
        assertTrue(app.allFragments().any { it is AddPollOptionDialog })
        app.current.recreate()
        app.settle()
        assertTrue(app.current is PostDetailActivity)
        assertTrue(app.allFragments().none { it is AddPollOptionDialog })
        app.find("tvAddPollOption")
    }

    /** A comment's picture opened full screen, rebuilt by the system (a rotation), leaves: the post's detail shows again. */
    @Test
    fun commentPictureLeavesWhenRecreated() {
        val app = feed()
        StandInBackend.store.rows("comments").first { it.get("Content").asString == "Great news!" }.addProperty("CommentImage", "pic-1.png")
        app.tap("lnComment in text=The new build pipeline is live from Monday.")
        app.tap("text=pic-1.png")
        assertTrue(app.allFragments().any { it is ListImageFragment })
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is ListImageFragment })
    }

    /** The sticker pages, rebuilt by the system (a rotation), give way to the ones the screen makes anew: a sticker tapped is attached. */
    @Test
    fun stickerPagesRebuiltWhenRecreated() {
        val app = feed()
        StandInBackend.store.rows("emojis").add(JsonParser.parseString("""{"StickerGroupName": "cats", "StickerDefault": "cat1", "Stickers": "[{\"StickerName\": \"cat1\"}]"}""").asJsonObject)
        app.tap("lnComment")
        app.tap("ivEmotion")
        assertTrue(app.allFragments().any { it is EmotionFragment })
        app.current.recreate()
        app.settle()
        app.tap("ivEmotion")
        val pager = app.find("vpEmotion") as ViewGroup
        app.tap((0 until pager.childCount).map { pager.getChildAt(it) }.filterIsInstance<RecyclerView>().first { it.isShown && it.childCount > 0 }.getChildAt(0))
        assertTrue(app.find("rlEmotionAttach").isShown)
    }

    /** A comment's Edit puts its text in the field as written, again after it was edited. */
    @Test
    fun editCommentFillsItsText() {
        val app = feed()
        app.tap("lnComment")
        app.type("edtInputComment", "Well done")
        app.tap("ivSendComment")
        app.hold("text=Well done")
        app.tap("text=" + app.current.getString(R.string.edit))
        assertEquals("Well done", app.text("edtInputComment"))
        app.type("edtInputComment", "Well done, team")
        app.tap("ivSendComment")
        app.hold("text=Well done, team")
        app.tap("text=" + app.current.getString(R.string.edit))
        assertEquals("Well done, team", app.text("edtInputComment"))
    }

    /** The author edits a post limited to a unit and sees its unit and the new text (the unit kept), then deletes it and it leaves the feed. */
    @Test
    fun editAndDeleteOwnPost() {
        val app = feed()
        app.tap("tvCreatePost")
        app.type("edtContent", "Lunch at noon")
        app.tap("tvAudience")
        app.tap("text=Engineering")
        app.tap("text=" + app.current.getString(R.string.done))
        app.tap("tvSave")
        app.tap("ivOption")
        app.tap("text=Edit post")
        assertTrue(app.current is CreatePostActivity)
        app.find("text=Lunch at noon")
        assertEquals("Engineering", app.text("tvAudience")) // the post's units, not the whole company
        app.type("edtContent", "Lunch at one")
        app.tap("tvSave")
        app.find("text=Lunch at one")
        assertEquals("ou-02", StandInBackend.store.rows("posts").last().getAsJsonArray("ListOrganizationUnit")[0].asJsonObject.get("OrganizationUnitID").asString)
        app.tap("ivOption")
        app.tap("text=Delete")
        app.tap("tvAccept")
        assertTrue(app.gone("text=Lunch at one"))
    }

    /** A post is saved to a new folder, another to a folder of its own (only that one ticked); the options then offer to unsave it. */
    @Test
    fun savePostToFolder() {
        val app = feed()
        app.tap("ivOption")
        app.tap("text=Save post")
        app.type("edtFolderName", "Reading")
        app.tap("tvAddFolder")
        app.tap("tvSave")
        app.tap("ivOption in text=The new build pipeline is live from Monday.")
        app.tap("text=Save post")
        app.type("edtFolderName", "Later")
        app.tap("tvAddFolder")
        assertTrue((app.find("cbFolder in text=Later") as CheckBox).isChecked)
        assertFalse((app.find("cbFolder in text=Reading") as CheckBox).isChecked) // a folder of its own
        app.tap("tvSave")
        app.tap("ivOption")
        app.find("text=Unsave post")
    }

    /** The hashtag of a post opens the hashtag feed, which lists the post too. */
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

    /** A post pinned until a date reads back as pinned (its options offer to unpin it); unpinned, it offers the pin again. */
    @Test
    fun pinAndUnpinPost() {
        val app = feed()
        app.tap("ivOption")
        app.tap("text=Pin post")
        app.tap("tvSave")
        app.tap("ivOption")
        app.tap("text=Unpin post")
        app.tap("ivOption")
        app.find("text=Pin post")
    }

    /** A to-date before the from-date is refused and changes nothing: with the from-date then moved earlier, the pin is saved until the to-date shown. */
    @Test
    fun refusedPinToDateIsNotSaved() {
        val app = feed()
        fun day(days: Int) = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)
        app.tap("ivOption")
        app.tap("text=Pin post")
        app.tap("rlFromDate")
        app.pick(null, day(10))
        app.tap("rlToDate")
        app.pick(null, day(5)) // before the from-date: refused, the calendar stays open
        app.back()
        app.tap("rlFromDate")
        app.pick(null, day(2))
        val shown = app.text("tvToDate")
        app.tap("tvSave")
        val pinned = StandInBackend.store.rows("posts").single { it.get("IsPin")?.asBoolean == true }
        assertEquals(shown, SimpleDateFormat("dd/MM/yyyy").format(SimpleDateFormat("yyyy-MM-dd").parse(pinned.get("PinToDate").asString.take(10))!!))
    }

    /** A post of the company's own type (-1) with two comments opens on its detail, which counts them (the detail hides its page for this type: the count is read from its view). */
    @Test
    fun companyPostDetailShowsCommentCount() {
        val app = feed()
        StandInBackend.store.get("posts", "2")!!.addProperty("PostType", -1)
        app.step("link:https://app.example/shared/newsfeed?companyCode=lotus&postID=2&postType=-1")
        app.settle()
        assertTrue(app.current is PostDetailActivity)
        assertEquals("2 comments", app.current.findViewById<TextView>(R.id.tvCommentCount).text.toString())
    }

    /** Opening a post counts a view; the feed, loaded again, lists who viewed it. */
    @Test
    fun seePostViewers() {
        val app = feed()
        app.tap("lnComment")
        app.back()
        app.settle() // the view is recorded before the feed is loaded again
        app.tap("tvTabNewsFeed")
        app.tap("text=1 view") // the link on the post's time line
        app.find("text=1 viewer")
        app.find("text=Nguyen Van An")
    }

    /** A poll of the feed: vote on its detail (a full bar tells from an empty one), add an option, see who voted, close it (it then takes no votes nor options). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bars drawn as a person sees them
    fun pollVoteAddOptionVotersAndClose() {
        val app = feed()
        (app.find("rvData") as RecyclerView).scrollToPosition(3)
        app.settle()
        app.tap("text=Riverside hall")
        assertTrue(app.current is PostDetailActivity)
        assertEquals(app.find("tvAddPollOption").bottom, app.find("rlBottomButton").top) // Send vote right under Add option: no empty row between
        app.tap("text=Riverside hall")
        app.tap("text=Send vote")
        app.find("avaSecond in text=1 vote") // the voter's avatar beside the count
        fun bar(words: String): Int = app.find("progressBar in text=$words").let { v ->
            Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(android.graphics.Canvas(it)) }.getPixel(v.width / 2, v.height / 2)
        }
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(bar("Riverside hall"), bar("Rooftop garden")) >= 3) // 100% against 0%
        app.tap("tvAddPollOption")
        app.type("edt", "Town museum")
        app.tap("tvSave")
        app.find("text=Town museum")
        app.tap("text=1 vote")
        app.find("text=Nguyen Van An")
        app.back() // the voters' sheet closes first, as a phone's back closes it
        app.tap("ivPostOption")
        app.tap("text=Close the poll")
        app.tap("tvAccept")
        app.back()
        app.tap("text=Riverside hall")
        app.find("text=Voting has ended")
        assertTrue(app.gone("tvAddPollOption")) // a closed poll takes no new option
        app.back()
        app.find("avaSecond in text=1 vote") // the feed's row shows the voter too
        app.tap("ivOption in text=Where shall we hold the year-end party?")
        app.tap("text=Edit post") // the feed's copy of the poll holds every option
        app.find("text=Rooftop garden")
        app.find("text=Town museum")
    }

    /** Company news by category: the first category's articles, another category picked from the list, an article opened. */
    @Test
    fun newsByCategory() {
        val app = feed()
        app.tap("tvNews")
        app.find("text=Year-end results announced")
        app.tap("ivListCategory")
        app.tap("text=Events")
        assertTrue(app.gone("text=Year-end results announced")) // another category's article is not listed
        app.tap("text=Sports day on 20 December")
        assertTrue(app.current is PostDetailActivity)
    }

    /** A post saved to a folder is listed with the folder on the saved posts page; the search there finds it by its text only. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the initials measured as a person sees them
    fun browseAndSearchSavedPosts() {
        val app = feed()
        app.tap("ivOption")
        app.tap("text=Save post")
        app.type("edtFolderName", "Reading")
        app.tap("tvAddFolder")
        app.tap("tvSave")
        app.tap("tvSavedPosts")
        app.find("text=Reading")
        app.tap("ivSavePostSearch")
        app.type("etSearch", "pipeline")
        app.settle()
        app.find("lnNoDataSearchSavePost")
        app.type("etSearch", "sales")
        app.settle()
        assertTrue(app.gone("lnNoDataSearchSavePost"))
        assertTrue(app.initialsFit(app.find("tvTextAvatar in text=Tran Thi Binh") as TextView)) // the author's initials whole inside the row's small circle
        app.tap("text=Our sales team closed the year above target. Thank you all!")
        assertTrue(app.current is PostDetailActivity)
    }

    /** An author's name opens their feed profile: their posts only; a comment's author opens theirs with their name and initials, and no cover words that are not theirs to act on. */
    @Test
    fun authorProfileListsTheirPosts() {
        val app = feed()
        app.tap("text=Tran Thi Binh")
        assertTrue(app.current is AuthorProfileActivity)
        app.find("text=Tran Thi Binh")
        app.find("text=Our sales team closed the year above target. Thank you all!")
        assertTrue(app.gone("text=The new build pipeline is live from Monday."))
        app.back()
        app.tap("lnComment in text=The new build pipeline is live from Monday.")
        app.tap("text=Pham Quoc Dung")
        assertTrue(app.current is AuthorProfileActivity)
        assertEquals("Pham Quoc Dung", app.text("tvFullName"))
        val initials = app.find("avAuthor").findViewById<TextView>(R.id.tvTextAvatar)
        assertTrue(initials.isShown)
        assertEquals("PD", initials.text.toString())
        assertEquals("", app.text("ivCoverImage"))
    }

    /** On one's own profile (the personal tab's header) a cover image is chosen, cropped and sent (the cropped picture, not an empty file); then deleted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture cropped and written as on a phone
    fun ownProfileCoverImageAddAndDelete() {
        val app = feed()
        app.tap("tvTabInfo")
        app.tap("topHeader")
        assertTrue(app.current is AuthorProfileActivity)
        app.tap("text=" + app.current.getString(R.string.cover_image_none))
        app.tap("text=" + app.current.getString(R.string.choose_photo))
        val picked = java.io.File(app.current.filesDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val request = shadowOf(app.current).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(app.current).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        app.settle()
        assertTrue(app.current is ProfileCropImageActivity)
        app.tap("tvCropImageSuccess")
        assertTrue(app.current is AuthorProfileActivity)
        assertEquals(1, StandInBackend.store.rows("covers").size)
        val sent = StandInBackend.store.rows("covers").single().get("_FileID")?.asString?.let { StandInBackend.store.fileBytes[it] }
        assertTrue(sent != null && android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.size) != null)
        app.tap("text=" + app.current.getString(R.string.cover_image_set))
        app.tap("text=" + app.current.getString(R.string.delete))
        app.tap("tvAccept")
        app.find("text=" + app.current.getString(R.string.cover_image_none))
        assertTrue(StandInBackend.store.rows("covers").isEmpty())
    }

    /** The cover image's choices, rebuilt by the system (a rotation), leave: the profile shows again. */
    @Test
    fun coverImageChoicesLeaveWhenRecreated() {
        val app = feed()
        app.tap("tvTabInfo")
        app.tap("topHeader")
        app.tap("text=" + app.current.getString(R.string.cover_image_none))
        assertTrue(app.allFragments().any { it is BottomSheetProfileChooseOption })
        app.current.recreate()
        app.settle()
        assertTrue(app.current is AuthorProfileActivity)
        assertTrue(app.allFragments().none { it is BottomSheetProfileChooseOption })
        app.find("text=" + app.current.getString(R.string.cover_image_none))
    }

    /** A colleague's profile calls them or texts them on the number the server has. */
    @Test
    fun colleagueProfileCallsAndTexts() {
        val app = feed()
        app.tap("text=Tran Thi Binh")
        for ((action, scheme) in listOf(Intent.ACTION_DIAL to "tel", Intent.ACTION_SENDTO to "smsto")) {
            val handler = ComponentName("com.example.$scheme", "Handler")
            shadowOf(app.current.packageManager).addActivityIfNotPresent(handler)
            shadowOf(app.current.packageManager).addIntentFilterForActivity(handler, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme(scheme) })
        }
        app.find("tvCall").performClick()
        assertEquals("tel:0901000002", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        app.find("tvSms").performClick()
        assertEquals("smsto:0901000002", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    /** A colleague is reported with a reason from their profile's menu. */
    @Test
    fun reportColleagueFromProfile() {
        val app = feed()
        app.tap("text=Tran Thi Binh")
        app.tap("tvMore")
        app.tap("lnRoot")
        app.type("edtReportReason", "Spam in comments")
        app.tap("text=" + app.current.getString(R.string.report_user_send))
        assertEquals(app.current.getString(R.string.report_user_success), ShadowToast.getTextOfLatestToast())
        val report = StandInBackend.store.rows("userReports").single()
        assertEquals("Spam in comments", report.get("Reason").asString)
        assertEquals("u-002", report.get("UserID").asString)
    }

    /** Today's birthdays stand in a row on the feed; a person there opens the greetings for them. */
    @Test
    fun birthdayRowOpensGreeting() {
        val app = feed()
        StandInBackend.store.findUser("chi.le")!!.addProperty("Birthday", "1993-" + java.text.SimpleDateFormat("MM-dd").format(java.util.Date()) + "T00:00:00")
        app.tap("tvTabNewsFeed")
        app.find("text=" + app.current.getString(R.string.birthday_today))
        app.tap("text=Le Minh Chi")
        app.find("tvSendSms")
    }
}
