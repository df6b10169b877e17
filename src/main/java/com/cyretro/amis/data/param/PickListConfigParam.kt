package com.cyretro.amis.data.param

class PickListConfigParam
