package com.cyretro.amis.data.entities.newsfeed.timekeeping

data class TimeKeeperFilterParam (
    var PageSize: Int = PAGE_SIZE,
    var PageIndex: Int? = null,
    var CustomParam: CustomParamEntity? = null,
){
    companion object {
        /**
         * Default PageSize for every new filter unless a caller sets another.
         */
        const val PAGE_SIZE: Int = 15
    }
}
