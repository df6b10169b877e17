/*
 * Shows a paged list of process executions for one status or saved filter, optionally narrowed to
 * one organization unit, and reloads it when filters change or events arrive. initView wires
 * listeners and the RecyclerView, then after 500 ms either loads the unit list, whose success
 * handler starts the first page, or loads the first page directly. The presenter answers through
 * getProcessSuccess and getOrganizationSuccess, which share pageIndex, canLoadMore,
 * currentOrganization and myProcessFilter with getData. Every reload clears the adapter and sets
 * pageIndex back to 1 before calling getData, and scrolling to the bottom requests the next page
 * only while canLoadMore is true.
 */
package com.cyretro.amis.screen.process.needprocess

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.base.FilterParam
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.Constants
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.ProcessAmountRes
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.amis.data.enums.request.ERequest
import com.cyretro.amis.data.param.SortParam
import com.cyretro.amis.events.ERequestExecutionProposeSuccess
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.extensions.fixSwipeToRefreshInRecyclerView
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.process.NPSProcessCommon
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.amis.screen.process.enum_.MyProcessFilterEnum
import com.cyretro.amis.screen.process.needprocess.adapter.NeedProcessAdapter
import com.cyretro.amis.screen.process.needprocess.search.SearchProcessActivity
import kotlinx.android.synthetic.main.fragment_need_process.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Status, filter code and NPS callback arrive as constructor arguments rather than arguments in a
 * Bundle. The title sheet keeps processStatus and filterStatus in step.
 */
