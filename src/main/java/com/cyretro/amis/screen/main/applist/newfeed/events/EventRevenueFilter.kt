/*
 * Carries a cached revenue report as one mutable payload object.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

import com.cyretro.amis.data.entities.newsfeed.report.ReportCacheRevenue

class EventRevenueFilter(var reportCacheRevenue: ReportCacheRevenue)
