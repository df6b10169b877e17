/*
 * Opens the review screen that a tapped notification points to. On start, initView hands the
 * "Review" string extra to ReviewNotifyPresenter, which parses it and fills notify, childNotify,
 * reviewPeriod and typeScreen. navigateScreen then reads those fields to add one fragment into
 * frMainReview. Parsing must come before navigation, because navigateScreen does nothing while
 * reviewPeriod is still null. Back presses close the activity once only one back-stack entry
 * remains, and activity results are forwarded to every fragment.
 */
package com.cyretro.amis.screen.reviews.noti

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.screen.reviews.approval.detail.DetailApprovalReviewFragment
import com.cyretro.amis.screen.reviews.ireview.IReviewFragment
import com.cyretro.amis.screen.reviews.ireview.addreview.AddReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.ireview.reviewcolleague.ReviewColleagueFragment
import com.cyretro.amis.screen.reviews.ireview.reviewemployee.ReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.myreview.MyReviewFragment

class ReviewNotifyActivity : BaseActivity<ReviewNotifyPresenter>(), IReviewNotifyContact.IReviewNotifyView {
    private fun getDataIntent() {
        val data = intent.getStringExtra("Review")
        // With no payload there is nothing to parse, so onBackPressed leaves the screen. The
        // return keeps the presenter's fields null, so navigateScreen adds nothing.
        if(data.isNullOrEmpty()) {
            onBackPressed()
            return
        }
        mPresenter.getDataNotify(data)
    }

