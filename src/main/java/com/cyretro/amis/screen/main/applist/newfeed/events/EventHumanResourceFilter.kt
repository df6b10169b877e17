/*
 * Carries a cached human-resource report as one mutable payload object.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheHumanResource

class EventHumanResourceFilter(var reportCacheHumanResource: ReportCacheHumanResource)
