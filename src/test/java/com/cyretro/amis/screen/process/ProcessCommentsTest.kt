package com.cyretro.amis.screen.process

import android.view.View
import android.view.ViewGroup
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.customview.recycleviews.ExtRecyclerView
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.str
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.amis.screen.process.bottomsheet.EditHistoryBottomSheet
import com.cyretro.amis.common.MISACommon
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A request's comments, behind the Process licence notice (the stand-in licence server refuses, the notice stays
 * shown): a colleague mentioned and a file attached; a comment of mine edited, its earlier text in the edit history,
 * then deleted. The request and its comments are the seed's (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner::class)
class ProcessCommentsTest {
    @Before
    fun seed() = StandInBackend.reset()

    /** Request 101 opened as a person does: the personal tab's Process tile, then its row in the list. */
    private fun open(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("text=Process")
        tap("text=Supplier contract - Lotus Print")
        find("text=Licence expired")
    }

    private fun comment(text: String): JsonObject? =
        StandInBackend.store.rows("processComments").firstOrNull { it.get("ProcessExecutionID").asInt == 101 && it.str("Content") == text }

    /** A colleague picked from the active users after "@" and a file from the phone (a blocked kind is refused first). */
    @Test
    fun mentionAColleagueAndAttachAFile() {
        val app = open()
        app.type("edtComment", "Please look @Le")
        assertEquals(1, (app.find("rvMention") as ExtRecyclerView<*, *>).itemCount) // matched on names: not everyone whose mail holds "le"
        app.tap("text=Le Minh Chi")
        app.tap("icForward")
        assertTrue(listOf("icAddCamera", "icAddImage", "icAddFile").all { (app.find(it) as android.widget.ImageView).drawable != null }) // each shows its icon
        app.tap("icAddFile")
        app.allow() // the file dialog reads the phone's storage
        app.tap("icAddFile")
        app.device("file", "setup.exe")
        assertTrue(app.gone("lnAttachmentTyping"))
        app.tap("icAddFile")
        app.device("file", "signed-contract.pdf")
        assertEquals("signed-contract.pdf", app.text("tvFileName"))
        app.tap("icSendComment")

        app.find("text=Please look Le Minh Chi")
        val kept = StandInBackend.store.rows("processComments").single { it.str("Content")?.contains("Please look") == true }
        assertEquals("u-003", kept.getAsJsonArray("Targets")[0].asJsonObject.str("UserID"))
        assertTrue(kept.str("Content")!!.contains("user-id=\"u-003\""))
        assertEquals("signed-contract.pdf", kept.getAsJsonArray("AttachmentList")[0].asJsonObject.str("FileName"))
        assertTrue(kept.getAsJsonArray("AttachmentList")[0].asJsonObject.str("FileID")!!.endsWith(".pdf")) // its type is read from the extension
        val file = kept.getAsJsonArray("AttachmentList")[0].asJsonObject.str("FileID")!!
        app.tap("tvFileName in text=Please look Le Minh Chi") // the comment's file downloads (the kept bytes) and opens: the download dialog closes
        app.allow() // the download writes to the phone's storage
        app.until { app.gone("tvCancel") }
        assertArrayEquals(StandInBackend.store.fileBytes[file], java.io.File(MISACommon.getRootDirPath(app.current), file).readBytes())
    }

    /** Only my own comment offers edit and delete; the edit keeps the earlier text for the history. */
    @Test
    fun editSeeTheHistoryAndDelete() {
        val app = open()
        // a comment's row: the writer's avatar, with the name and the words beside it
        val words = app.find("text=Please check the payment terms on page 3.")
        app.settle()
        val row = generateSequence(words.parent as View) { it.parent as? View }.first { (it as? ViewGroup)?.getChildAt(0)?.id == R.id.avAvatar } as ViewGroup
        assertTrue(row.getChildAt(0).right <= row.getChildAt(1).left && row.getChildAt(1).top < row.getChildAt(0).bottom)
        app.hold("text=Please check the payment terms on page 3.") // a colleague's: reply and copy only
        assertTrue(app.gone("tvEditComment") && app.gone("tvDeleteComment"))
        app.tap("tvCopyComment")

        app.type("edtComment", "Clause 4 reads net 30")
        app.tap("icSendComment")
        app.hold("text=Clause 4 reads net 30")
        app.tap("tvEditComment")
        app.type("edtComment", "Clause 4 reads net 45")
        app.tap("icSendComment")
        app.find("text=Clause 4 reads net 45")
        assertTrue(comment("Clause 4 reads net 30") == null && comment("Clause 4 reads net 45") != null)
        app.type("edtComment", "Thanks")
        app.tap("icSendComment") // after an edit, a new comment again
        assertTrue(comment("Thanks") != null)

        app.back() // the licence notice (cancelable) goes first, as a phone's back cancels it
        app.back() // opened again, the comment reads as edited, and its history holds the text it replaced
        app.tap("text=Supplier contract - Lotus Print")
        app.tap("text=Edited")
        app.find("text=Clause 4 reads net 30")
        app.tap("touch_outside")

        app.hold("text=Clause 4 reads net 45")
        app.tap("tvDeleteComment")
        app.tap("tvAccept")
        assertTrue(app.gone("text=Clause 4 reads net 45"))
        assertTrue(comment("Clause 4 reads net 45") == null)
    }

    /** Rebuilt by the system (a rotation, a process restore), a comment's edit history closes: its comment was the opener's to hand in. */
    @Test
    fun editHistoryClosesWhenRecreated() {
        StandInBackend.store.rows("processComments").first { it.str("CommentID") == "pc-1013" }
            .add("_Edits", JsonParser.parseString("[{\"CommentID\": \"pc-1013\", \"Body\": \"Please check page 3.\"}]"))
        val app = open()
        app.tap("text=Edited")
        app.find("text=Please check page 3.")
        app.current.recreate()
        app.settle()
        assertTrue(app.allFragments().none { it is EditHistoryBottomSheet })
    }
}