    private fun navigateScreen() {
        // reviewPeriod is null only when getDataNotify never ran, because that method always
        // assigns it. This check is what makes the later !! calls hold.
        if(mPresenter.reviewPeriod == null) return
        when(mPresenter.typeScreen) {
            EReviewPeriod.MY_REVIEW -> {
                // The shared ReviewPeriod is changed in place before MyReviewFragment gets it. It
                // is marked as the user's own review and given the status from the notification.
                mPresenter.reviewPeriod?.reviewPeriod = EReviewPeriod.MY_REVIEW
                mPresenter.reviewPeriod?.employeeReviewStatus = mPresenter.childNotify?.status
                navigator.addFragment(
                    R.id.frMainReview,
                    MyReviewFragment.newInstance(
                        mPresenter.reviewPeriod!!,
                        true,
                        reloadConsumer = {}
                    )
                )
            }
            EReviewPeriod.I_REVIEW -> {
                // Reminder notifications open a tab list instead of one employee's review form.
                val arrayString = arrayListOf("RemindPeersMakeReview", "RemindManagerMakeReview")
                if(arrayString.contains(mPresenter.notify?.action)) {
                    // A missing tab type becomes "0", which matches neither ALL (3) nor TAB_PEER
                    // (2), so it falls through to ReviewEmployeeFragment.
                    val tabTypeMobile = mPresenter.childNotify?.tabTypeMobile?:"0"
                    if(tabTypeMobile.toInt() == ETabTypeMobile.ALL.value) {
                        // ALL (3) opens the full IReviewFragment. isManager is true only for
                        // RemindManagerMakeReview and false for RemindPeersMakeReview.
                        navigator.addFragment(
                            R.id.frMainReview,
                            IReviewFragment.newInstance(
                                mPresenter.reviewPeriod!!,
                                isManager = mPresenter.notify?.action == "RemindManagerMakeReview",
                                isNotify = true
                            ),
                            true
                        )
                    } else if((mPresenter.childNotify?.tabTypeMobile?:"0").toInt() == ETabTypeMobile.TAB_PEER.value) {
                        // TAB_PEER (2) opens only the colleague list, shown as a single tab.
                        navigator.addFragment(
                            R.id.frMainReview,
                            ReviewColleagueFragment.newInstance(
                                mPresenter.reviewPeriod!!,
                                isScreenNotify = true,
                                isSingleTab = true,
                            ),
                            true
                        )
                    } else {
                        // Any other value, including TAB_EMPLOYEE (1), opens only the employee
                        // list as a single tab.
                        navigator.addFragment(
                            R.id.frMainReview,
                            ReviewEmployeeFragment.newInstance(
                                mPresenter.reviewPeriod!!,
                                isScreenNotify = true,
                                isSingleTab = true
                            ),
                            true
                        )
                    }
                } else {
                    // Other I_REVIEW actions open the review form for the one employee named in
                    // childNotify. This entity is passed both as the selected employee and as the
                    // one-element list.
                    val employeeReview = EmployeeReviewsEntity(
                        employeeName = mPresenter.childNotify?.employeeName,
                        employeeID = mPresenter.childNotify?.employeeID,
                        status = mPresenter.childNotify?.status,
                    )
                    // reviewStep is matched against the PersonReviewEnum values, and a missing
                    // step is read as "0". Any value that matches neither COLLEAGUE_REVIEW nor
                    // I_REVIEW selects MANAGER_REVIEW.
                    val personReview = when((mPresenter.childNotify?.reviewStep?:"0").toInt()){
                            PersonReviewEnum.COLLEAGUE_REVIEW.value -> {
                                PersonReviewEnum.COLLEAGUE_REVIEW
                            }
                        PersonReviewEnum.I_REVIEW.value -> {
                            PersonReviewEnum.I_REVIEW
                        }
                        else -> {
                            PersonReviewEnum.MANAGER_REVIEW
                        }
                    }
                    // This header is built from childNotify rather than from
                    // mPresenter.reviewPeriod. It forces I_REVIEW and sets isPageLink = true.
                    val reviewPeriodHeader = ReviewPeriod(
                        status = mPresenter.childNotify?.status,
                        reviewPeriodID = mPresenter.childNotify?.reviewPeriodID,
                        reviewPeriodName = mPresenter.childNotify?.reviewPeriodName,
                        reviewPeriod = EReviewPeriod.I_REVIEW,
                        isPageLink = true
                    )
                    navigator.addFragment(
                        R.id.frMainReview,
                        AddReviewEmployeeFragment.newInstance(
                            personReview,
                            reviewPeriodHeader,
                            employeeReview,
                            arrayListOf(employeeReview)
                        )
                    )
                }
            }
            EReviewPeriod.I_APPROVE -> {
                // The approval detail is built only from childNotify fields: employee name,
                // employee ID and reviewPeriodEmployeeID, plus the period ID and name with
                // isPageLink = true.
                navigator.addFragment(
                    R.id.frMainReview,
                    DetailApprovalReviewFragment.newInstance(
                        employeeReviewsEntity = EmployeeReviewsEntity(
                            employeeName = mPresenter.childNotify?.employeeName,
                            employeeID = mPresenter.childNotify?.employeeID,
                            reviewPeriodEmployeeID = mPresenter.childNotify?.reviewPeriodEmployeeID,
                        ),
                        reviewPeriod = ReviewPeriod(
                            reviewPeriodID = mPresenter.childNotify?.reviewPeriodID,
                            reviewPeriodName = mPresenter.childNotify?.reviewPeriodName,
                            isPageLink = true
                        ),
                        false,
                        null,
                        dismissConsumer = {}
                    )
                )
            }
            else ->{}
        }
    }

    override fun initView() {
        MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
        MISACommon.setFullStatusBarLight(this)
        // If the extra is missing, getDataIntent has already started a back press. navigateScreen
        // still runs afterwards, but it returns at its null check.
        getDataIntent()
        navigateScreen()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_review_notify
    }

    /**
     * The presenter gets this activity as its view and shares the base activity's
     * compositeDisposable.
     */
    override fun getPresenter(): ReviewNotifyPresenter {
        return ReviewNotifyPresenter(
            this,
            compositeDisposable
        )
    }

    override fun onBackPressed() {
        // When only one back-stack entry remains, the activity finishes instead of popping it.
        // Otherwise the default back handling runs.
        if(supportFragmentManager.backStackEntryCount == 1){
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

            // Results go to every fragment currently held by supportFragmentManager, so the
            // fragment that made the request can handle it.
            for (fragment:Fragment in supportFragmentManager.fragments)

                fragment.onActivityResult(requestCode, resultCode, data)

        }
    }
