package com.cyretro.amis.data.entities.roombooking.setting

class TenantSettingEntity
