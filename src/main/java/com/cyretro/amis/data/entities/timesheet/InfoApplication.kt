package com.cyretro.amis.data.entities.timesheet

class InfoApplication
