package com.cyretro.amis.data.entities.dashboard.timesheetreport.frequencydetail

class FrequencyDetailObject
