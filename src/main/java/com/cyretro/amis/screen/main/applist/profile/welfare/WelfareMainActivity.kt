/*
 * Shows a paged list of welfare entries loaded by WelfareMainPresenter. It opens a detail fragment
 * over the list when an entry is tapped or when the launching intent names one. Initial load,
 * pull-to-refresh and detail callbacks all go through getData, which requests page 1.
 * onSuccessWelfare then replaces or appends adapter data, hides the skeleton, toggles the empty
 * view and collects entries still awaiting confirmation. Leaving through the back button posts
 * EventUpdateNeedToDo before the activity finishes.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.applist.newfeed.events.EventUpdateNeedToDo
import com.cyretro.amis.screen.main.applist.profile.welfare.adapter.DetailWelfareAdapter
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PageData
import com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.WelfareDetailFragment
import com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model.StatusWelfareEnum
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_welfare_main.*
import org.greenrobot.eventbus.EventBus

class WelfareMainActivity : BaseActivity<WelfareMainPresenter>(), IWelfareMainContract.IWelfareMainView {

    var canLoadMore = false
    /**
     * onSuccessWelfare treats 1 as a fresh load that replaces the list and any other value as a
     * further page to append. getData always resets it to 1.
     */
    var pageIndex = 1
    var loadMore = true
    lateinit var mAdapter: DetailWelfareAdapter
    /**
     * Set from the detail fragment's callback to the ID of the entry that was opened.
     */
    var benefitID = 0
    /**
     * Holds entries whose employeeStatusID equals the WaitForConfirm code and whose isExpired is
     * exactly false. It is cleared whenever page 1 arrives, so it reflects only the latest load
     * and any pages appended after it.
     */
    var listWelfareNeedToDo: ArrayList<PageData> = ArrayList()

    override fun getLayoutID(): Int {
        return R.layout.activity_welfare_main
    }

    private fun initListener() {
        try {
            // An empty listener makes the root clickable, so touches on it are consumed instead of
            // reaching views below.
            llMain.setOnClickListener { }
            ivBack.setOnClickListener(backListener)
            srlMain.setOnRefreshListener {
                getData()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            rvData.layoutManager = LinearLayoutManager(applicationContext)
            //adapter
            mAdapter = DetailWelfareAdapter(applicationContext) {
                navigator.addFragment(
                    R.id.flRoot,
                    WelfareDetailFragment.newInstance(it.benefitID) {
                        it.benefitID?.let { it1 -> benefitID = it1 }
                        getData()
                    }
                )
            }

            rvData.adapter = mAdapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //Hàm lấy dữ liệu
    fun getData() {
        try {
            pageIndex = 1
            mPresenter.getListWelfare(pageIndex)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            Log.e("responseList", "$benefitID")
            if (intent.getStringExtra("Welfare_Id") != null) {
                // The extra is parsed as a number; a non-numeric value throws, and the catch then
                // skips the rest of initView. The fragment opened here gets an empty callback, so
                // this path never triggers a reload through it.
                val welfareID = (intent.getStringExtra("Welfare_Id") ?: "").toInt()
                navigator.addFragment(
                    R.id.flRoot,
                    WelfareDetailFragment.newInstance(welfareID) {

                    }
                )
            }
            // The skeleton view stays visible until the first response reaches onSuccessWelfare.
            sflMain.visibility = View.VISIBLE
            getData()
            initRvData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            // Results are forwarded to every attached fragment, so fragments added through the
            // navigator receive them as well.
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Checked first so unregister runs only when this activity is actually subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    override fun getPresenter(): WelfareMainPresenter {
        return WelfareMainPresenter(
            this,
            CompositeDisposable()
        )
    }

    override fun onSuccessWelfare(response: ArrayList<PageData>?) {
        try {
            sflMain.visibility = View.GONE
            srlMain.isRefreshing = false
            if (pageIndex == 1) listWelfareNeedToDo.clear()
            if (!response.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                for (i in response) {
                    val date = DateTimeUtil.convertDateTime(
                        i.confirmationTime.toString(),
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )
                    val dateDetails = DateTimeUtil.convertStringToDate(
                        source = date,
                        format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    )

                    // An entry with a null status or a null isExpired is never collected; only
                    // non-expired entries still waiting for confirmation are added.
                    if (i.employeeStatusID != null) {
                        if (i.employeeStatusID == StatusWelfareEnum.WaitForConfirm.code) {
                            if (i.isExpired != null) {
                                if (i.isExpired == false) {
                                    listWelfareNeedToDo.add(i)
                                    Log.e("ListResponseSize_listWelfareNeedToDo", "${listWelfareNeedToDo.size}")
                                }
                            }
                        }
                    }

                }
                //Nếu pageIndex là 1 thì set dữ liệu (do là lần load đầu tiên hoặc load lại trang)
                if (pageIndex == 1) {
                    mAdapter.setNewData(response)
                } else {
                    //Nếu ko phải thì thêm dữ liệu vào adapter
                    mAdapter.addAll(response)
                    mAdapter.notifyItemChanged(mAdapter.itemCount - response.size, mAdapter.itemCount)
                }
            } else {
                //Nếu pageIndex = 1 thì hiển thị trạng thái không có dữ liệu
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    mAdapter.setNewData(ArrayList())
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Quay lại
     */
    private val backListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            // EventUpdateNeedToDo is posted to the default EventBus before finishing, so
            // subscribers are notified as this screen closes.
            EventBus.getDefault().post(EventUpdateNeedToDo())
            navigator.finishActivity()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
