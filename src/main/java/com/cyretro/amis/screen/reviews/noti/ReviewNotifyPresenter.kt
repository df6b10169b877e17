/*
 * Parses a notification JSON string and decides which review screen it leads to. getDataNotify
 * decodes the outer notification, then parses its extraData or rawData again as a second
 * NewFeedNotificationEntity. It builds a ReviewPeriod from that inner payload and maps the action
 * string to an EReviewPeriod. The four public fields hold the results. ReviewNotifyActivity reads
 * them right after getDataNotify returns, so they only have meaning after that call.
 */
package com.cyretro.amis.screen.reviews.noti

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

import io.reactivex.disposables.CompositeDisposable

class ReviewNotifyPresenter(
    view: IReviewNotifyContact.IReviewNotifyView,
    disposable: CompositeDisposable
) : BasePresenter<IReviewNotifyContact.IReviewNotifyView, BaseModel>(
    view,
    disposable
), IReviewNotifyContact.IReviewNotifyPresenter {
    /**
     * Returns a plain BaseModel, since this presenter makes no model calls.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The outer notification. Its action picks typeScreen here and, in the activity, the screen
     * opened under I_REVIEW.
     */
    var notify: NewFeedNotificationEntity? = null
    /**
     * Stays null when the action matches no branch, and then the activity adds no fragment.
     */
    var typeScreen: EReviewPeriod? = null
    /**
     * The inner payload taken from extraData or rawData. It supplies the employee, period, step
     * and tab fields.
     */
    var childNotify: NewFeedNotificationEntity? = null
    var reviewPeriod: ReviewPeriod? = null


    override fun getDataNotify(data: String) {
        notify = MISACommon.convertJsonToObject(
            data,
            NewFeedNotificationEntity::class.java
        )
        // extraData is used when present, and rawData only when extraData is null. Either one is
        // turned back into JSON with toJson so it can be decoded as the same entity type.
        val dataJsonChild = if (notify?.extraData == null) {
            notify?.rawData?.toJson()
        } else {
            notify?.extraData?.toJson()
        }
        // When both are null, dataJsonChild is null and childNotify stays null.
        childNotify = dataJsonChild?.let {
            MISACommon.convertJsonToObject(
                it,
                NewFeedNotificationEntity::class.java
            )
        }
        // Built on every call, even when childNotify is null, so reviewPeriod is never null
        // afterwards and the activity's check passes. deadLine is stored in its toString form.
        reviewPeriod = ReviewPeriod(
            reviewPeriodID = childNotify?.reviewPeriodID,
            reviewPeriodName = childNotify?.reviewPeriodName,
            deadLine = childNotify?.deadLine?.toString(),
            status = childNotify?.status
        )
        // An unmatched or null action leaves typeScreen unchanged, which is null for a new
        // presenter.
        when(notify?.action){
            "Employee_Send_Review" -> {
                // tới tab review cần phê duyệt
                typeScreen = EReviewPeriod.I_APPROVE
            }
            "Employee_Update_Review" -> {
                // Only MANAGER_RATE (3) goes to I_REVIEW. For example, step "5" or a missing step
                // (read as "0") goes to I_APPROVE.
                typeScreen = if((childNotify?.reviewStep?:"0").toInt() == EReviewStep.MANAGER_RATE.value){
                    EReviewPeriod.I_REVIEW
                } else {
                    EReviewPeriod.I_APPROVE
                }
            }
            "RemindManagerMakeReview" -> {
                //tới tab review nhân viên hoặc cần đánh giá
                typeScreen = EReviewPeriod.I_REVIEW
            }
            "Review_Create_Period", "Review_Change_Deadline_Period", "RemindEmployeeMakeReview" -> {
                //tới tab theo bước đánh giá hiện tại
                typeScreen = when((childNotify?.reviewStep?:"0").toInt()) {
                    // PEER_RATE (2) and MANAGER_RATE (3) both lead to I_REVIEW.
                    EReviewStep.PEER_RATE.value -> {
                        EReviewPeriod.I_REVIEW
                    }
                    EReviewStep.MANAGER_RATE.value -> {
                        EReviewPeriod.I_REVIEW
                    }
                    else -> {
                        // APPROVAL (5) leads to I_APPROVE. MY_SELF_RATE (1), a missing step read
                        // as "0" and any other value lead to MY_REVIEW.
                        if((childNotify?.reviewStep?:"0").toInt() == EReviewStep.APPROVAL.value) {
                            EReviewPeriod.I_APPROVE
                        } else {
                            EReviewPeriod.MY_REVIEW
                        }
                    }
                }

                }
            "RemindPeersMakeReview" -> {
                //tới tab review nhân viên hoặc cần đánh giá
                typeScreen = EReviewPeriod.I_REVIEW
            }
            "Approval_Review_Period_To_Employee" -> {
                //tới tab review của tôi approved
                typeScreen = EReviewPeriod.MY_REVIEW
            }
            "Reject_Review_Period_To_Employee" -> {
                //tới tab review của tôi reject
                typeScreen = EReviewPeriod.MY_REVIEW
            }
            "Change_Aprrover_Review_Period_To_Employee" -> {
                //tới tab review của tôi change approval
                typeScreen = EReviewPeriod.MY_REVIEW
            }
            "Approval_Review_Period_To_HR_And_Other" -> {
                //tới tab review đang diễn ra
                typeScreen = EReviewPeriod.I_REVIEW
            }
            "Reject_Review_Period_To_HR_And_Other" -> {
                //tới tab review đang diễn ra
                typeScreen = EReviewPeriod.I_REVIEW
            }
        }
    }
}
