/*
 * Sets up caches, tabs and the list, fills the report groups and starts loading data, and only
 * then hides the loading overlay. The customer's view must be non-null at this point.
 */
package com.cyretro.amis.screen.main.dashboard

import android.view.View
import android.widget.FrameLayout
import com.cyretro.amis.R

class InitViewsAndLoadDataLoader(val customer: ReportFragmentCustomer): () -> Unit {
    override fun invoke() {
        customer.initCacheAndBinder()
                customer.initTabLayout()
                customer.initRcv()
                customer.shuffleAndAddReportToGroup()
                customer.getData()
                customer.view!!.findViewById<FrameLayout>(R.id.viewLoading).visibility = View.GONE
    }
}
