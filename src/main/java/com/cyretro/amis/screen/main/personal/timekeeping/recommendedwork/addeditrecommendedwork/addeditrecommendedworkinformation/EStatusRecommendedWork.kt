/*
 * Gives the add, draft and edit statuses the integer codes 1, 4 and 2 within this package.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

enum class EStatusRecommendedWork(val code: Int) {
    ADD(1),
    DRAFT(4),
    EDIT(2)
}
