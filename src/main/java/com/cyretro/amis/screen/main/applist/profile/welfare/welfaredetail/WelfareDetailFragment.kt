/*
 * Loads one programme's detail through getDetailWelfareByID, keeps it in detail and shows it; each
 * successful action then reloads it through getDetail. Confirm and decline post a
 * DetailWelfareEntity with the chosen status code straight through ServiceRetrofit. Adding a
 * relative goes through the presenter: getEmployeeWelfare lists candidates,
 * onSuccessGetEmployeeWelfare drops those already registered, and a tap saves the picked one. The
 * employee ID is read from the cached user on every use. consumer runs on back and after an answer
 * succeeds, not after a relative is added.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.screen.main.applist.profile.welfare.adapter.AccompanyingRelativesWelfareAdapter
import com.cyretro.amis.screen.main.applist.profile.welfare.param.CustomDetailWelfareParam
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.Data
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.DetailWelfareEntity
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.AddEmployeeWelfarePresenter
import com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.IAddEmployeeWelfareContract
import com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.StatusWelfareEnum
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_welfare_detail.*

/**
 * One welfare programme: its detail, the relatives registered to go with the employee, registering another
 * relative (picked from his relatives), and confirming or declining while it waits for him. consumer runs
 * when the programme changed and when the screen is left, so the list reloads.
 */
class WelfareDetailFragment : BaseFragment<AddEmployeeWelfarePresenter>(),
    IAddEmployeeWelfareContract.IAddEmployeeWelfareView {

    // Set by newInstance; a null ID is sent as it is in both requests.
    var benefitID: Int? = null
    var consumer: (() -> Unit)? = null
    // The last loaded detail, used to leave out relatives already registered; it stays null until
    // the first load succeeds.
    private var detail: Data? = null
    // Re-read from preferences on every access, so it is null when no user is cached.
    private val employeeID get() = AppPreferences.cacheUserCAndB?.userInfo?.employeeID

    companion object {
        fun newInstance(benefitID: Int?, consumer: () -> Unit) = WelfareDetailFragment().apply {
            this.benefitID = benefitID
            this.consumer = consumer
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_welfare_detail

    override fun getPresenter(): AddEmployeeWelfarePresenter = AddEmployeeWelfarePresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            rvRegistered.layoutManager = LinearLayoutManager(mActivity)
            rvRelatives.layoutManager = LinearLayoutManager(mActivity)
            ivBackDetail.setOnClickListener {
                // consumer runs before the pop, so the list below can reload.
                consumer?.invoke()
                navigator.popFragment()
            }
            tvConfirm.setOnClickListener { answer(StatusWelfareEnum.Confirmed) }
            tvReject.setOnClickListener { answer(StatusWelfareEnum.Rejected) }
            // The candidates arrive in onSuccessGetEmployeeWelfare.
            tvAddRelative.setOnClickListener { mPresenter.getEmployeeWelfare(benefitID) }
            getDetail()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getDetail() {
        // On failure, only a non-null error is shown. On success a null response still goes to
        // showDetail, which then hides the answer buttons and empties the registered list.
        BaseModel().async(compositeDisposable,
            ServiceRetrofit.newInstance().getDetailWelfareByID(CustomDetailWelfareParam(benefitID, employeeID)),
            object : ICallbackResponse<Data> {
                override fun onSuccess(response: Data?) {
                    showDetail(response)
                }

                override fun onFail(error: String?) {
                    error?.let { showMessage(it) }
                }
            })
    }

    private fun showDetail(data: Data?) {
        try {
            detail = data
            tvBenefitName.text = data?.benefitName
            tvBenefitGroupName.text = data?.benefitGroupName
            tvTime.text = getString(
                R.string.welfare_time,
                DateTimeUtil.convertDateTime(data?.startDate ?: "", "dd/MM/yyyy"),
                DateTimeUtil.convertDateTime(data?.endDate ?: "", "dd/MM/yyyy")
            )
            tvStatusName.text = data?.statusName
            // The employee answers only while the programme waits for him and has not expired.
            val canAnswer = data?.employeeStatusID == StatusWelfareEnum.WaitForConfirm.code && data.isExpired != true
            // Example: status 1 with isExpired null shows the buttons; status 1 when expired, or
            // status 2 or 3, hides them.
            llAnswer.visibility = if (canAnswer) View.VISIBLE else View.GONE
            // Here the registered relatives are only listed: both selection callbacks do nothing.
            rvRegistered.adapter = AccompanyingRelativesWelfareAdapter(
                mActivity,
                singleSelect = {},
                mutilSelect = {}
            ).apply { setNewData(data?.listRelationship ?: arrayListOf()) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun answer(status: StatusWelfareEnum) {
        BaseModel().async(compositeDisposable,
            ServiceRetrofit.newInstance().rejectAndConfirmWelfare(DetailWelfareEntity(benefitID, employeeID, status.code)),
            object : ICallbackResponse<DetailWelfareEntity> {
                override fun onSuccess(response: DetailWelfareEntity?) {
                    // consumer runs first so the list reloads, then the detail is fetched again so
                    // the status and buttons update.
                    consumer?.invoke()
                    getDetail()
                }

                override fun onFail(error: String?) {
                    error?.let { showMessage(it) }
                }
            })
    }

    /** The employee's relatives not yet registered; a tap registers that one. */
    override fun onSuccessGetEmployeeWelfare(response: ArrayList<AccompanyingRelativesWelfareEntity?>?) {
        try {
            // Null entries are dropped. With no detail or relationship list, nothing is excluded.
            // Example: registered IDs [5, 7] and candidates [5, null, 9] leave only 9.
            val registered = detail?.listRelationship.orEmpty().map { it.relationshipID }
            llRelatives.visibility = View.VISIBLE
            rvRelatives.adapter = AccompanyingRelativesWelfareAdapter(
                mActivity,
                singleSelect = { picked ->
                    llRelatives.visibility = View.GONE
                    mPresenter.saveEmployeeWelfare(picked.first().apply {
                        // Only the first selected relative is saved. The qualified this sets the
                        // screen's benefit and employee IDs on the entity, replacing whatever it
                        // came with.
                        benefitID = this@WelfareDetailFragment.benefitID
                        employeeID = this@WelfareDetailFragment.employeeID
                    })
                },
                mutilSelect = {}
            ).apply { setNewData(response.orEmpty().filterNotNull().filter { it.relationshipID !in registered }) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessSaveEmployeeWelfare(response: AccompanyingRelativesWelfareEntity?) {
        // The new relative shows up in the registered list after this reload; consumer is not run
        // here.
        getDetail()
    }

    override fun onSuccessDeleteWelfareEmployee(response: ArrayList<AccompanyingRelativesWelfareEntity?>?) {
        // A deletion result also reloads the detail.
        getDetail()
    }
}
