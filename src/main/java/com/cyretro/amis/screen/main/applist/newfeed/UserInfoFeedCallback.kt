/*
 * Stores the user's detail info as JSON in preferences under USER_INFO_DETAIL. A failure, an error
 * or a null response clears that key. On success with a usable office email, the email is also
 * copied into the cached user before the JSON is stored.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse

class UserInfoFeedCallback : ICallbackResponse<UserInfoNewFeed> {
    override fun onFail(error: String?) {
        AppPreferences.setString("USER_INFO_DETAIL", null)
    }

    override fun onError(throwable: Throwable) {
        // Runs the inherited error handling first, then clears the cached detail.
        super.onError(throwable)
        AppPreferences.setString("USER_INFO_DETAIL", null)
    }

    override fun onSuccess(response: UserInfoNewFeed?) {
        if (null != response) {
            // Empty or blank emails are skipped, so the cached user keeps its current email.
            if (!response.officeEmail.isNullOrEmptyOrBlankValue()) {
                // The cached user is read, updated and saved back as a whole.
                val userEntity = AppPreferences.getCacheUser()
                userEntity.officeEmail = response.officeEmail
                AppPreferences.setCacheUser(userEntity)
            }
            AppPreferences.setString("USER_INFO_DETAIL", MISACommon.convertObjectToJson(response))
        } else {
            AppPreferences.setString("USER_INFO_DETAIL", null)
        }
    }
}
