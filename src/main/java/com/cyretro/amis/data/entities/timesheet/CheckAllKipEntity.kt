/*
 * Holds the selection state for the item at a position. isHaveCheck is nullable, but isSelect is
 * not.
 */
package com.cyretro.amis.data.entities.timesheet

data class CheckAllKipEntity (
        /**
         * vị trí position
         * */
         var position : Int? = null,
         var isSelect : Boolean = false,
         var isHaveCheck : Boolean? = false,

        )
