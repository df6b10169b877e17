package com.cyretro.amis.data.entities.newsfeed.report

class BestSellerInfo(
    var isExpand: Boolean? = null
)
