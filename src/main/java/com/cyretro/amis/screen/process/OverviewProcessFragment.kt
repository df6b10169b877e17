/*
 * Shows an overview of processes: counts per category, up to a few items still to handle, and the
 * user's saved filters, each opening a detailed list screen. initView binds both RecyclerViews to
 * in-place lists and then calls getData, which asks the presenter for the category amounts, the
 * filters and the all-process total. The presenter answers through onSuccessProcessAmount,
 * getMyProcessFilterSuccess, getProcessSuccess and hideSwipeRefreshLayout, and those callbacks
 * refill the lists and update the cards. EventBus events and the callbacks passed to child screens
 * reload the data or re-run the NPS check, which shows or hides the feedback button.
 */
package com.cyretro.amis.screen.process

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.amis.data.enums.request.ERequest
import com.cyretro.amis.data.param.SortParam
import com.cyretro.amis.events.ERequestExecutionProposeSuccess
import com.cyretro.amis.events.OnCallBackSearchProcessEvent
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.events.SubmitAndCancelSurveyEvent
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.screen.process.createdprocess.CreatedProcessFragment
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.amis.screen.process.enum_.MyProcessFilterEnum
import com.cyretro.amis.screen.process.needprocess.NeedProcessFragment
import com.cyretro.amis.screen.process.needprocess.search.SearchProcessActivity
import com.cyretro.amis.screen.process.overview.delegate.ItemMyProcessFilterBinder
import com.cyretro.amis.screen.process.overview.delegate.TodoProcessDelegate
import kotlinx.android.synthetic.main.fragment_overview_process.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OverviewProcessFragment : BaseFragment<OverviewProcessPresenter>(), IOverviewProcessContact.IOverviewProcessView {

    /**
     * Holds the last list screen opened from a saved filter; it is reassigned on each filter tap.
     */
    var needProcessFragment: NeedProcessFragment? = null
    val adapterTodo = MultiTypeAdapter()
    /**
     * Same instance as adapterTodo.items, so it must be changed in place and never replaced, or
     * the adapter would keep showing the old list.
     */
    var listRequest = arrayListOf<ProcessEntity>()

    /**
     * Same instance as adapterMyProcessFilter.items; like listRequest it is only cleared and
     * refilled.
     */
    var listMyProcessFilter = arrayListOf<MyProcessFilter>()
    val adapterMyProcessFilter = MultiTypeAdapter()

    companion object {
        fun newInstance(): OverviewProcessFragment {
            return OverviewProcessFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overview_process
    }

    override fun initView(view: View) {
        try {
            // Registration comes first so reload and NPS events sent while the first requests run
            // are still received.
            EventBus.getDefault().register(this)

            // Marks the process module as open; onDestroy sets it back to false.
            AMISApplication.mInstance.isJoinAppProcess = true

            // Shows 0 on the all-process card until getProcessSuccess sets the real total.
            ctvAll.setRightText("${0}")

            ctvNeedProcess.setCardColor(Color.parseColor("#ffe5e5"))
            ctvNeedProcess.setColorRightText(Color.parseColor("#ff3939"))

            // Listeners and both RecyclerViews are set up before getData, so the adapters are
            // bound to their lists before any response can arrive.
            initListener()
            initRecyclerTodo()
            initRcvMyProcessFilter()

            getData()
            ProcessApiUtils.callApiPermission(mActivity)

            checkNPS()

            // Inside MainActivity the back arrow is hidden and the title gets a left padding in
            // its place.
            if (activity is MainActivity) {
                ivBack.visibility = View.GONE
                tvTitle.setPadding(requireActivity().resources.getDimensionPixelOffset(R.dimen._16sdp), 0, 0, 0)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Permissions are fetched again on resume only while the app is in the foreground; the
        // first fetch happens in initView.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    /**
     * The presenter shares the fragment's compositeDisposable for its requests.
     */
    override fun getPresenter(): OverviewProcessPresenter {
        return OverviewProcessPresenter(this, compositeDisposable)
    }

    /**
     * Hàm kiểm tra có hiển thị phản hồi NPS không
     * @param isShowBottomSheet hiển thị bottomsheet khi click phản hồi
     */
    fun checkNPS(isShowBottomSheet: Boolean = false) {
        // The consumer receives whether feedback is available and toggles tvFeedback; the safe
        // call leaves nothing to do when the view is already gone.
        NPSProcessCommon.checkShowNPS(
            isMain = true,
            isShowBottomSheet = isShowBottomSheet,
            fragmentManager = parentFragmentManager,
            consumer = {
                tvFeedback?.visibility = if (it) View.VISIBLE else View.GONE
            }
        )
    }

    /**
     * Hàm lấy dữ liệu
     * @param isShowLoading hiển thị loading khi load dữ liệu
     */
    private fun getData(isShowLoading: Boolean = true) {
        try {
            var customParam = CustomParam(
                filterStatus = ERequest.NEED.value
            )
            var baseParams = BaseParams(pageSize = 3, pageIndex = 1, customParam = customParam)
            baseParams.sort = Gson().toJson(listOf(SortParam("ProcessExecutionCode", true)))

            // The amount response fills the need-to-do, created and draft cards and the short
            // to-do list.
            mPresenter.getProcessAmount(isShowLoading)

            // Lấy bộ lọc
            mPresenter.getMyProcessFilter(isShowLoading)

            //Lấy danh sách tất cả quy trình
            val customParamAll = CustomParam(
                filterStatus = ProcessFilterTypeEnum.ALL.code,
                searchValue = ""
            )
            // Asks for the first page of 25 processes under the ALL filter with an empty search;
            // the total shown on ctvAll comes back through getProcessSuccess.
            val baseParamAll = BaseParams(pageSize = 25, pageIndex = 1, customParam = customParamAll)
            baseParams.sort = Gson().toJson(listOf(SortParam("ProcessExecutionCode", true)))
            mPresenter.getAllProcess(baseParamAll)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Load tất cả các quy trình
     */

    override fun getProcessSuccess(total: Int?) {
        try {
            // A null total is shown as 0.
            ctvAll.setRightText("${total ?: 0}")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm khởi tạo sự kiện click
     */
    private fun initListener() {
        try {
            swipeRefreshLayout.setOnRefreshListener {
                // Passes false so no loading dialog is shown, since the swipe indicator is already
                // visible; hideSwipeRefreshLayout stops it.
                getData(false)
            }

            ivBack.onClick {
                mActivity.onBackPressed()
            }

            ivSearch.onClick {
                startActivity(Intent(mActivity, SearchProcessActivity::class.java))
            }

            rlAddNew.onClick {
                // The create screen gets a callback that re-runs the NPS check when it calls back.
                navigator.addFragment(R.id.flRoot, CreatedProcessFragment.newInstance{
                    checkNPS()
                })
            }

            tvFeedback.onClickView {
                // Passing true lets the check open the feedback bottom sheet, unlike the other
                // calls.
                checkNPS(true)
            }

            // The view-more row and the need-to-do card open the same list, with the need-to-do
            // filter.
            lnMore.onClick {
                navigator.addFragment(
                    R.id.flRoot,
                    NeedProcessFragment(ProcessFilterTypeEnum.NEED_TODO.code, ProcessFilterTypeEnum.NEED_TODO) {
                        checkNPS()
                    }
                )
            }
            ctvNeedProcess.onClick {
                navigator.addFragment(
                    R.id.flRoot,
                    NeedProcessFragment(ProcessFilterTypeEnum.NEED_TODO.code, ProcessFilterTypeEnum.NEED_TODO) {
                        checkNPS()
                    }
                )
            }

            // The created card opens the joined-process list, and its count comes from
            // processExecutedByMe.
            ctvCreated.onClick {
                navigator.addFragment(
                    R.id.flRoot,
                    NeedProcessFragment(ProcessFilterTypeEnum.JOINED_PROCESS.code, ProcessFilterTypeEnum.JOINED_PROCESS) {
                        checkNPS()
                    }
                )
            }

            ctvDraft.onClick {
                navigator.addFragment(
                    R.id.flRoot,
                    NeedProcessFragment(ProcessFilterTypeEnum.DRAFT_PROCESS.code, ProcessFilterTypeEnum.DRAFT_PROCESS) {
                        checkNPS()
                    }
                )
            }

            ctvAll.onClick {
                navigator.addFragment(
                    R.id.flRoot,
                    NeedProcessFragment(ProcessFilterTypeEnum.ALL.code, ProcessFilterTypeEnum.ALL) {
                        checkNPS()
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcvMyProcessFilter() {
        try {
            adapterMyProcessFilter.register(
                MyProcessFilter::class.java,
                ItemMyProcessFilterBinder { myProcessFilter ->
                    when (myProcessFilter?.viewFilterPermission) {
                        MyProcessFilterEnum.PRIVATE -> {
                            needProcessFragment = NeedProcessFragment(ProcessFilterTypeEnum.PRIVATE.code, ProcessFilterTypeEnum.PRIVATE) {
                                checkNPS()
                            }
                            // The tapped filter is handed to the list screen before it is added,
                            // so the screen opens with that filter.
                            needProcessFragment?.myProcessFilter = myProcessFilter
                            navigator.addFragment(R.id.flRoot, needProcessFragment!!)
                        }
                        MyProcessFilterEnum.PUBLIC -> {
                            needProcessFragment = NeedProcessFragment(ProcessFilterTypeEnum.PUBLIC.code, ProcessFilterTypeEnum.PUBLIC) {
                                checkNPS()
                            }
                            needProcessFragment?.myProcessFilter = myProcessFilter
                            navigator.addFragment(R.id.flRoot, needProcessFragment!!)
                        }
                        MyProcessFilterEnum.SHARE_WITH -> {
                            needProcessFragment = NeedProcessFragment(ProcessFilterTypeEnum.SHARE_WITH.code, ProcessFilterTypeEnum.SHARE_WITH) {
                                checkNPS()
                            }
                            needProcessFragment?.myProcessFilter = myProcessFilter
                            navigator.addFragment(R.id.flRoot, needProcessFragment!!)
                        }
                    }
                }
            )

            rvMyProcessFilter.layoutManager = LinearLayoutManager(context)
            // Binding the shared list instance means getMyProcessFilterSuccess only has to refill
            // it and notify.
            adapterMyProcessFilter.items = listMyProcessFilter
            rvMyProcessFilter.adapter = adapterMyProcessFilter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerTodo() {
        try {
            rvTodo.layoutManager = LinearLayoutManager(context)
            // Each row in the short to-do list opens that process's detail screen by its execution
            // ID.
            adapterTodo.register(ProcessEntity::class.java, TodoProcessDelegate(object : TodoProcessDelegate.OnClickItem {
                override fun onClickItem(entity: ProcessEntity) {
                    // Returning from the detail screen reloads the overview and re-checks NPS with
                    // the bottom sheet allowed, skipping a put-off survey as after any action.
                    navigator.addFragment(R.id.flRoot, ProcessDetailFragment.newInstance(
                        mIdProcess = entity.processExecutionID,
                        callBack = {
                            getData()
                            NPSProcessCommon.checkShowNPS(isShowBottomSheet = true, fragmentManager = parentFragmentManager)
                        }))
                }

            }
            ))
            // listRequest is refilled by bindNeedProcess with the page data from the amount
            // response.
            adapterTodo.items = listRequest
            rvTodo.adapter = adapterTodo
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessProcessAmount(response: ProcessAmountRes?) {
        try {
            // The short list shows at most the first page; the view-more row appears only when the
            // need-to-do total is above 3. For example, total 7 shows the row with 4 more, and
            // total 2 hides it.
            lnMore.visibility = if ((response?.processNeedToDo?.total ?: 0) > 3) View.VISIBLE else View.GONE
            // The number is total minus the 3 items already listed.
            tvMore.text = getString(R.string.view_more_number, "${(response?.processNeedToDo?.total ?: 0) - 3}")

            // Every count falls back to 0 when the response or its section is null.
            ctvNeedProcess.setRightText((response?.processNeedToDo?.total ?: 0).toString())

            ctvCreated.setRightText((response?.processExecutedByMe?.total?:0).toString())

            ctvDraft.setRightText((response?.processDraff?.total ?: 0).toString())

            //Data process chưa xử lý
            bindNeedProcess(response?.processNeedToDo?.pageData)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Bind dữ liệu quy trình chưa xử lý
     * @param response Danh sách quy trình chưa xử lý
     */
    private fun bindNeedProcess(response: ArrayList<ProcessEntity>?) {
        try {
            // Clearing first means a null or empty response leaves the list empty, and the no-data
            // view is shown in place of the list.
            listRequest.clear()
            if (response.isNullOrEmpty()) {
                lnData.gone()
                lnNoData.visible()
            } else {
                lnData.visible()
                lnNoData.gone()
            }
            response?.let { listRequest.addAll(it) }
            // A full refresh is needed because the whole list content is replaced at once.
            adapterTodo.notifyDataSetChanged()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy bộ lọc thành công
     */
    override fun getMyProcessFilterSuccess(response: ArrayList<MyProcessFilter>?) {
        try {
            // On an empty or null response only the section is hidden, and the previous filter
            // items stay in the list.
            if (response.isNullOrEmpty()) {
                lnMyProcessFilter.visibility = View.GONE
            } else {
                lnMyProcessFilter.visibility = View.VISIBLE
                listMyProcessFilter.clear()
                // The smart cast to a non-null list holds here because the empty check above ruled
                // out null.
                listMyProcessFilter.addAll(response)
                adapterMyProcessFilter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called by the presenter to stop the indicator started by a pull to refresh.
     */
    override fun hideSwipeRefreshLayout() {
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the flag set in initView when the fragment is destroyed.
        AMISApplication.mInstance.isJoinAppProcess = false
    }

    @Subscribe
    fun onEvent(event: OnCallBackSearchProcessEvent) {
        // Coming back from search only re-runs the NPS check, without reloading data.
        checkNPS()
    }

    @Subscribe
    fun onEvent(event: OnReloadProcess) {
        // Reloads with the loading indicator, the default of getData.
        getData()
    }

    @Subscribe
    fun onEvent(event: ERequestExecutionProposeSuccess) {
        getData()
        // The NPS check runs with isMain false after a proposal succeeds, while the data reload
        // still goes out.
        NPSProcessCommon.checkShowNPS(
            isMain = false,
            isShowBottomSheet = false,
            fragmentManager = parentFragmentManager,
            consumer = {
                tvFeedback?.visibility = if (it) View.VISIBLE else View.GONE
            }
        )
    }

    /**
     * After a survey is submitted or cancelled the button state comes from the event itself:
     * hidden after submit, shown after cancel.
     */
    @Subscribe
    fun onEvent(event: SubmitAndCancelSurveyEvent) {
        NPSProcessCommon.checkShowNPS(
            isMain = false,
            isShowBottomSheet = false,
            fragmentManager = parentFragmentManager,
            consumer = {
                tvFeedback?.visibility = if (!event.isSubmit) View.VISIBLE else View.GONE
            }
        )
    }
}
