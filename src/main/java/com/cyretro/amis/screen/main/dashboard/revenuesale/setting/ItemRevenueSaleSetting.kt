package com.cyretro.amis.screen.main.dashboard.revenuesale.setting

/*@Describe: model của item màn hình cài đặt tổng quan*/

class ItemRevenueSaleSetting
