package com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare

class Data
