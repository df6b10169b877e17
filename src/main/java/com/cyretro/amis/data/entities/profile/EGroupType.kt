/*
 * Maps the two group kinds, input and grid, to codes 1 and 2.
 */
package com.cyretro.amis.data.entities.profile

enum class EGroupType(val value: Int) {
    INPUT(1),
    GRID(2)
}
