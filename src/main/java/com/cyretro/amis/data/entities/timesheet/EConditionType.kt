package com.cyretro.amis.data.entities.timesheet

/**
 * Kind of value a condition of an approval step tests.
 */
enum class EConditionType(val value: Int) {
    NUMBER(1),
    CHOOSE_ONE(2),
    CHOOSE_MANY(3),
    CHOOSE_ORGANIZATION(4);

    companion object {
        fun enumOf(value: Int?): EConditionType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
