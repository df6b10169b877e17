package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AppDriver
import com.cyretro.amis.R

/** The fragment of [kind] anywhere under the front screen (the request lists are pages of their host's pager). */
fun <T : Fragment> AppDriver.part(kind: Class<T>): T = allFragments().filterIsInstance(kind).last()

/** Opens the option menu of row [pos] in [list] (a request list row) and taps its entry [id]. */
fun AppDriver.option(list: RecyclerView, pos: Int, id: Int) {
    val row = row(list, pos)
    listOf(R.id.ivOptionLeaveApplication, R.id.ivOption).map { row.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
    settle()
    tap(current.resources.getResourceEntryName(id))
}

/** Row [pos] of [list], laid out. */
fun row(list: RecyclerView, pos: Int): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list.findViewHolderForAdapterPosition(pos)!!.itemView
}

/** A list page as a person reads it: its status row (the view [status]) shows above the list, which takes the page's rest (over half of it) inside its pull-to-refresh view; the page itself takes most of the screen. */
fun assertStatusAboveList(page: View, status: Int = R.id.tvStatus) {
    fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
    val row = page.findViewById<View>(status)
    val list = page.findViewById<View>(R.id.rvData)
    org.junit.Assert.assertTrue("status row shown above the list", row.isShown && top(row) + row.height <= top(list))
    org.junit.Assert.assertTrue("the list fills the page's rest in its pull-to-refresh view",
        list.parent is androidx.swiperefreshlayout.widget.SwipeRefreshLayout && list.height * 2 > page.height)
    org.junit.Assert.assertTrue("the page fills most of the screen", page.height * 2 > page.rootView.height)
}
