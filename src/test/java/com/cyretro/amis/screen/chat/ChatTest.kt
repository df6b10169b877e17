package com.cyretro.amis.screen.chat

import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Chat job D4, walked from the launcher (personal tab -> chat) against the backend and chat stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private fun chatList(): AppDriver = AppDriver().signIn().apply {
        settle()
        tap("tvTabInfo")
        tap("rlChat")
        assertTrue(current is ChatActivity)
    }

    /** D4: a new chat with a colleague; a text and a sticker sent show in it, the conversation heads the list and opens from it again. */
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
        app.find("ivMyEmotion")
        app.back()
        assertTrue(app.current is ChatActivity)
        app.find("text=[Sticker]")
        app.tap("text=[Sticker]")
        assertTrue(app.current is ConversationActivity)
        app.find("text=Hello Binh")
    }

    /** D4: two colleagues picked for a new group make a group conversation named after them; its info page covers it and offers rename, members and leave. */
    @Test
    fun newGroupOfTwoColleagues() {
        val app = chatList()
        app.tap("tvNewGroup")
        app.tap("text=Tran Thi Binh")
        app.tap("text=Le Minh Chi")
        app.tap("tvDone")
        assertTrue(app.current is ConversationActivity)
        app.find("text=Tran Thi Binh, Le Minh Chi")
        app.tap("ivInfo")
        val page = app.allFragments().last { it is GroupInfoFragment }.requireView()
        assertTrue(page.background != null && page.isClickable)
        for (row in listOf(R.string.edit_group_name, R.string.member, R.string.out_group_chat)) app.find("text=" + app.current.getString(row))
    }
}
