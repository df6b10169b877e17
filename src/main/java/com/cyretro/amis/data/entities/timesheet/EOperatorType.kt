package com.cyretro.amis.data.entities.timesheet

/**
 * Comparison operator of a condition of an approval step.
 */
enum class EOperatorType(val value: Int) {
    EQUAL(1),
    DIFFERENT(2),
    BIGGER(3),
    BIGGER_OR_EQUAL(4),
    SMALLER(5),
    SMALLER_OR_EQUAL(6),
    IN_RANGE(7);

    companion object {
        fun enumOf(value: Int?): EOperatorType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
