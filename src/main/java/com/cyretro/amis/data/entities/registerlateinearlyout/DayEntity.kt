package com.cyretro.amis.data.entities.registerlateinearlyout

class DayEntity
