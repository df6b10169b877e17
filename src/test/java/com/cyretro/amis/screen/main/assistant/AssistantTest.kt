package com.cyretro.amis.screen.main.assistant

import com.cyretro.amis.AppDriver
import com.cyretro.amis.screen.chat.entity.AssistantAnswerActionEntities
import com.cyretro.amis.R
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The assistant, opened from the personal tab's microphone, answered by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AssistantTest {

    private fun assistant(): AppDriver = AppDriver().signIn().apply {
        tap("tvTabInfo")
        tap("ivVoice")
        allow() // the microphone, as a person allows it
        assertTrue(current is AssistantManagerActivity)
    }

    /** "call Hai" is answered in the list and opens the call dialog for him (Cancel and Call on their buttons), "please call Lan" finds nobody (she is of another company); "text Binh" opens the SMS screen for her, and back returns to the assistant. */
    @Test
    fun typedRequestRunsItsAction() {
        val app = assistant()
        app.type("edtMessage", "call Hai")
        app.tap("ivSend")
        assertEquals("Do Van Hai", app.text("tvName")) // the call dialog
        app.find("text=DH") // his initials on the avatar, as no picture is had
        app.find("text=Calling Do Van Hai.") // the answer under the request
        app.find("text=" + app.current.getString(com.cyretro.amis.R.string.employee_action_call)) // each button with its word
        app.find("text=" + app.current.getString(com.cyretro.amis.R.string.cancel))
        assertTrue(app.find("btnCall").let { b -> app.find("text=" + app.current.getString(com.cyretro.amis.R.string.employee_action_call)).let { w ->
            android.graphics.Rect().also { b.getGlobalVisibleRect(it) }.contains(android.graphics.Rect().also { w.getGlobalVisibleRect(it) }) } }) // the word lies on its button
        app.tap("btnCancel")
        app.type("edtMessage", "please call Lan") // Lan works for another company; "an" inside "Lan" names nobody else
        app.tap("ivSend")
        app.find("text=I found nobody by that name.")
        app.type("edtMessage", "text Binh")
        app.tap("ivSend")
        assertTrue(app.current is SendSmsActivity)
        assertTrue(app.current.intent.getStringExtra(SendSmsActivity.LIST_EMPLOYEE)!!.contains("Tran Thi Binh"))
        app.back()
        assertTrue(app.current is AssistantManagerActivity)
    }

    /** The SMS preview, rebuilt by the system (a rotation), leaves: the SMS screen under it shows. */
    @Test
    fun smsPreviewLeavesWhenRecreated() {
        val app = assistant()
        app.type("edtMessage", "text Binh")
        app.tap("ivSend")
        val sms = app.current as SendSmsActivity
        sms.navigator.addFragment(R.id.fragmentContent, PreviewSmsFragment.newInstance(arrayListOf(), "Happy birthday",
            object : PreviewSmsFragment.PreviewListener { override fun onSend() {} }))
        app.settle()
        assertTrue(app.allFragments().any { it is PreviewSmsFragment })
        app.current.recreate()
        app.settle()
        assertTrue(app.current is SendSmsActivity)
        assertTrue(app.allFragments().none { it is PreviewSmsFragment })
        assertTrue(app.allFragments().any { it is SendSmsFragment && it.isVisible })
    }

    /** Answer routing: a call or SMS needs exactly one colleague; finding nobody opens the search. */
    @Test
    fun answerActionRouting() {
        val app = assistant()
        val activity = app.current as AssistantManagerActivity
        val one = arrayListOf(AssistantAnswerActionEntities.ActionEmployeeEntity(FullName = "Tran Thi Binh", Mobile = "0900000002"))
        val two = arrayListOf(one[0], AssistantAnswerActionEntities.ActionEmployeeEntity(FullName = "Le Minh Chi"))
        assertEquals("CALL", activity.runAction(AssistantAnswerActionEntities("", "call", one)))
        assertNull(activity.runAction(AssistantAnswerActionEntities("", "CALL", two)))
        assertEquals("FIND", activity.runAction(AssistantAnswerActionEntities("Binh", "FIND", arrayListOf())))
        assertNull(activity.runAction(AssistantAnswerActionEntities("", "FIND", one)))
    }

    /** A colleague tapped in the search that finding nobody opens (no caller picks from it) opens her profile. */
    @Test
    fun searchedColleagueOpensProfile() {
        val app = assistant()
        app.type("edtMessage", "find Zed")
        app.tap("ivSend")
        app.settle() // the search fills in the request's words a second after it opens
        val search = app.current as SearchEmployeeActivity
        search.employeeList = listOf(EmployeeEntity().apply { EmployeeID = "e-002"; UserID = "u-002"; EmployeeCode = "NV002"; FullName = "Tran Thi Binh"; FullNameNoUnicode = "TRAN THI BINH"; OrganizationUnitName = "Sales" })
        app.type("edSearchBar", "Binh")
        app.tap("text=Tran Thi Binh")
        assertTrue(app.current is AuthorProfileActivity)
    }

    /** The search that finding nobody opens looks through the company's colleagues: her code typed finds her. */
    @Test
    fun searchFindsColleagueByCode() {
        val app = assistant()
        app.type("edtMessage", "find Zed")
        app.tap("ivSend")
        app.settle()
        app.type("edSearchBar", "NV002")
        app.find("text=Tran Thi Binh")
    }

    /** The search opened without words lists the colleagues chosen in it before. */
    @Test
    fun searchShowsItsHistory() {
        val app = assistant()
        MISACache.getInstance().putString("STORE_LIST_SEARCH_EMPLOYEE", ContextCommon.convertJsonToString(listOf(
            EmployeeEntity().apply { EmployeeID = "e-002"; UserID = "u-002"; EmployeeCode = "NV002"; FullName = "Tran Thi Binh" })))
        (app.current as AssistantManagerActivity).runAction(AssistantAnswerActionEntities("", "FIND", arrayListOf()))
        app.settle()
        assertTrue(app.current is SearchEmployeeActivity)
        app.find("text=Tran Thi Binh")
    }
}
