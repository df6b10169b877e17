package com.cyretro.amis.data.entities.newsfeed

/**
 * Evaluation status of an initiative post.
 */
enum class InitiativeStatus(val code: Int) {
    AWAITING_APPROVAL(0),
    NOT_EVALUATE(1),
    EVALUATED(2),
    WILL_USE(3),
    USED(4),
    USED_BEFORE(5),
    DUPLICATE_EXIST_INITIATIVE(6),
    NOT_USE(7)
}
