/*
 * Holds the initiative report's filter choices: unit, year, view-by mode, reporting period and
 * time range. The binder parses this class from JSON stored under REPORT_INITIATIVE, so the field
 * names must stay compatible with that stored form.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.model

import android.content.Context
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.util.Calendar

class CacheInitiative(
    var currentUnit: OrganizationEntity? = null,
    var currentYearFilter: Int? = null,
    var currentViewReportBy: ObjectPopup? = null,
    var currentReportingPeriod: ObjectPopup? = null,
    var currentTimeRangeFilter: ObjectPopup? = null
) {
    companion object {
        /**
         * Needs a Context only to resolve the display titles. The year comes from the device
         * calendar at call time, and the other choices start at UNIT, MONTH and THIS_YEAR.
         */
        fun getDefault(context: Context): CacheInitiative {
            // The unit is parsed from the DEFAULT_UNIT preference, and a missing preference is
            // passed on as an empty string. The unit stays nullable.
            val currentUnit: OrganizationEntity? = MISACommon.convertJsonToObject(
                AppPreferences.getString("DEFAULT_UNIT") ?: "",
                OrganizationEntity::class.java
            )
            val currentReportingPeriod = EReportingPeriod.MONTH
            val currentTimeRangeFilter = TimeFilterEnum.THIS_YEAR
            return CacheInitiative(
                currentUnit,
                Calendar.getInstance().get(Calendar.YEAR), ObjectPopup(
                    code = EViewReportInitiativeBy.UNIT.code,
                    display = context.getString(EViewReportRevenueBy.UNIT.title)
                ), ObjectPopup(
                    code = currentReportingPeriod.code,
                    display = context.getString(currentReportingPeriod.title)
                ), ObjectPopup(
                    code = currentTimeRangeFilter.code,
                    display = context.getString(currentTimeRangeFilter.title)
                )
            )
        }
    }

}
