package com.cyretro.amis.data.entities.newsfeed.searchgroup

class User
