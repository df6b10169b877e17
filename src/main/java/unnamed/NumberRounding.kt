package unnamed

import kotlin.math.roundToInt

/**
 * Rounds a percentage or chart value to the nearest whole number for display (halves round up).
 */
object NumberRounding {
    fun roundToInt(value: Float): Int = value.roundToInt()

    fun roundToInt(value: Double): Int = value.roundToInt()
}
