package com.cyretro.amis.data.entities.profile

class SaveDataProfileParam
