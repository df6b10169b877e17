/*
 * Copies a non-blank office email from a room-booking user-info response into the cached user in
 * AppPreferences; null responses and failures leave the cache unchanged.
 */
package com.cyretro.amis.screen.main.personal

import com.cyretro.amis.data.entities.roombooking.UserInforResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse

class RoomBookingUserInfoCallback : ICallbackResponse<UserInforResponse> {

    override fun onSuccess(response: UserInforResponse?) {
        if (!response?.userInfor?.officeEmail.isNullOrEmptyOrBlankValue()) {
            // Assigned back so the preference setter receives the updated user.
            AppPreferences.cacheUser = AppPreferences.cacheUser.apply {
                officeEmail = response?.userInfor?.officeEmail
            }
        }
    }

    override fun onFail(error: String?) {

    }
}
