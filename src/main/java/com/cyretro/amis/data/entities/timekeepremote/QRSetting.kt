package com.cyretro.amis.data.entities.timekeepremote

class QRSetting
