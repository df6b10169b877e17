package com.cyretro.amis.data.entities.dashboard.payrollreport

class JobPositionReportObject
