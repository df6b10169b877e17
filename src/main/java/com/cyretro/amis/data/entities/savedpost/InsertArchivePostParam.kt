package com.cyretro.amis.data.entities.savedpost

class InsertArchivePostParam
