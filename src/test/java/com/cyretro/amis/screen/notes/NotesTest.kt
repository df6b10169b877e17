package com.cyretro.amis.screen.notes

import android.widget.ImageView
import android.widget.TextView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Notes, walked from the personal tab against the backend stand-in (seed: documents, pages, comments). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: the page list's rows all fit
class NotesTest {

    private fun notes(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("text=" + current.getString(R.string.module_note))
        assertTrue(current is NoteActivity)
    }


    /** Favourites list the favourite document; its page opens, a comment is added and deleted. */
    @Test
    fun readPageAndCommentOnIt() {
        val app = notes()
        assertEquals(1, app.rows("rcvNote"))
        app.tap("text=Welcome guide")
        app.settle()
        app.tap("text=First day")
        app.settle()
        assertTrue((app.find("tvPageBody") as TextView).text.contains("reception"))
        assertEquals(1, app.rows("rcvComment"))
        app.type("edtComment", "Ground floor")
        app.tap("ivSendComment")
        app.settle()
        assertEquals(2, app.rows("rcvComment"))
        app.tap("ivDeleteComment")
        app.settle()
        assertEquals(1, app.rows("rcvComment"))
        app.tap("ivBackPage") // the open page's sheet leads back to the page list
        assertEquals(2, app.rows("rcvPage"))
    }

    /** A page with sub-pages opens them instead of a text, and the all tab shows the folder's document. */
    @Test
    fun subPagesAndFolders() {
        val app = notes()
        app.tap("text=Welcome guide")
        app.settle()
        app.tap("text=Tools")
        app.settle()
        assertEquals(1, app.rows("rcvPage"))
        app.tap("text=Mail and chat") // it holds a page too: the path reads Tools, its mark beside it, then Mail and chat
        val next = app.find("ivNextPath") as ImageView
        assertTrue(next.drawable != null && next.left >= app.find("text=Tools").right)
        app.tap("ivClose")
        // the all tab: the root folder's sub-folder, then its document, its page, a comment added and deleted
        app.tap("llNoteAll")
        app.tap("text=Policies")
        app.tap("text=Leave policy")
        app.tap("text=Annual leave")
        assertTrue((app.find("tvPageBody") as TextView).text.contains("12 days"))
        app.type("edtComment", "Noted")
        app.tap("ivSendComment")
        assertEquals(1, app.rows("rcvComment"))
        app.tap("ivDeleteComment")
        assertEquals(0, app.rows("rcvComment"))
    }

    /** The all tab's search finds a document of its folder or a sub-folder by title; the hit opens its pages. */
    @Test
    fun searchOpensHit() {
        val app = notes()
        app.tap("llNoteAll")
        app.tap("ivSearchNote")
        app.type("etSearchNote", "Leave") // the top folder's search covers its sub-folder Policies
        app.find("text=Leave policy")
        app.find("text=" + app.current.getString(R.string.major)) // the heading over the notes found
        app.type("etSearchNote", "Welcome")
        app.tap("text=Welcome guide")
        assertEquals(2, app.rows("rcvPage"))
        app.find("text=First day")
    }
}
