package com.cyretro.amis.data.entities.roombooking.member

class ApprovedRoomBookingEntity
