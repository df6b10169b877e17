package com.cyretro.amis.data.entities.contact

class UpdateRecentContactParamEntity
