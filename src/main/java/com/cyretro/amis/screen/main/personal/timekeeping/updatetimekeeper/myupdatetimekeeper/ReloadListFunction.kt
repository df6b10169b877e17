/*
 * Function object that, when invoked, makes the given fragment reload its list from page 1.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

class ReloadListFunction(private val fragment: MyUpdateTimekeeperFragment) : () -> Unit {
    override fun invoke() {
        reloadList()
    }

    private fun reloadList() {
        this.fragment.getListDataTimeKeeperUpdate(false)
    }
}
