/*
 * Declares presenter operations for group screens, each delivering its result through a callback
 * parameter instead of a return value; the group summary search hands back private and public
 * lists together in one callback.
 */
package com.cyretro.amis.screen.main.applist.group

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.response.base.BaseListResponse

interface IGroupPresenter : IBasePresenter{
    fun getPinnedGroup(consumer: (ArrayList<Group>?) -> Unit)
    fun getGroupSummary(
        searchValue: String,
        consumer: (
            privates: BaseListResponse<Group>?,
            publics: BaseListResponse<Group>?
        ) -> Unit,
    )
    fun getUserLogin(consumer: (UserLogin?) -> Unit)
    fun getTenantSetting(groupSettingType: (Int?) -> Unit)

}
