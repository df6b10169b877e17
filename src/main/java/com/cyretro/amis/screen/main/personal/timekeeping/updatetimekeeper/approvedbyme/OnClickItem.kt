/*
 * Callback for a list item click, with whether select-all applies.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

interface OnClickItem {
    fun onClickItem(isSelectAll: Boolean)
}
