/*
 * Switches the activity log to the all tab. It shows the typing row and sets the label, and only
 * when the tab actually changes does it reset paging to page 1, empty the list and reload the log.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.screen.process.enum_.EActivityLog

/**
 * Selects the "all" activity tab.
 */
class ShowAllActivitiesAction(
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() = showAllActivities()

    private fun showAllActivities() {
        with(fragment) {
            // view!! throws if this runs after the fragment's view is destroyed.
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvActivityLog).text = mActivity.getString(R.string.All)
            if (typeActivityLog != EActivityLog.all) {
                commentPage = 1
                typeActivityLog = EActivityLog.all
                allActivityList.clear()
                adapterActivity.notifyDataSetChanged()
                getAllActivityLog()
            }
        }
    }
}
