/*
 * Switches the activity log to the diary tab, which uses EActivityLog.activity and hides the
 * typing row instead of showing it. Paging, the list and the fetch are reset only when the tab
 * changes.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.screen.process.enum_.EActivityLog

/**
 * Selects the diary activity tab.
 */
class ShowDiaryActivitiesAction(
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() = showDiaryActivities()

    private fun showDiaryActivities() {
        with(fragment) {
            // GONE rather than INVISIBLE also frees the row's layout space.
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvActivityLog).text = mActivity.getString(R.string.Diary)
            if (typeActivityLog != EActivityLog.activity) {
                commentPage = 1
                typeActivityLog = EActivityLog.activity
                allActivityList.clear()
                adapterActivity.notifyDataSetChanged()
                getAllActivityLog()
            }
        }
    }
}
