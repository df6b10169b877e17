/*
 * Review step codes matched against a notification's reviewStep to pick screens.
 */
package com.cyretro.amis.screen.reviews.noti

enum class EReviewStep(val value:Int) {
     MY_SELF_RATE(1),
     PEER_RATE(2),
     MANAGER_RATE(3),
     APPROVAL(5)
}
