/*
 * Gson TypeToken subclass that captures ArrayList<MemberRoomBookingEntity>, so the member list
 * element type is kept at runtime.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity

class MemberRoomBookingListTypeToken : TypeToken<ArrayList<MemberRoomBookingEntity>>() {
}
