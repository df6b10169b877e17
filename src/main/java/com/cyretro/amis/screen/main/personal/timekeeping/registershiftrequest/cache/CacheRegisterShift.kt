package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache

/**
 * The days picked while registering for shifts, kept until the registration is sent; one entry a
 * day, a later pick of the same day replacing the earlier one.
 */
object CacheRegisterShift {
    val cache: ArrayList<ItemCache> = arrayListOf()

    fun addCache(item: ItemCache) {
        cache.removeAll { it.date == item.date }
        cache.add(item)
    }

    fun clearCache() {
        cache.clear()
    }
}
