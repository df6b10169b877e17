package com.cyretro.amis.data.entities.timesheet

/**
 * What a met condition of an approval step does.
 */
enum class EConditionActionType(val value: Int) {
    NEXT_STEP(1),
    JUMP_TO_STEP(2)
}
