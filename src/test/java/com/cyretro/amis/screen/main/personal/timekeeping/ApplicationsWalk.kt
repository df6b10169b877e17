package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.AppDriver

/** Signs in and opens one application list as a person does: personal tab, Timekeeping tile, Applications tab, the list's tile. */
fun openApplication(title: String): AppDriver = AppDriver().signIn().apply {
    settle()
    tap("tvTabInfo")
    tap("text=Timekeeping")
    tap("text=Applications")
    tap("text=$title")
}

/** The fragments of the timekeeping screen in front. */
fun AppDriver.fragments() = (current as TimeKeepingActivity).supportFragmentManager.fragments
