/*
 * Log types with explicit integer codes one to four, separate from ordinal.
 */
package com.cyretro.amis.data.entities.process

enum class ETypeLog(val value: Int) {
    DONE(1),
    PROCESS(2),
    NOT_PERMISSION(3),
    ERROR(4),
}
