/*
 * Switches the activity log to the comment tab, showing the typing row and label. Reselecting the
 * current tab skips the reload, while a change resets paging to page 1, clears the shown list and
 * fetches again.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.screen.process.enum_.EActivityLog

/**
 * Selects the comment activity tab.
 */
class ShowCommentActivitiesAction(
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() = showCommentActivities()

    private fun showCommentActivities() {
        with(fragment) {
            view!!.findViewById<LinearLayout>(R.id.lnFakeTyping).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvActivityLog).text = mActivity.getString(R.string.comment_lable)
            if (typeActivityLog != EActivityLog.comment) {
                typeActivityLog = EActivityLog.comment
                commentPage = 1
                // Cleared and notified before the fetch so old entries don't stay on screen under
                // the new tab.
                allActivityList.clear()
                adapterActivity.notifyDataSetChanged()
                getAllActivityLog()
            }
        }
    }
}
