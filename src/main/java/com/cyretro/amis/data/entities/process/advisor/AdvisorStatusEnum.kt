/*
 * Names three advisor statuses, each paired with an integer rawValue.
 */
package com.cyretro.amis.data.entities.process.advisor

enum class AdvisorStatusEnum(val rawValue: Int){
    WAITING(0),
    APPROVED(1),
    REJECT(2)
}
