package com.cyretro.amis.data.entities.applist

/**
 * A module tile of the personal tab: the module's key ([app]), its shown name and the number of
 * items waiting in it.
 */
class AppListEntity(
    var app: String? = null,
    var name: String? = null,
    var count: Int? = null
)
