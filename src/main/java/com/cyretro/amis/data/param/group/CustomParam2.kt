package com.cyretro.amis.data.param.group

class CustomParam2
