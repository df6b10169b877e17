package com.cyretro.amis.data.param.uniform

class TypeBinderEntity
