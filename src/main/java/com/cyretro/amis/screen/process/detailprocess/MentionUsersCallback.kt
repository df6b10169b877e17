/*
 * Passes mention-user results through the presenter's validateList together with listTemp, then
 * gives the outcome to the consumer with the refresh flag fixed at construction.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse

class MentionUsersCallback(
    private val successConsumer: (ArrayList<MentionUser>, isRefresh : Boolean) -> Unit,
    private val presenter: ProcessDetailPresenter,
    private val listTemp :  ArrayList<MentionUser>,
    private val isRefreshData : Boolean) : ICallbackResponse<BaseListResponse<MentionUser>> {
    override fun onFail(error: String?) {
        // On failure, null is passed as the page data, and a null result from validateList becomes
        // an empty list.
        successConsumer.invoke(presenter.validateList(null, listTemp) ?: arrayListOf(), isRefreshData)
    }

    override fun onSuccess(response: BaseListResponse<MentionUser>?) {
        successConsumer.invoke(presenter.validateList(response?.pageData, listTemp) ?: arrayListOf(), isRefreshData)

    }

}
