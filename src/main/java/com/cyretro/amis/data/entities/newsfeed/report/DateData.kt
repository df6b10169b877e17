package com.cyretro.amis.data.entities.newsfeed.report

class DateData
