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
