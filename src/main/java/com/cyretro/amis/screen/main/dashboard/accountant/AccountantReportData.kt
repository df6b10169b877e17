package com.cyretro.amis.screen.main.dashboard.accountant

class AccountantReportData
