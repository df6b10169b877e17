/*
 * Pairs note actions with a numeric code and a string resource title.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.cyretro.amis.R

enum class ENoteOption(val code: Int, val title: Int) {
    EDIT(0, R.string.edit),
    DELETE(1, R.string.delete)
}
