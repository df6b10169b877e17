/*
 * MVP contract for the main screen. The view receives two results: whether an update is required,
 * and the app list as a string. The presenter exposes requests for the update check, apps,
 * organization, user, SMS template and app data, plus a notification view update.
 */
package com.cyretro.amis.screen.main

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity

interface IMainContract {
    interface IMainView : IBaseView {
        fun checkRequireUpdateSuccess(isRequireUpdate: Boolean)

        fun getListAppSuccess(listAppOld: String)

    }

    interface IMainPresenter : IBasePresenter {
        fun checkRequireUpdate()

        fun getListApp()

        fun getUserInfoCAndB()

        fun getCnBUserOption()

        fun getAllOU()

        /**
         * Callers that omit isShowDialog pass false.
         */
        fun getOrganizationOU( isShowDialog: Boolean = false)

        fun getOrganization()

        fun getSmsTemplate()

        fun getAppData()

        fun getContactUserInfo()

        fun getUserDetail()

        fun updateViewNotify(notifyItem: NewFeedNotificationEntity)

    }
}
