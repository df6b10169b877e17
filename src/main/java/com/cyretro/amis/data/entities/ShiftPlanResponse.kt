package com.cyretro.amis.data.entities

/**
 * Data is read-only and starts as null. Treat a missing list separately from an empty one.
 */
class ShiftPlanResponse {
    val Data : ArrayList<ShiftPlan>? = null
}
