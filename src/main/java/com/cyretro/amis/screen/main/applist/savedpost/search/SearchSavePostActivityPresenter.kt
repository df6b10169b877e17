package com.cyretro.amis.screen.main.applist.savedpost.search

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SearchSavePostActivityPresenter(view: ISearchSavePostActivity.ISearchSavePostActivityView, disposable: CompositeDisposable) :
    BasePresenter<ISearchSavePostActivity.ISearchSavePostActivityView, BaseModel>(view, disposable),
    ISearchSavePostActivity.ISearchSavePostActivityPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * callAPi search bài viết đã lưu
     * @param: param: param search bài viết đã lưu
     */
    fun getArchivePost(param: SearchPostArchiveParam) {
        try {
            model?.async(
                this, NewFeedAPIClient.newInstance().getSearchArchivePost(
                    0,
                    param
                ), object : ICallbackResponse<BaseListResponse<ArchivePost>> {
                    /**
                     * hàm xử lí khi lỗi từ server
                     */
                    override fun onFail(error: String?) {
                        try {
                            view.hideDialogLoading()
                            error?.let { view.showMessage(it) }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }

                    /**
                     * hàm xử lí khi thành công từ server
                     */
                    override fun onSuccess(response: BaseListResponse<ArchivePost>?) {
                        // A null response passes null to the view, so the view must handle a
                        // missing page list.
                        view.getListSearchSavePostSuccess(response?.pageData)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lí bỏ lưu bài viết
     * @param: postId: id bài viết có trên server
     */
    override fun unSavePost(postId: Int, consumer : ()-> Unit?) {
        try {
            // The dialog opened here is closed in both callbacks; each new path added to this
            // request must also hide it.
            view.showDialogLoading()
            // When model is null no request is sent and neither callback runs.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().unSavePost(postId),
                object : ICallbackResponse<String> {

                    /**
                     * hàm xử lí khi lỗi từ server
                     */
                    override fun onFail(error: String?) {
                        // On failure the dialog is closed and the error is shown; the
                        // caller's action is not run.
                        view.hideDialogLoading()
                        error?.let { view.showMessage(it) }
                    }

                    /**
                     * hàm xử lí khi thành công từ server
                     */
                    override fun onSuccess(response: String?) {
                        view.hideDialogLoading()
                        view.showMessage(
                            AMISApplication.mInstance.getString(
                                R.string.un_saved_post_success
                            )
                        )
                        // The caller's action runs only after the server confirms the unsave, and
                        // after the message is shown, so a failed request leaves the caller's
                        // state unchanged.
                        consumer.invoke()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
