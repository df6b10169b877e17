/*
 * Function object taking a possibly null change-shift ID and handing it to the fragment's
 * deleteLocalChangeShift, which drops matching rows locally.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme

class DeleteLocalCallback(private val fragment: MyChangeShiftFragment) : (Int?) -> Unit {
    override fun invoke(_changeShiftID: Int?) {
        removeLocalChangeShift(_changeShiftID)
    }

    private fun removeLocalChangeShift(_changeShiftID: Int?) {
        fragment.deleteLocalChangeShift(_changeShiftID)
    }
}
