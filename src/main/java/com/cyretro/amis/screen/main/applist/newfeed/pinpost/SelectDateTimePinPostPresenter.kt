package com.cyretro.amis.screen.main.applist.newfeed.pinpost

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.pinpost.ISelectDateTimePinPostContract.ISelectDateTimePinPostPresenter
import com.cyretro.amis.screen.main.applist.newfeed.pinpost.ISelectDateTimePinPostContract.ISelectDateTimePinPostView
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter của màn select ngày giờ ghim bài viết
 */
class SelectDateTimePinPostPresenter(
    view: ISelectDateTimePinPostView,
    disposable: CompositeDisposable
) : BasePresenter<ISelectDateTimePinPostView, BaseModel>(
    view, disposable
), ISelectDateTimePinPostPresenter {

    /**
     *  Mô tả : khởi tạo model
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     *  Mô tả : gọi api ghim bài viết
     *  @param param là param truyền vào phương thức ghim bài viết
     */
    override fun pinPostNewFeed(param: PinPostNewFeedParam) {
        try {
            // model is nullable. If it is null, no request is sent and none of the callbacks run,
            // so no loading dialog appears.
            model?.async(this, NewFeedAPIClient.newInstance().pinPostNewFeed(param), object : ICallbackResponse<Boolean> {
                /**
                 * Khi bắt đầu gọi api ghim bài viết
                 */
                override fun onStart() {
                    view.showDialogLoading()
                }

                /**
                 * Khi gọi api ghim bài viết thất bại
                 * @param error là lỗi gọi api
                 */
                override fun onFail(error: String?) {
                    // The error text is dropped. On failure the view only sees the dialog close,
                    // and pinPostNewFeedSuccess is never called.
                    view.hideDialogLoading()
                }

                /**
                 * Khi gọi api ghim bài viết thành công
                 * @param response là kết quả trả về
                 */
                override fun onSuccess(response: Boolean?) {
                    // The dialog is hidden before the result is passed on, so the view handles the
                    // result with the loading dialog already gone.
                    view.hideDialogLoading()
                    // response may be null and is passed through as is.
                    view.pinPostNewFeedSuccess(response)
                }
            })
        } catch (ex: Exception) {
            // This catches only exceptions thrown while the call is built and started. Failures
            // delivered later arrive through onFail.
            MISACommon.handleException(ex)
        }
    }
}
