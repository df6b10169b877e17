package com.cyretro.amis.screen.reviews.ireview.addreview

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

/**
 * View và Presenter cho Interface của tất cả màn hiển thị đánh giá
 */
interface IAddReviewEmployeeContact {
    /**
     * getReviewDetailSuccess may receive a null detail, and saveReviewSuccess receives the saved
     * status code.
     */
    interface IAddReviewEmployeeView : IBaseView{
        /**
         * Hàm getReviewDetailSuccess, hiển thị lên ique khi get data lấy về thành công
         */
        fun getReviewDetailSuccess(reviewDetail: ReviewDetailResponse?)
        /**
         * Hàm getReviewDetailFail, hiển thị lên ique khi get data lấy về thất bại
         */
        fun getReviewDetailFail()
        /**
         * Hàm hideSwipeRefreshLayout, ẩn biểu tượng refresh data của swipeRefreshLayout
         */
        fun hideSwipeRefreshLayout()
        /**
         * Hàm saveReviewFail, hiển thị lên ique khi lưu đánh giá thất bại
         */
        fun saveReviewFail()
        /**
         * Hàm saveReviewSuccess, hiển thị lên ique khi lưu đánh giá thành công
         */
        fun saveReviewSuccess(status: Int)

    }

    /**
     * personReviewEnum defaults to null so callers may omit it. sendAndSaveReview passes a
     * possibly null ReviewDetailResponse to consumer. processID may be null, while status and
     * state are always required.
     */
    interface IAddReviewEmployeePresenter : IBasePresenter{
        /**
         * Hàm getData, get dữ liệu đánh giá của tất cả màn hiển thị đánh giá
         * @reviewPeriod: đối tượng ReviewPeriod
         * @employeeReviewsEntity: đối tượng EmployeeReviewsEntity
         */
        fun getData(
            reviewPeriod: ReviewPeriod,
            employeeReviewsEntity: EmployeeReviewsEntity?,
            personReviewEnum: PersonReviewEnum? = null
        )
        /**
         * Hàm sendAndSaveReview
         */
        fun sendAndSaveReview(
            employeeResult: ResultReview?,
            reviewPeriod: ReviewPeriod?,
            employeeReviewsEntity: EmployeeReviewsEntity?,
            listLastNoti: ArrayList<Any>,
            processID: Int?,
            status: Int,
            state: Int,
            consumer: (detailResponse: ReviewDetailResponse?) -> Unit
        )
    }
}