class NeedProcessFragment(
    var filterStatus: Int = ProcessFilterTypeEnum.ALL.code,
    var processStatus: ProcessFilterTypeEnum = ProcessFilterTypeEnum.ALL,
    var callBackNps: (() -> Unit)? = null
) : BaseFragment<NeedProcessPresenter>(), INeedProcessContact.INeedProcessView {

    override var isHideKeyBroadWhenTouchOutSiteEditText = true
    lateinit var adapter: NeedProcessAdapter
    var listData: ArrayList<ProcessEntity> = arrayListOf()
    /**
     * Filled by getOrganizationSuccess with a synthetic all-units entry first, then the sorted
     * units; handed to the unit picker.
     */
    private var listAllOrganization: ArrayList<OrganizationEntity> = arrayListOf()
    /**
     * When set with PUBLIC, PRIVATE or SHARE_WITH permission, getData builds its request from the
     * filter's stored JSON instead of from processStatus; choosing a status in the title sheet
     * sets it back to null.
     */
    var myProcessFilter: MyProcessFilter? = null

    /**
     * Null until the unit list loads or the picker returns. Its ID is written into every getData
     * request, so null sends no unit ID.
     */
    private var currentOrganization: OrganizationEntity? = null
    /**
     * Next page to request. 1 means the response replaces the list; it only advances after a
     * non-empty page.
     */
    var pageIndex = 1
    /**
     * Cleared before each scroll-triggered load so repeated scroll events cannot request the same
     * page twice, and set again only when a full page arrives.
     */
    private var canLoadMore = false

    /**
     * A page with at least this many rows means more rows may exist.
     */
    val PAGE_SIZE = 25

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the status, filter and
        // callback its opener handed in: it leaves the back stack, back on the overview.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_need_process
    }

    override fun getPresenter(): NeedProcessPresenter {
        return NeedProcessPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            EventBus.getDefault().apply {
                // EventBus throws if the same subscriber registers twice, and initView runs again
                // whenever the view is rebuilt while the fragment lives.
                if (!isRegistered(this@NeedProcessFragment)) {
                    register(this@NeedProcessFragment)
                }
            }
            sflShimmer.visible()
            lnNoData.gone()
            // The unit filter is offered only on the all-processes view, and only when the user
            // belongs to more than one unit.
            llFilter.isVisible = (processStatus == ProcessFilterTypeEnum.ALL) && ProcessApiUtils.isMultipleUnit
            initListener()
            initRecyclerView()
            Handler().postDelayed({
                // The all-processes view waits for the unit list, so the first page carries the
                // chosen unit; other statuses load at once with no unit set.
                if (processStatus == ProcessFilterTypeEnum.ALL) {
                    mPresenter.getOrganization()
                } else {
                    getData()
                    getDataAmount()
                }
            }, 500)
            bindTextFilter()
            ProcessApiUtils.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        llFragmentListProcess.setOnClickListener {
            // Swallows clicks on the root layout
        }
        ivBack.setOnClickListener {
            navigator.popFragment()
        }
        ivSearch.setOnClickListener { startActivity(Intent(mActivity, SearchProcessActivity::class.java)) }
        // Pull-to-refresh restarts from page 1 and also refreshes the counts.
        swipeMain.setOnRefreshListener {
            adapter.data = arrayListOf()
            pageIndex = 1
            showShimer()
            getData()
            getDataAmount()
        }
        llFilter.setOnClickListener { view ->
            MISACommon.disableView(view)
            // The picker gets the full list, the current selection and a callback that reloads the
            // list for the chosen unit.
            navigator.addFragment(
                R.id.flRoot,
                FullLevelOrganizationFragment(
                    listAllOrganization,
                    currentOrganization,
                    OrganizationSelectCallback()
                )
            )
        }
        // The title opens the status filter: the list reloads with the status chosen there.
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            // Only the list reloads here, not the counts. The title text is rewritten from the new
            // status when the first page arrives, since getProcessSuccess calls bindTextFilter.
            NeedProcessFilterBottomSheet(processStatus) {
                processStatus = it
                filterStatus = it.code
                myProcessFilter = null
                adapter.data = arrayListOf()
                pageIndex = 1
                getData()
            }.show(childFragmentManager, null)
        }
    }

    private fun initRecyclerView() {
        try {
            rvProcess.fixSwipeToRefreshInRecyclerView(swipeMain)
            rvProcess.layoutManager = LinearLayoutManager(context)
            adapter = NeedProcessAdapter(requireContext(), processStatus, ProcessClickListener())
            rvProcess.adapter = adapter
            rvProcess.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false once the list cannot scroll further down,
                    // that is, the last row is reached.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (canLoadMore) {
                            canLoadMore = false
                            getData()
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun bindTextFilter() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = when (processStatus) {
            ProcessFilterTypeEnum.ALL -> {
                context?.getString(R.string.all_process).toString()
            }
            ProcessFilterTypeEnum.NEED_TODO -> {
                context?.getString(R.string.need_process).toString()
            }
            ProcessFilterTypeEnum.CREATED_PROCESS -> {
                context?.getString(R.string.created_process).toString()
            }
            ProcessFilterTypeEnum.JOINED_PROCESS -> {
                context?.getString(R.string.process_executed).toString()
            }
            ProcessFilterTypeEnum.DRAFT_PROCESS -> {
                context?.getString(R.string.draft).toString()
            }
            ProcessFilterTypeEnum.PRIVATE -> {
                // Saved-filter views use the filter's own name as the title. The name is null
                // until myProcessFilter has been set.
                myProcessFilter?.filterName
            }
            ProcessFilterTypeEnum.SHARE_WITH -> {
                myProcessFilter?.filterName

            }
            ProcessFilterTypeEnum.PUBLIC -> {
                myProcessFilter?.filterName

            }
        }
    }

    /**
     * Builds BaseParams for the current pageIndex in one of two shapes. A saved filter with
     * PUBLIC, PRIVATE or SHARE_WITH permission decodes its paramFilter JSON into a FilterParam and
     * sends its filter string and customParam. Any other filter, or none, sends a CustomParam
     * built from processStatus.code. For example, processStatus NEED_TODO with no saved filter on
     * page 2 sends that status code with page size 25 and page index 2.
     */
    fun getData() {
        try {
            val baseParams=myProcessFilter?.let {
                when(it.viewFilterPermission){
                    MyProcessFilterEnum.PUBLIC,MyProcessFilterEnum.PRIVATE,MyProcessFilterEnum.SHARE_WITH->{
                        val filterParm: FilterParam = Gson().fromJson(it.paramFilter, FilterParam::class.java)
                        var filter=filterParm.filter
                        // A saved filter whose custom part has no status is sent with status 1.
                        if(filterParm?.customParam?.filterStatus==null){
                            filterParm?.customParam?.filterStatus=1
                        }
                        val params = BaseParams(
                            Constants.DefaultValue.numberInt,
                            PAGE_SIZE,
                            null,
                            filter.toString(),
                            null,
                            pageIndex,
                            null,
                            null,
                            null,
                            filterParm?.customParam
                        )
                        params
                    }
                    else->{
                        val customParam = CustomParam(processStatus.code, null, "")
                        val params = BaseParams(
                            Constants.DefaultValue.numberInt,
                            PAGE_SIZE,
                            null,
                            null,
                            null,
                            pageIndex,
                            null,
                            null,
                            null,
                            customParam
                        )
                        params
                    }
                }

            } ?: kotlin.run {
                val customParam = CustomParam(processStatus.code, null, "")
                val params = BaseParams(
                    Constants.DefaultValue.numberInt,
                    PAGE_SIZE,
                    null,
                    null,
                    null,
                    pageIndex,
                    null,
                    null,
                    null,
                    customParam
                )
                params
            }
            // Drafts sort by PublishDate and every other status by ProcessExecutionID; the
            // single-entry list is sent as a JSON string.
            val listSort = arrayListOf(
                if (processStatus == ProcessFilterTypeEnum.DRAFT_PROCESS) {
                    SortParam("PublishDate", true)
                } else {
                    SortParam("ProcessExecutionID", true)
                }
            )
            baseParams.sort = Gson().toJson(listSort)
            // Overrides any unit ID that came from a saved filter with the currently chosen unit,
            // or null when none is chosen.
            baseParams.customParam?.organizationUnitID = currentOrganization?.organizationUnitID
            mPresenter.getProcess(baseParams)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun getDataAmount() {
        try {
            val customParam = CustomParam(ERequest.NEED.value)
            val params = BaseParams(
                Constants.DefaultValue.numberInt,
                3,
                null,
                null,
                null,
                1,
                null,
                null,
                null,
                customParam
            )
            val listSort = arrayListOf(
                SortParam("ProcessExecutionCode", true)
            )
            params.sort = Gson().toJson(listSort)
            // The counts come back through onSuccessProcessAmount.
            mPresenter.getProcessAmount()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Traced: page 1 returns 25 rows, so the list is replaced, canLoadMore becomes true and
     * pageIndex becomes 2. Page 2 then returns 10 rows, so they are appended, canLoadMore becomes
     * false and pageIndex becomes 3. An empty or null page 1 clears the list, while an empty later
     * page leaves the shown rows in place.
     */
    override fun getProcessSuccess(response: ArrayList<ProcessEntity>?, total: Int?) {
        try {
            sflShimmer.gone()
            swipeMain.isRefreshing = false
            if (!response.isNullOrEmpty()) {
                canLoadMore = response.size >= PAGE_SIZE
                if (pageIndex == 1) {
                    adapter.setNewData(response)
                } else {
                    adapter.addAll(response)
                    adapter.notifyDataSetChanged()
                }
                pageIndex++
            } else {
                canLoadMore = false
                if (pageIndex == 1) {
                    adapter.setNewData(arrayListOf())
                }
            }
            bindTextFilter()

            // The no-data view follows what the adapter holds, not this response, so an empty
            // later page keeps it hidden.
            lnNoData.isVisible = adapter.data.isNullOrEmpty()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sorts the units by MISACode and looks for a root unit: a blank parent ID, a parent ID equal
     * to the fixed constant, or isParent equal to true, 1 or 1.0, which covers a Boolean, an Int
     * or a Double. The first such unit moves to the front with parentID "-9999", the ID of the
     * synthetic all-units entry placed first in listAllOrganization. With no root found, every
     * unit is copied with that parent ID instead. The first page is then reloaded.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?) {
        try {
            if (!listData.isNullOrEmpty()) {
                // Sort by unit code
                if ((listData?.size ?: 0) > 1) {
                    listData?.sortBy { it.MISACode }
                }
                val assemblyUnit = listData.firstOrNull {
                    it.parentID.isNullOrEmpty()
                            || it.parentID == "00000000-0000-0000-0000-000000000000"
                            || arrayListOf<Any?>(true, 1, 1.0).contains(it.isParent)
                }
                assemblyUnit?.let {
                    listData.remove(it)
                    listData.add(0, assemblyUnit.copy(parentID = "-9999"))
                }
                listAllOrganization.clear()
                listAllOrganization.add(
                    OrganizationEntity(
                        organizationUnitID = "-9999",
                        organizationUnitName = getString(R.string.all_unit_v2)
                    )
                )
                if (assemblyUnit == null) {
                    listAllOrganization.addAll(listData.map { it.copy(parentID = "-9999") })
                } else {
                    listData?.let { response ->
                        listAllOrganization.addAll(response)
                    }
                }
                // A previous selection is kept if a unit with the same ID is still listed.
                // Otherwise the first entry passing the root test is chosen, or index 0, the
                // all-units entry, if none does.
                if (currentOrganization == null || currentOrganizationNotAvailable()) {
                    currentOrganization = listAllOrganization.firstOrNull {
                        it.parentID.isNullOrEmpty()
                                || it.parentID == "00000000-0000-0000-0000-000000000000"
                                || arrayListOf<Any?>(true, 1, 1.0).contains(it.isParent)
                    } ?: listAllOrganization[0]
                    requireView().findViewById<TextView>(R.id.tvUnitName)
                        ?.text = currentOrganization?.organizationUnitName
                }
            }
            // Runs even when the unit list is empty or null, leaving currentOrganization as it
            // was.
            adapter.data = arrayListOf()
            pageIndex = 1
            showShimer()
            getData()
            getDataAmount()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Compares by organizationUnitID only; returns true for an empty list.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        for (organizationModel in listAllOrganization) {
            if (organizationModel.organizationUnitID == currentOrganization?.organizationUnitID) {
                return false
            }
        }
        return true
    }

    override fun showShimer() {
        sflShimmer.visible()
    }

    override fun hideShimer() {
        sflShimmer.gone()
    }

    override fun hideSwipeRefreshLayout() {
        swipeMain.isRefreshing = false
    }

    override fun onSuccessProcessAmount(response: ProcessAmountRes?) {
        try {
            // Each total falls back to 0 when the response or its section is null.
            val createdProcessCount = response?.processCreatedByMe?.total?.toInt() ?: 0
            val needToDoProcessCount = response?.processNeedToDo?.total?.toInt() ?: 0
            val joinedProcessCount = response?.processExecutedByMe?.total?.toInt() ?: 0
            val draftProcessCount = response?.processDraff?.total?.toInt() ?: 0
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies the picked unit 300 ms later, then reloads page 1 of the list and the counts.
     */
    inner class OrganizationSelectCallback : (OrganizationEntity) -> Unit {
        override fun invoke(organizationModel: OrganizationEntity) {
            Handler().postDelayed({
                currentOrganization = organizationModel
                requireView().findViewById<TextView>(R.id.tvUnitName).text =
                    currentOrganization?.organizationUnitName
                adapter.data = arrayListOf()
                pageIndex = 1
                showShimer()
                getData()
                getDataAmount()
            }, 300)
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing a callback that reloads this list from
     * page 1.
     */
    inner class ProcessClickListener : (ProcessEntity) -> Unit {
        override fun invoke(processEntity: ProcessEntity) {
            navigator.addFragment(
                R.id.flRoot,
                ProcessDetailFragment.newInstance(
                    processEntity.processExecutionID,
                    ReloadCallback(this@NeedProcessFragment)
                )
            )
        }
    }

    /**
     * Holds the fragment itself and touches its adapter and views through runOnUiThread, so it
     * works whichever thread invokes it.
     */
    class ReloadCallback(
        private val fragment: NeedProcessFragment
    ) : () -> Unit {
        override fun invoke() {
            fragment.mActivity.runOnUiThread {
                fragment.adapter.clear()
                fragment.adapter.data = arrayListOf()
                fragment.pageIndex = 1
                fragment.showShimer()
                fragment.getData()
                fragment.getDataAmount()
            }
        }
    }

    /**
     * With no threading mode given, EventBus calls these handlers on the thread that posted the
     * event. Both handlers run callBackNps and then checkNPS.
     */
    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(event: ERequestExecutionProposeSuccess) {
        callBackNps?.invoke()
        checkNPS()

    }

    @Subscribe
    fun onEvent(event: OnReloadProcess) {
        // Only the list reload is moved to the UI thread; callBackNps and checkNPS below run on
        // the posting thread.
        mActivity.runOnUiThread {
            adapter.data = arrayListOf()
            pageIndex = 1
            showShimer()
            getData()
            getDataAmount()
        }
        callBackNps?.invoke()
        checkNPS()

    }

    override fun onResume() {
        super.onResume()
        // Permissions are fetched again on resume only while the application reports itself in the
        // foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration lasts from the first initView until the fragment is destroyed, not just its
        // view.
        EventBus.getDefault().apply {
            if (isRegistered(this@NeedProcessFragment)) {
                unregister(this@NeedProcessFragment)
            }
        }
    }

    /**
     * Shared by both event handlers. It is given the parent's fragment manager, not this
     * fragment's child manager.
     */
    private fun checkNPS() {
        NPSProcessCommon.checkShowNPS(
            false,
            true,
            parentFragmentManager
        )
    }


}
