/*
 * Function object that passes each string it receives to MISACommon.startCallOut, together with
 * the stored activity.
 */
package com.cyretro.amis.common

import com.cyretro.amis.base.activities.BaseActivity

class CallOutAction(private val activity: BaseActivity<*>) : (String) -> Unit {
    override fun invoke(it: String) {
        MISACommon.startCallOut(activity, it)
    }

}
