package com.cyretro.amis.data.entities.humanreportsetting

class HumanResourcePermission
