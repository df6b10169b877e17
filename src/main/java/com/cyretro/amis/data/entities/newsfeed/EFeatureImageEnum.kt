package com.cyretro.amis.data.entities.newsfeed

/**
 * Where the feature image of a post comes from.
 */
enum class EFeatureImageEnum(val code: Int) {
    FromMisa(1)
}
