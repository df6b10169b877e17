/*
 * Lists report groups, each tied to the string resource id of its display name.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.R

enum class EReportGroup(val groupName: Int) {
    OVERVIEW(R.string.overview),
    INITIATIVE(R.string.ideal),
    ECONOMY(R.string.economy),
    BUSINESS(R.string.business),
    HUMAN_RESOURCE(R.string.human_res),
    TIMEKEEPING(R.string.timeKeeping),
    PAYROLL(R.string.payroll)

}
