package com.cyretro.amis.data.enums.request

/**
 * Action of a request.
 */
enum class ERequest(val value: Int) {
    NEED(1)
}
