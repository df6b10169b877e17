package com.cyretro.amis.screen.main.applist.newfeed.createpost.settingvote

import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import java.util.Calendar
import java.util.Date

/**
 * The poll's time range screen: the same start / end picker as [AbsentTimeFragment] (an end
 * before the start is refused). A missing date starts at now.
 */
object SelectVoteTimeFragment {

    interface ISelectVoteTimeListener {
        fun onDone(fromTime: Calendar?, toTime: Calendar?)
    }

    fun newInstance(
        fromTime: Calendar?,
        toTime: Calendar?,
        isAsked: Boolean,
        listener: ISelectVoteTimeListener
    ) = AbsentTimeFragment.newInstance(
        fromTime?.time ?: Date(),
        toTime?.time ?: Date(),
        true,
        object : AbsentTimeFragment.IAbsentTimeListener {
            override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
                listener.onDone(fromTime, toTime)
            }
        })
}
