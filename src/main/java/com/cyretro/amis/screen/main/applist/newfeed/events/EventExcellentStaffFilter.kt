/*
 * Carries a cached excellent-staff report as one mutable payload object.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff

class EventExcellentStaffFilter(var cacheExcellentStaff: ReportCacheExcellentStaff)
