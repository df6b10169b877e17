package com.cyretro.amis.screen.chat

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Chat, walked from the launcher (personal tab -> chat) against the backend and chat stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private fun chatList(): AppDriver = AppDriver().signIn().apply {
        settle()
        tap("tvTabInfo")
        tap("rlChat")
        assertTrue(current is ChatActivity)
    }

    /** A new chat with a colleague; a text and a sticker sent show in it, the conversation heads the list and opens from it again. */
    @Test
    fun newChatSendsTextAndSticker() {
        val app = chatList()
        app.tap("tvNewChat")
        app.tap("text=Tran Thi Binh")
        assertTrue(app.current is ConversationActivity)
        app.type("edMessage", "Hello Binh")
        app.tap("ivSend")
        app.find("text=Hello Binh")
        app.tap("ivEmotion")
        app.settle()
        app.tap("item")
        assertTrue((app.find("ivMyEmotion") as ImageView).drawable != null) // the sticker's picture, served by the stand-in
        app.back()
        assertTrue(app.current is ChatActivity)
        app.find("text=[Sticker]")
        app.tap("text=[Sticker]")
        assertTrue(app.current is ConversationActivity)
        app.find("text=Hello Binh")
        app.tap("ivInfo")
        app.find("text=TB") // her initials, as she has no picture
    }

    /**
     * Two colleagues picked for a new group make a group conversation named after them; its info page covers it and
     * offers rename, members and leave; its Members page lists them, and a file sent there shows under Files, not Images;
     * back from each page returns to the page that opened it.
     */
    @Test
    fun newGroupOfTwoColleagues() {
        val app = chatList()
        app.tap("tvNewGroup")
        app.tap("text=Tran Thi Binh")
        app.tap("text=Le Minh Chi")
        app.find("text=LC") // the picked strip shows initials where a person has no picture
        app.tap("tvDone")
        assertTrue(app.current is ConversationActivity)
        app.find("text=Tran Thi Binh, Le Minh Chi")
        app.tap("btnOpenMore")
        app.allow()
        app.device("file", "plan.pdf")
        app.tap("ivInfo")
        val page = app.allFragments().last { it is GroupInfoFragment }.requireView()
        assertTrue(page.background != null && page.isClickable)
        for (row in listOf(R.string.edit_group_name, R.string.member, R.string.out_group_chat)) app.find("text=" + app.current.getString(row))
        app.tap("text=" + app.current.getString(R.string.edit_group_name))
        app.type("edtContent", "Launch team")
        app.tap("tvAccept")
        assertEquals("Launch team", app.text("tvFullName")) // the info page takes the new name, as the header does

        app.tap("text=" + app.current.getString(R.string.member))
        app.find("text=Le Minh Chi")
        app.find("text=TB")
        app.back()
        assertTrue(app.allFragments().none { it is GroupMemberFragment } && app.allFragments().last() is GroupInfoFragment)
        app.tap("lnImage")
        app.find("text=" + app.current.getString(R.string.attachment_info_title)) // the page's title
        app.find("text=plan.pdf")
        assertTrue(app.text("tvFileSize").endsWith("• Nguyen Van An")) // the sender's name
        fun row(v: View): View? = if (v is TextView && v.text.toString() == "plan.pdf") v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { row(g.getChildAt(it)) } }
        val file = row(app.allFragments().last { it is AttachmentInfoFragment }.requireView())
        val onPage = generateSequence(file) { it.parent as? View }.first { it.parent is ViewPager }
        assertEquals(AttachmentInfoFragment.TAB_ATTACHMENT, onPage.left / (onPage.parent as View).width)
        app.back()
        assertTrue(app.allFragments().none { it is AttachmentInfoFragment } && app.allFragments().any { it is GroupInfoFragment })
        app.back()
        assertTrue(app.current is ConversationActivity && app.allFragments().none { it is GroupInfoFragment })
    }

    /** Backing out of the file picker without a file leaves the chat open. */
    @Test
    fun filePickerBackedOut() {
        val app = chatList()
        app.tap("tvNewChat")
        app.tap("text=Tran Thi Binh")
        app.tap("btnOpenMore")
        app.allow()
        val picker = shadowOf(app.current).nextStartedActivityForResult
        shadowOf(app.current).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        app.settle()
        assertTrue(app.current is ConversationActivity)
    }
}
