package com.cyretro.amis.data.entities.countrequest

class CountRequest
