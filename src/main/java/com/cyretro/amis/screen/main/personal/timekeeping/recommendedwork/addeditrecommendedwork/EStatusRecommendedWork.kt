/*
 * Pairs the add, draft and edit statuses with integer codes; the codes are not the ordinals, since
 * DRAFT is 4.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork

enum class EStatusRecommendedWork(val code: Int) {
    ADD(1),
    DRAFT(4),
    EDIT(2)
}
