/*
 * Bridges a view to the news-feed API for saved posts: listing a post's folders, loading a
 * folder's saved posts and unsaving a post. Each request goes through model?.async with this
 * presenter, and the result is passed to a caller-supplied consumer lambda. Exceptions thrown
 * while starting a request are passed to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.applist.savedpost

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.data.entities.savedpost.GetArchivePostParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SavedPostPresenter(
    view: IBaseView,
    disposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, disposable), ISavedPostPresenter {

    /**
     * A plain BaseModel runs every request here; if model is null, the ?. calls skip the request
     * and no consumer is ever invoked.
     */
    override fun createModel(): BaseModel = BaseModel()

    /**
     * Passes the post's folder list to consumer. On failure consumer receives null and the loading
     * dialog is hidden, so a null list can mean the request failed.
     */
    override fun getAllFolder(postId: Int, consumer: ((list: ArrayList<ArchiveFolder>?) -> Unit)) {
        try {
            model?.async(this,
                NewFeedAPIClient.newInstance().getListFolder(postId),
                object : ICallbackResponse<ArrayList<ArchiveFolder>> {
                    override fun onFail(error: String?) {
                        consumer(null)
                        // Hiding the dialog is wrapped separately, so an exception there is
                        // reported instead of escaping the callback.
                        try {
                            view.hideDialogLoading()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onSuccess(response: ArrayList<ArchiveFolder>?) {
                        consumer(response)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests a folder's saved posts with a default GetArchivePostParam, then passes pageData and
     * the total count. On failure the consumer receives (null, 0).
     */
    override fun getArchivePost(
        folderId: Int,
        consumer: ((list: ArrayList<ArchivePost>?, totalItems: Int) -> Unit)
    ) {
        try {
            model?.async(this,
                NewFeedAPIClient.newInstance().getArchivePost(
                    folderId, GetArchivePostParam()
                ),
                object : ICallbackResponse<BaseListResponse<ArchivePost>> {
                    override fun onFail(error: String?) {
                        try {
                            consumer(null, 0)
                            view.hideDialogLoading()
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    override fun onSuccess(response: BaseListResponse<ArchivePost>?) {
                        // A null response or null total becomes 0; for example, five items with
                        // total null arrive as (list, 0).
                        consumer(response?.pageData, response?.total ?: 0)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This method shows the loading dialog itself and hides it on both outcomes. consumer runs
     * only on success, after the success message.
     */
    override fun unSavePost(postId: Int, consumer: (() -> Unit)) {
        try {
            view.showDialogLoading()
            model?.async(this,
                NewFeedAPIClient.newInstance().unSavePost(postId),
                object : ICallbackResponse<String?> {
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: String?) {
                        view.hideDialogLoading()
                        view.showMessage(AMISApplication.mInstance.getString(R.string.un_saved_post_success))
                        consumer()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
