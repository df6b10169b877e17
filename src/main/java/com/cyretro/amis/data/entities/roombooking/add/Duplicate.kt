package com.cyretro.amis.data.entities.roombooking.add

class Duplicate
