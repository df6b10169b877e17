package com.cyretro.amis.data.entities.newsfeed

class BirthdayNewFeedItemEntity
