/*
 * Presenter for saved-post folders. Each method builds one NewFeedAPIClient request, runs it
 * through model.async with this presenter, and reports the outcome to a lambda supplied by the
 * caller. The insert methods show the loading dialog before the request and hide it in both the
 * success and failure callbacks. getAllFolder never shows the dialog but hides it on failure.
 * Exceptions thrown while building or starting a request go to MISACommon.handleException and are
 * not rethrown.
 */
package com.cyretro.amis.screen.main.applist.newfeed.savedpost

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.InsertArchiveFolderParam
import com.cyretro.amis.data.entities.savedpost.InsertArchivePostParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SavedFolderPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable), ISavedFolderPresenter {


    /**
     * A plain BaseModel is enough because every request here goes through its async helper.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * hàm lấy về tất cả thư mục cùa user
     */
    override fun getAllFolder(
        postId: Int?,
        consumer: (arrListArchiveFolder: ArrayList<ArchiveFolder>?) -> Unit
    ) {
        try {
            // A null postId is sent as 0. The list from the response goes to the consumer
            // unchanged, so it may be null even on success.
            model?.async(this, NewFeedAPIClient.newInstance().getListFolder(postId ?: 0), object :
                ICallbackResponse<ArrayList<ArchiveFolder>> {
                override fun onSuccess(response: ArrayList<ArchiveFolder>?) {
                    consumer(response)
                }

                // On failure the consumer receives null, which a caller cannot tell apart from a
                // null success response.
                override fun onFail(error: String?) {
                    consumer(null)
                    // Errors raised while hiding the dialog are reported here so they do not
                    // escape the failure callback.
                    try {
                        view.hideDialogLoading()
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * fun thêm thư mục mới
     */
    override fun insertArchiveFolder(folderName: String, consumer: (id: Int?) -> Unit) {
        try {
            view?.showDialogLoading()
            // The folder is created with fixed values besides folderName. Only the new folder's id
            // is passed on to the caller.
            model?.async(
                this, NewFeedAPIClient.newInstance().insertArchiveFolder(
                    InsertArchiveFolderParam(folderName, 0, 2, null)
                ), object
                    : ICallbackResponse<ArchiveFolder> {
                    // Only sub code 44 produces a message, the data_exist string; any other sub
                    // code is ignored here.
                    override fun onHandleSubCode(subCode: Int) {
                        if (subCode == 44) {
                            view.showMessage(AMISApplication.mInstance.getString(R.string.data_exist))
                        }
                    }

                    override fun onSuccess(response: ArchiveFolder?) {
                        view.hideDialogLoading()
                        // The consumer gets archiveFolderID, or null if the response body is null.
                        // On failure the consumer is never called.
                        consumer(response?.archiveFolderID)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * thêm bài viết vào lưu trữ
     * @param listArchiveFolder: truyền vào postId và danh sách lưu trữ muốn insert vào
     * @param postId
     * @param insertArchivePostConsumer
     */
    override fun insertArchivePost(
        listArchiveFolder: List<Int>,
        postId: Int?,
        insertArchivePostConsumer: () -> Unit
    ) {
        try {
            view?.showDialogLoading()
            // A null postId is sent as 0, the same as in getAllFolder.
            model?.async(
                this, NewFeedAPIClient.newInstance().insertArchivePost(
                    InsertArchivePostParam(postId ?: 0, listArchiveFolder as ArrayList<Int>)
                ), object : ICallbackResponse<Boolean> {
                    // The Boolean response is not checked, so a false result still calls the
                    // consumer. The consumer runs before the dialog is hidden.
                    override fun onSuccess(response: Boolean?) {
                        insertArchivePostConsumer()
                        view.hideDialogLoading()
                    }

                    // The consumer is skipped on failure, so the caller only hears about success.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * thêm bài viết vào lưu trữ (hoặc) thay đổi bài viết từ folder này sang folder khác
     * @param listArchiveFolder: truyền vào postId và danh sách lưu trữ muốn insert vào
     * @param postId
     * @param insertArchivePostConsumer
     */
    override fun changeFolderOrAddToNewFolder(
        listArchiveFolder: List<Int>,
        postId: Int?,
        archivePostId: Int?,
        archiveFolderId: Int?,
        tenantId: String?,
        state: Int?,
        insertArchivePostConsumer: () -> Unit
    ) {
        try {
            view?.showDialogLoading()
            // Uses the same endpoint as insertArchivePost. The parameter also carries state,
            // archiveFolderId, archivePostId and tenantId, which lets one request either move a
            // post between folders or add it to new ones.
            model?.async(
                this, NewFeedAPIClient.newInstance().insertArchivePost(
                    InsertArchivePostParam(
                        postId ?: 0,
                        listArchiveFolder as ArrayList<Int>, state, archiveFolderId, archivePostId, tenantId
                    )
                ), object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        insertArchivePostConsumer()
                        view.hideDialogLoading()
                    }

                    // As in insertArchivePost, failure only hides the dialog and the consumer is
                    // not called.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
