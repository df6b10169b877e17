package com.cyretro.amis.data.entities.applist

class AppListEntity
