/*
 * Log statuses, each carrying an explicit integer value from one to three.
 */
package com.cyretro.amis.data.entities.process

enum class EStatusLog(val value:Int) {
    UnFulfil(1),
    Participate(2),
    Fail(3),
}
