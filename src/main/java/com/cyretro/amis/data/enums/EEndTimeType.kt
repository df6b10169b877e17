package com.cyretro.amis.data.enums

/**
 * End time type of a poll.
 */
object EEndTimeType {
    const val UNLIMITED = 0
}
