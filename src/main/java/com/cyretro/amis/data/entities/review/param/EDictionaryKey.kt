/*
 * Maps the four dictionary kinds to fixed integer codes, numbered from one.
 */
package com.cyretro.amis.data.entities.review.param

enum class EDictionaryKey(val value: Int) {
    MINE(1),
    COLLEAGUE(2),
    MANAGER(3),
    APPROVAL(4),
}
