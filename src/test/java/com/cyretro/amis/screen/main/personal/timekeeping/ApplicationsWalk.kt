package com.cyretro.amis.screen.main.personal.timekeeping

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping.ListTimeKeepingAdapter
import com.cyretro.amis.AppDriver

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

/** A view by id in the front-most fragment that has it (the pages under a form hold views with the same ids). */
fun AppDriver.front(id: Int): View = fragments().mapNotNull { it.view?.findViewById<View>(id) }.last { it.isShown }

/** Taps [front]'s view and lets the app run. */
fun AppDriver.tapFront(id: Int) {
    front(id).performClick()
    settle()
}
