/*
 * Success path shared by propose and delete. It runs the fragment's optional callBack and posts
 * ERequestExecutionProposeSuccess on the default EventBus, then backs out of the screen.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.events.ERequestExecutionProposeSuccess
import org.greenrobot.eventbus.EventBus

class ProposeSuccessHandler(private val fragment: ProcessDetailFragment) : () -> Unit {

    override fun invoke() = onProposeSucceeded()

    private fun onProposeSucceeded() {
        fragment.callBack?.invoke()
        EventBus.getDefault().post(ERequestExecutionProposeSuccess())
        fragment.mActivity.onBackPressed()
    }
}
