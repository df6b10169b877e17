package com.cyretro.amis.data.entities.roombooking

class ResponsibilityPerson
