package com.cyretro.amis.screen.main.dashboard

/**
 * Event hiển thị bottom sheet preview báo cáo
 */
data class ShowPreviewReportBottomSheetEvent(var report: EReport)
