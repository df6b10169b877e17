/*
 * Review outcome levels, each paired with a fixed integer code from three to five.
 */
package com.cyretro.amis.data.entities

enum class EReviewStatus(val code: Int) {
    MEET_EXPECTATIONS(3),
    NOT_MEET_EXPECTATIONS(4),
    EXCEED_EXPECTATIONS(5),
}
