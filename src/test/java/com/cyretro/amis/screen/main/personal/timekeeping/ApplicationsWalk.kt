package com.cyretro.amis.screen.main.personal.timekeeping

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping.ListTimeKeepingAdapter
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R
import com.cyretro.amis.standin.StandInBackend
import com.cyretro.amis.standin.int
import com.cyretro.amis.standin.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signs in and opens one application list as a person does: personal tab, Timekeeping tile, Applications tab, the list's tile. */
fun openApplication(title: String): AppDriver = AppDriver().signIn().apply {
    settle()
    tap("tvTabInfo")
    tap("text=Timekeeping")
    tap("text=Applications")
    tapTile(title)
}

/** Taps the Applications tile titled [title], scrolled into view first (a waiting count can push the last row off the screen). */
fun AppDriver.tapTile(title: String) {
    val list = fragments().firstNotNullOf { it.view?.findViewById<RecyclerView>(com.cyretro.amis.R.id.rcvListTimeKeeping) }
    list.scrollToPosition((list.adapter as ListTimeKeepingAdapter).getListItem().indexOfFirst { it.title == title })
    settle()
    tap("text=$title")
}

/** The fragments of the timekeeping screen in front. */
fun AppDriver.fragments() = (current as TimeKeepingActivity).supportFragmentManager.fragments

/** The dialog of class [T] showing over the screen in front. */
inline fun <reified T : DialogFragment> AppDriver.dialog(): T = allFragments().filterIsInstance<T>().last { it.isAdded }

/** Taps view [id] in the list row that holds [text] (a row's option button, say), in [page] if given (else in any list in front). */
fun AppDriver.tapInRow(text: String, id: Int, page: Fragment? = null) {
    rowWith(text, page)!!.findViewById<View>(id).performClick()
    settle()
}

/** The list row that holds [text], in [page] if given (else in any list in front); null if no row shows it. */
fun AppDriver.rowWith(text: String, page: Fragment? = null): View? {
    fun has(v: View): Boolean = v is TextView && v.text.contains(text) ||
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).any { has(g.getChildAt(it)) } } == true
    fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty()
    fun row(): View? {
        val all = (page?.let { listOf(it.requireView()) } ?: fragments().mapNotNull { it.view }).flatMap { lists(it) }
        // the test screen is small: lay the lists out tall, as scrolling down would show their rows
        all.forEach {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            it.layout(it.left, it.top, it.left + 1080, it.top + 4000)
        }
        return all.flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.lastOrNull { has(it) }
    }
    // a list still reloading (after the last action) gets a little more time
    return row() ?: run { settle(); row() } ?: run { settle(); row() }
}

/** The caption on the line of each value view [ids] in [row]; "" where a value stands bare, with no caption beside it. */
fun captions(row: View, vararg ids: Int): List<String> = ids.map { id ->
    val line = row.findViewById<View>(id).parent as ViewGroup
    if (line === row) "" else (line.getChildAt(0) as? TextView)?.text?.toString().orEmpty()
}

/** The top of view [id] of [row] on the screen. */
fun top(row: View, id: Int): Int = IntArray(2).also { row.findViewById<View>(id).getLocationOnScreen(it) }[1]

/** The words of [v] and the texts inside it, top to bottom. */
fun wordsOf(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { wordsOf(g.getChildAt(it)) } }.orEmpty()

/**
 * The approver's job on one kind of request, in the list's "To approve" tab: a colleague's request ([approve]) is
 * approved, one ([reject]) rejected with a reason in dialog [Rej], one ([forward]) forwarded in dialog [Fwd] to
 * another approver; the stand-in's rows of [coll] (the seed's first three) then hold the outcome.
 */
inline fun <reified Rej : DialogFragment, reified Fwd : DialogFragment> AppDriver.approveRejectForward(
    coll: String, option: Int, approve: String, reject: String, forward: String
) {
    tap("text=To approve")
    tapInRow(approve, option)
    tap("lnApprove")
    tapInRow(reject, option)
    tap("lnReject")
    // the reject dialog reads: its title first, the reason's hint, Cancel and Reject
    val rej = dialog<Rej>().requireView()
    assertEquals(listOf(R.string.reject, R.string.reject_reason_hint, R.string.cancel, R.string.reject).map { current.getString(it) }, listOf(wordsOf(rej).first(), rej.findViewById<EditText>(R.id.edtContent).hint.toString(),
        rej.findViewById<TextView>(R.id.tvCancel).text.toString(), rej.findViewById<TextView>(R.id.tvReject).text.toString()))
    dialog<Rej>().requireView().findViewById<EditText>(R.id.edtContent).setText("Too many people away")
    dialog<Rej>().requireView().findViewById<View>(R.id.tvReject).performClick()
    settle()
    tapInRow(forward, option)
    tap("lnForward")
    // the dialog reads: its approver row asks for one, its buttons say what they do
    val words = { id: Int -> dialog<Fwd>().requireView().findViewById<TextView>(id).text.toString() }
    assertEquals(listOf("Forward", "Cancel"), listOf(R.id.tvApprove, R.id.tvCancel).map(words))
    dialog<Fwd>().requireView().findViewById<View>(R.id.rlApprover).performClick()
    settle()
    tap("text=Tran Thi Binh")
    assertTrue(dialog<Fwd>().requireView().findViewById<View>(R.id.tvApprover).isShown)
    assertEquals("Tran Thi Binh", words(R.id.tvApprover))
    dialog<Fwd>().requireView().findViewById<View>(R.id.tvApprove).performClick()
    settle()
    val rows = StandInBackend.store.rows(coll).take(3)
    assertEquals(listOf("2", "3", "1"), rows.map { it.str("Status") })
    assertEquals("Too many people away", rows[1].str("RejectReason"))
    assertEquals(2, rows[2].int("ApprovalToID"))
    // the open To approve list no longer shows them as waiting
    val toMe = fragments().flatMap { it.childFragmentManager.fragments }.first { it.javaClass.simpleName.startsWith("ToMe") }
    listOf(approve, reject, forward).forEach { assertEquals(null, rowWith(it, toMe)) }
}
