/*
 * Shows a searchable, paged list of employees for a process step and hands the chosen ones to a
 * callback supplied by the caller. newInstance fills the selection, mode, title and step context
 * before the view exists. initView then wires the listeners, both RecyclerViews and the debounced
 * search box, and starts the first page load. Every load goes through getData, which builds a
 * BaseParamCAB with encoded filters, picks a ProcessAPIClient call from inputConfig and
 * nextStepData, and passes the page to handleResponse. listData and listSelected are shared by
 * reference with EmployeeAdapter and SelectedAdapter, so each change to them is followed by a
 * notify call.
 */
package com.cyretro.amis.screen.process.chooseemployee

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ConditionStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepJobPositionCondition
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.common.FullLevelOrganizationFragment
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Fragment acting as the view side of IChooseEmployeeContact. Its presenter is only used for
 * getAllOU here; employee pages are fetched directly in getData through ProcessAPIClient.
 */
@SuppressLint("NotifyDataSetChanged")
@RequiresApi(Build.VERSION_CODES.O)
class ChooseProcessEmployeeFragment :
    BaseFragment<IChooseEmployeeContact.IChooseEmployeePresenter>(),
    IChooseEmployeeContact.IChooseEmployeeView {
    /**
     * SINGLE_MODE returns the first tapped employee at once and hides Done, the selected strip and
     * the unit selector. Any other mode collects into listSelected until Done is tapped, or Back
     * when nextStepData is set.
     */
    var chooseMode: EnumChooseEmployeeMode = EnumChooseEmployeeMode.SINGLE_MODE
    /**
     * Rows loaded across all pages. The same list instance is given to EmployeeAdapter, so it is
     * changed in place with clear and addAll, never reassigned.
     */
    var listData: ArrayList<ProcessEmployee> = arrayListOf()
    /**
     * Chosen employees, shared by reference with both adapters and returned to
     * chooseEmployeeConsumer. Entries added through the add-involved action carry only an Email,
     * so their userID can be null.
     */
    var listSelected: ArrayList<ProcessEmployee> = arrayListOf()
    /**
     * 1-based page sent with each request. getData sets it to 1 for fresh loads and adds 1 for
     * load-more, and handleResponse replaces listData only when it is 1.
     */
    var pageIndex = 1
    var adapter: EmployeeAdapter? = null
    var selectedAdapter: SelectedAdapter? = null
    /**
     * Keeps the scroll listener to one load-more request at a time. It is cleared in
     * handleResponse, which also runs on failure because failures reach the consumer as null.
     */
    var isProcessingLoadMore = false
    /**
     * Becomes false when a page arrives empty, null or with fewer than 19 rows, which stops
     * scroll-triggered loads until a later response sets it again.
     */
    var canLoadMore: Boolean = true
    /**
     * Drives the select-all label and is flipped by tvSelectAll. handleResponse and the row click
     * handler recompute it from the list sizes.
     */
    var isSelectAll: Boolean = true
    var selectedLayoutManager: LinearLayoutManager? = null
    /**
     * Step context. When set, getData uses the step-specific endpoints, and Back also delivers
     * listSelected to the consumer.
     */
    private var nextStepData: NextStepData? = null
    /**
     * Its userID is removed from the results of the custom, option and default endpoints. Outside
     * the user-group branch, its jobPositionID can also replace the node id sent with the request.
     */
    var removeProcessEmployee: ProcessEmployee? = null
    /**
     * When dataType equals EDataTypeProcess.Profile.value, getData delegates to
     * processGetDataProfile and ignores nextStepData and the condition lists.
     */
    var inputConfig: InputConfig?=null
    /**
     * Shown in tvTitle. Rows picked in multiple mode are flagged isRemove when this equals the
     * relater string.
     */
    var title = ""
    /**
     * Copied into customParam on the nextStepData path only, and only when a customParam object
     * exists there.
     */
    var areaID: String? = null
    /**
     * On the step path each condition's listData is flattened and the jobPositionID values are
     * joined with ';' into SettingJobPosition. A non-null value also makes getData start with an
     * empty CustomParamCAB.
     */
    var jobPositionConditions: List<ConditionStepData>? = null
    /**
     * Its organizationUnitID values are joined with ';' into SettingOrganizationID; for example,
     * units 5 and 7 give "5;7". With executor type Custom, this list or jobPositionConditions
     * being non-null selects getNextUsersByCustom.
     */
    var organizationConditions: List<ConditionStepData>? = null
    var organizationManagerID: String? = null
    /**
     * Unit picked in FullLevelOrganizationFragment; null means all units. Both request builders
     * turn its MISACode into a startswith condition on MisaCode.
     */
    var currentOrganization: OrganizationEntity? = null
    /**
     * Receives the result: a one-item list in single mode, or the listSelected object itself from
     * Done or Back.
     */
    var chooseEmployeeConsumer: ((ArrayList<ProcessEmployee>?) -> Unit)? = null
    val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
    )

    /**
     * Filled by the presenter's getAllOU in non-single modes. A null or empty result leaves the
     * previous list in place.
     */
    var listAllOU: ArrayList<OrganizationEntity> = arrayListOf()
    /**
     * Last 'all units' choice reported by the unit picker. It is passed back to the picker so that
     * the picker opens in the same state.
     */
    var isAllUnitSelected: Boolean = true
    /**
     * Raised by every fresh (non-load-more) getData call. A load-more callback captures the value
     * when it starts and drops its page if the value has changed since. For example, it starts at
     * 3, a new search raises it to 4, and the old page is ignored.
     */
    private var loadGeneration = 0

    companion object {
         /**
          * Values are stored in fields only; the arguments Bundle is left empty. listSelected is
          * cleared and then refilled with the caller's items, so the caller's list object is not
          * the one later edited here.
          */
         fun newInstance(inputConfig:InputConfig?, listSelected: ArrayList<ProcessEmployee>, chooseMode: EnumChooseEmployeeMode, title: String, nextStepData: NextStepData? = null, chooseEmployeeConsumer: ((ArrayList<ProcessEmployee>?) -> Unit)?,removeProcessEmployee: ProcessEmployee? = null) : ChooseProcessEmployeeFragment{
            val fmBusiness = ChooseProcessEmployeeFragment()
            val args = Bundle()
            fmBusiness.arguments = args
            fmBusiness.listSelected.clear()
            fmBusiness.inputConfig = inputConfig
            fmBusiness.listSelected.addAll(listSelected)
            fmBusiness.chooseMode = chooseMode
            fmBusiness.chooseEmployeeConsumer = chooseEmployeeConsumer
            fmBusiness.title = title
            fmBusiness.nextStepData = nextStepData
            fmBusiness.removeProcessEmployee = removeProcessEmployee
            return fmBusiness
        }
    }

    /**
     * The presenter shares the base fragment's compositeDisposable.
     */
    override fun getPresenter(): IChooseEmployeeContact.IChooseEmployeePresenter {
        return ChooseEmployeePresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_process_employee
    }

    /**
     * Listeners and both lists are set up before the first getData call, so the first response has
     * adapters to notify. The organization list is fetched only in modes where the unit selector
     * is shown.
     */
    override fun initView(view: View) {
        try {
            initListener()
            initRcv()
            initSelectedRcv()
            initSearchView()
            getData(isLoadmore = false, consumer = fun(it: ArrayList<ProcessEmployee>?) {
                handleResponse(it)
            })
            ProcessApiUtils.callApiPermission(mActivity = this.mActivity)
            if (chooseMode != EnumChooseEmployeeMode.SINGLE_MODE) {
                mPresenter.getAllOU()
            }
            requireView().findViewById<LinearLayout>(R.id.lnSelectUnit).isVisible =
                chooseMode != EnumChooseEmployeeMode.SINGLE_MODE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the permission call on resume, but only while AMISApplication reports the app in
        // the foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity = this.mActivity)
        }
    }

    override fun onSuccessAllOU(listAllOU: ArrayList<OrganizationEntity>?) {
        try {
            if (!listAllOU.isNullOrEmpty()) {
                this.listAllOU = listAllOU
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets header texts and mode-dependent visibility, then binds the click handlers. Each handler
     * looks up views through requireView(), so the handlers depend on the view still existing.
     */
    private fun initListener() {
        try {
            requireView().findViewById<TextView>(R.id.tvTitle).text = title
            requireView().findViewById<TextView>(R.id.tvDone).isVisible =
                chooseMode != EnumChooseEmployeeMode.SINGLE_MODE
            requireView().findViewById<RecyclerView>(R.id.rvSelected).isVisible =
                chooseMode != EnumChooseEmployeeMode.SINGLE_MODE
            // An empty click listener makes the root consume taps, so taps do not pass through to
            // views lying beneath this fragment.
            requireView().findViewById<LinearLayout>(R.id.lnRoot).setOnClickListener { }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                // Back returns the selection only when a step context exists; otherwise it just
                // pops without calling the consumer.
                if (nextStepData != null) {
                    chooseEmployeeConsumer?.invoke(listSelected)
                }
                navigator.popFragment()
            }

            requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
                MISACommon.disableView(it)
                chooseEmployeeConsumer?.invoke(listSelected)
                navigator.popFragment()
            }
            // Adds the typed text as an email-only ProcessEmployee unless an entry with the same
            // Email is already selected. Either way the box is cleared, which after the debounce
            // reloads the list with no search text.
            requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).setOnClickListener {
                val email = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                if(listSelected.none { it.Email == email }){
                    listSelected.add(ProcessEmployee(Email=email))
                    selectedAdapter?.notifyDataSetChanged()
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                }else{
                    requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                }
            }
            // Applies the flipped flag to every loaded row. Turning it off clears all of
            // listSelected, including entries not on the current page.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
                isSelectAll = !isSelectAll
                setListSelectedAll()
                checkShowTextSelectAll()
            }
            // Opens the unit picker over flRoot. Its callback stores the unit (null for all),
            // updates tvUnit and reloads from page 1.
            requireView().findViewById<LinearLayout>(R.id.lnSelectUnit).setOnClickListener {
                val fragment = FullLevelOrganizationFragment(
                    currentOrganization,
                    { organizationEntity, isAll ->
                        isAllUnitSelected = isAll
                        if(!isAll){
                            currentOrganization = organizationEntity
                            requireView().findViewById<AppCompatTextView>(R.id.tvUnit).text =
                                organizationEntity.organizationUnitName
                        }else{
                            currentOrganization = null
                            requireView().findViewById<AppCompatTextView>(R.id.tvUnit).text =
                                getString(R.string.all_unit)
                        }
                        getData(isLoadmore = false, consumer = fun(it: ArrayList<ProcessEmployee>?) {
                            handleResponse(it)
                        })
                    }
                )
                fragment.isFromProcess = true
                fragment.isAllUnitSelected = isAllUnitSelected
                navigator.addFragment(R.id.flRoot, fragment, true, 0)
            }
            // Focus changes only refresh the header, switching between the counter and the title.
            requireView().findViewById<SearchView>(R.id.searchView).etSearch.onFocusChangeListener = View.OnFocusChangeListener {
                    v, hasFocus -> checkShowTextSelectAll()
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * In multiple mode a tapped row is added to listSelected or removed from it by userID.
     * Afterwards isSelectAll is recomputed against the adapter's item count. In single mode the
     * row is returned alone and the fragment closes.
     */
    private fun initRcv() {
        try {
            adapter = EmployeeAdapter(listSelected, list = listData, mode = chooseMode, multipleModeOnClickConsumer = {
                if (it.isSelected) {
                    if(title == getString(R.string.relater)){
                        it.isRemove = true
                    }
                    listSelected.add(it)
                } else {
                    listSelected.removeIf { selected -> it.userID == selected.userID }
                }
                selectedAdapter?.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.rvSelected).post {
                    // Posted, so the scroll runs after the strip has taken the new item; scrolling
                    // at once could target a position not yet laid out.
                    selectedLayoutManager?.scrollToPosition(listSelected.size - 1)
                }
                isSelectAll = listSelected.size >= (adapter?.itemCount ?: 0)
                checkShowTextSelectAll()
            }, singleModeOnClickConsumer = {
                chooseEmployeeConsumer?.invoke(arrayListOf(it))
                navigator.popFragment()
            })
            // The scroll listener below reads this manager to decide when to prefetch.
            val mLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = mLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Load-more is tried only when the network check passes.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val visibleItemCount: Int = mLayoutManager.itemCount
                        // visibleItemCount actually holds the total row count. With 100 rows and
                        // the last visible at position 80, 100 <= 80 + 20, so the next page is
                        // requested; at position 79 it is not.
                        val lastInScreen: Int = mLayoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore && visibleItemCount <= lastInScreen + 20 && canLoadMore) {
                            isProcessingLoadMore = true
                            // Captures the generation so a fresh load started meanwhile makes this
                            // page stale.
                            val generation = loadGeneration
                            getData(true, consumer = fun(rs: ArrayList<ProcessEmployee>?) {
                                if (generation == loadGeneration) {
                                    handleResponse(rs)
                                }
                            })
                        }
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The text is trimmed, repeats are dropped and input is debounced for 1 s. The first emission
     * is skipped because textChanges emits the current text on subscribe, and initView already
     * loads page 1.
     */
    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search_employee_process)
            // tìm kiếm realtime
            CompositeDisposable().add(
                RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.toString().trim() }
                    .distinctUntilChanged()
                    .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1)
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(t: String) {
                            pageIndex = 1
                            getData(isLoadmore = false, consumer = fun(it: ArrayList<ProcessEmployee>?) {
                                handleResponse(it)
                            })
                        }

                        override fun onComplete() {

                        }

                        override fun onError(e: Throwable) {

                        }

                    })
            )

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tapping a chip in the horizontal strip removes that entry, unticks the loaded row with the
     * same userID and refreshes only that row. isSelectAll is forced to false.
     */
    private fun initSelectedRcv() {
        try {
            selectedLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvSelected).layoutManager = selectedLayoutManager
            selectedAdapter = SelectedAdapter(listSelected, consumer = {
                listSelected.remove(it)
                selectedAdapter?.notifyDataSetChanged()
                val selected = listData.firstOrNull { select -> it.userID == select.userID }
                if (selected != null) {
                    selected.isSelected = false
                    adapter?.notifyItemChanged(listData.indexOf(selected))
                }
                isSelectAll = false
                checkShowTextSelectAll()
            })
            requireView().findViewById<RecyclerView>(R.id.rvSelected).adapter = selectedAdapter
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fresh loads show the shimmer and hide the list; load-more keeps the list visible. It then
     * advances pageIndex and picks an endpoint: profile, user group, custom conditions, option by
     * executor type, or the default list when no step is set. Results and failures both reach
     * consumer, failures as null.
     */
    private fun getData(isLoadmore: Boolean, consumer: (ArrayList<ProcessEmployee>?) -> Unit) {
        try {
            requireView().findViewById<RelativeLayout>(R.id.rlNodata).isVisible = false
            if (!isLoadmore) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
            } else {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
            }
            pageIndex = if (isLoadmore) pageIndex + 1 else 1
            if (!isLoadmore) loadGeneration++
            val searchValue = requireView().findViewById<SearchView>(R.id.searchView).query.toString()
                .replace("\\", "\\\\").replace("\"", "\\\"")
            // The profile path returns early, using the pageIndex already set above.
            if(inputConfig?.dataType==EDataTypeProcess.Profile.value){
                processGetDataProfile(consumer)
                return
            }
            // Empty unless a unit is chosen. Otherwise the startswith condition is Base64-encoded
            // and its newlines removed, because Base64.DEFAULT wraps the output into lines.
            var misaCode = ""
            currentOrganization?.let {
                misaCode = "[[\"MisaCode\",\"startswith\",\"${it.MISACode}\"]]".toByteArray(
                    Charsets.UTF_8
                ).run {
                    Base64.encodeToString(this, Base64.DEFAULT).replace("\n", "")
                }
            }
            // An empty CustomParamCAB exists from the start only when a condition list is set.
            // Otherwise the customParam?. assignments on the step path do nothing unless a branch
            // created one.
            var customParam: CustomParamCAB? = if(jobPositionConditions != null || organizationConditions != null )CustomParamCAB() else null
            // Searches six fields joined with 'or'. It is null when the search box is empty.
            val filter: String? = if (searchValue.isNotEmpty()) {
                "[[\"JobPositionID\",\"contains\",\"$searchValue\"],\"or\",[\"FullName\",\"contains\",\"$searchValue\"],\"or\",[\"Email\",\"contains\",\"$searchValue\"],\"or\",[\"OfficeEmail\",\"contains\",\"$searchValue\"],\"or\",[\"EmployeeCode\",\"contains\",\"$searchValue\"],\"or\",[\"JobPositionName\",\"contains\",\"$searchValue\"]]".toByteArray(
                    Charsets.UTF_8
                ).run {
                    Base64.encodeToString(this, Base64.DEFAULT).replace("\n", "")
                }
            } else {
                null
            }
            val cabParam = BaseParamCAB(
                customParam,
                filter,
                misaCode,
                pageIndex,
                sort = "[{'selector': 'FullName', 'desc': 'false'}]"
            )
            nextStepData?.let { nextStep ->
                if (nextStep.userGroupID != null) {
                    // The user-group query uses nodeID and a four-field filter, without job
                    // position id or employee code, and drops the unit code. Returning here skips
                    // the area and condition fields and the removeProcessEmployee filtering.
                    if (nextStep.executor?.executorType == EExecutorType.UserGroup.value) {
                        cabParam.customParam = CustomParamCAB(nodeID = nextStep.userGroupID)
                        cabParam.customFilter = ""
                        cabParam.filter =
                            if (requireView().findViewById<SearchView>(R.id.searchView).query.isNotEmpty()) {
                                "[[\"FullName\",\"contains\",\"${
                                    searchValue
                                }\"],\"or\",[\"Email\",\"contains\",\"${
                                    searchValue
                                }\"],\"or\",[\"OfficeEmail\",\"contains\",\"${
                                    searchValue
                                }\"],\"or\",[\"JobPositionName\",\"contains\",\"${
                                    searchValue
                                }\"]]".toByteArray(
                                    Charsets.UTF_8
                                ).run {
                                    Base64.encodeToString(this, Base64.DEFAULT).replace("\n", "")
                                }
                            } else {
                                null
                            }
                        cabParam.useSp = true
                        BaseModel().async(CompositeDisposable(), ProcessAPIClient.newInstance()
                            .getListUserByGroupProcess(cabParam), object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                            override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                                consumer(response?.pageData)
                            }

                            override fun onFail(error: String?) {
                                consumer(null)
                            }
                        })
                        return
                    } else {
                        // nodeProfileID is the step's group id. If removeProcessEmployee has a
                        // userID and the executor is not a job position, that employee's
                        // jobPositionID is used instead.
                        cabParam.customParam = CustomParamCAB(nodeProfileID = nextStep.userGroupID)
                        removeProcessEmployee?.userID?.let {
                            if(nextStep.executor?.executorType != EExecutorType.Jobposition.value){
                                // khi NTD là vị trí công việc thì ko xử lý selector trên danh sách chọn
                                cabParam.customParam = CustomParamCAB(nodeProfileID = removeProcessEmployee?.jobPositionID)
                            }
                        }
                    }
                }
                // These assignments run for every non-user-group step and take effect only when
                // customParam is non-null. SettingOrganizationID stays null without organization
                // conditions, while SettingJobPosition becomes "" when there are no job position
                // conditions.
                cabParam.customParam?.areaID = areaID
                cabParam.customParam?.organizationManagerID = organizationManagerID
                cabParam.customParam?.SettingOrganizationID =
                    organizationConditions?.joinToString(";") { it.organizationUnitID.toString() }
                val listStepJobPositionCondition = arrayListOf<StepJobPositionCondition>()
                jobPositionConditions?.forEach {
                    it.listData?.let { list -> listStepJobPositionCondition.addAll(list) }
                }
                cabParam.customParam?.SettingJobPosition =
                    listStepJobPositionCondition.joinToString(";") { it.jobPositionID.toString() }
                Log.e("removeProcessEmployee",nextStep.userGroupID?:"")
                // Replaces the sort given to the constructor with a fixed value used by the step
                // endpoints.
                cabParam.sort = "W3sic2VsZWN0b3IiOiAiRnVsbE5hbWUiLCAiZGVzYyI6ICJmYWxzZSJ9XQ=="
                // Only the Custom executor with at least one condition list uses the custom
                // endpoint. Every other executor type goes to getUsersByOptionV2, with 3 sent when
                // no executor type is set.
                if (nextStep.executor?.executorType == EExecutorType.Custom.value && (jobPositionConditions != null || organizationConditions != null)) {
                    BaseModel().async(CompositeDisposable(), ProcessAPIClient.newInstance()
                        .getNextUsersByCustom(cabParam), object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                        override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                            // Removing the excluded employee shortens the page. A full page of 20
                            // with one removed still has 19 rows, so canLoadMore stays true.
                            if (removeProcessEmployee != null) {
                                response?.pageData?.removeIf {
                                    it.userID == removeProcessEmployee?.userID
                                }
                            }
                            consumer(response?.pageData)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }

                    })
                } else {
                    BaseModel().async(CompositeDisposable(), ProcessAPIClient.newInstance()
                        .getUsersByOptionV2(
                            cabParam, executorType = nextStep.executor?.executorType ?: 3
                        ), object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                        override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                            if (removeProcessEmployee != null) {
                                response?.pageData?.removeIf {
                                    it.userID == removeProcessEmployee?.userID
                                }
                            }
                            consumer(response?.pageData)
                        }

                        override fun onFail(error: String?) {
                            consumer(null)
                        }

                    })
                }
            } ?: run {
                // With no step context, the plain employee list is used, still filtered by the
                // unit code and the search text and without removeProcessEmployee.
                BaseModel().async(CompositeDisposable(),
                    ProcessAPIClient.newInstance().getProcessEmployee(
                        cabParam
                    ), object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                    override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                        if (removeProcessEmployee != null) {
                            response?.pageData?.removeIf {
                                it.userID == removeProcessEmployee?.userID
                            }
                        }
                        consumer(response?.pageData)
                    }
                    override fun onFail(error: String?) {
                        consumer(null)
                    }
                })

            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
            // Even when building the request throws, the caller's handler runs with null, so the
            // shimmer stops and paging state resets.
            consumer(null)
        }
    }
    /**
     * Builds a plain filter with single-quoted values, so the escaping targets backslashes and
     * single quotes. With a unit chosen it searches three fields joined by 'and' with the MisaCode
     * prefix; otherwise it searches five fields. The filter is sent even when the text is empty,
     * and removeProcessEmployee is not applied here.
     */
    private fun processGetDataProfile(consumer: (ArrayList<ProcessEmployee>?) -> Unit){
        val searchValue = requireView().findViewById<SearchView>(R.id.searchView).query.toString()
            .replace("\\", "\\\\").replace("'", "\\'")

        val filter = if(currentOrganization!=null){
            "[[[['FullName', 'contains', '$searchValue'], 'or',['EmployeeCode', 'contains', '$searchValue'], 'or',['OfficeEmail', 'contains', '$searchValue']],'and',['MisaCode','startswith','${currentOrganization?.MISACode}']]]"
        }else{
            "[[['FullName','contains','$searchValue'],'or',['JobPositionName','contains','$searchValue'],'or',['EmployeeCode','contains','$searchValue'],'or',['Email','contains','$searchValue'],'or',['OfficeEmail','contains','$searchValue']]]"
        }
        val cabParam = BaseParamCAB(
            filter = filter,
            customFilter = "",
            pageIndex = pageIndex,
            sort = "[{'selector': 'FullName', 'desc': 'false'}]"
        )
        BaseModel().async(CompositeDisposable(),
            ProcessAPIClient.newInstance().getUserPagingV2(
                cabParam
            ), object : ICallbackResponse<BaseListResponse<ProcessEmployee>> {
                override fun onSuccess(response: BaseListResponse<ProcessEmployee>?) {
                    consumer(response?.pageData)
                }

                override fun onFail(error: String?) {
                    consumer(null)
                }
            })
    }
    /**
     * Turning on ticks each loaded row and merges it into listSelected through addItemSelected.
     * Turning off clears the whole selection and unticks the rows. isNotify set to false skips
     * both adapter refreshes.
     */
    private fun setListSelectedAll(isNotify: Boolean = true) {
        try {
            if (!isSelectAll) {
                listSelected.clear()
            }
            adapter?.list?.forEach {
                it.isSelected = isSelectAll
                if (isSelectAll) {
                    addItemSelected(it)
                }
            }
            if (isNotify) {
                adapter?.notifyDataSetChanged()
                selectedAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Receives every page load. On an empty or null result it stops paging, clears rows on page 1
     * and then shows either the add-email prompt or the no-data view. On a non-empty result it
     * re-ticks rows already selected, replaces rows on page 1 or appends them, and notifies only
     * the inserted range.
     */
    fun handleResponse(it:ArrayList<ProcessEmployee>?){
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)?.stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)?.visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = true
            isProcessingLoadMore = false
            // Failures also arrive here as null, so a failed load-more ends paging as well.
            if (it.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == 1) {
                    listData.clear()
                    adapter?.notifyDataSetChanged()
                }
                val value = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString()
                // When the search text is a full email address, the empty state offers to add it
                // as an involved person instead of showing the plain no-data message.
                if(isValidString(value)){
                    requireView().findViewById<RelativeLayout>(R.id.rlNodata).isVisible = true
                    requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = false
                    requireView().findViewById<TextView>(R.id.tvNoData).isVisible = false
                    requireView().findViewById<TextView>(R.id.tvAddMail).isVisible = true
                    requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).isVisible = true
                    requireView().findViewById<TextView>(R.id.tvAddMail)
                        .text = HtmlCompat.fromHtml(getString(R.string.add_mail_involved,value), HtmlCompat.FROM_HTML_MODE_LEGACY)
                }else{
                    if (pageIndex == 1) {
                        requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = false
                        requireView().findViewById<RelativeLayout>(R.id.rlNodata).isVisible = true
                        requireView().findViewById<TextView>(R.id.tvAddMail).isVisible = false
                        requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).isVisible = false
                        requireView().findViewById<TextView>(R.id.tvNoData).isVisible = true
                    }
                }

            } else {
                // Rows are matched by userID, so email-only entries with a null userID never tick
                // a row.
                for (item in listSelected) {
                    item.userID?.let { userID ->
                        it.firstOrNull { select -> select.userID == userID }?.isSelected = true
                    }
                }
                requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = true
                requireView().findViewById<RelativeLayout>(R.id.rlNodata).isVisible = false
                requireView().findViewById<TextView>(R.id.tvAddMail).isVisible = false
                requireView().findViewById<RelativeLayout>(R.id.rlAddInvolved).isVisible = false
                // 20 rows give true and 12 give false; 19 rows also keep paging on.
                canLoadMore = it.size >= 20 || it.size >= 19
                if (pageIndex == 1) {
                    listData.clear()
                    adapter?.notifyDataSetChanged()
                }
                listData.addAll(it)
                adapter?.apply {
                    // This is plain arithmetic after addAll: if itemCount is 40 and 20 rows
                    // arrived, positions 20 to 39 are announced.
                    val startPosition = itemCount - it.size
                    notifyItemRangeInserted(startPosition, it.size)
                }
            }
            // Only counts are compared, so selections outside the loaded rows count too. For
            // example, 3 selected against 2 loaded rows gives true.
            isSelectAll = listSelected.size >= listData.size
            checkShowTextSelectAll()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Only MULTIPLE_MODE with an empty search box shows the counter and select-all toggle in place
     * of the title. Any other mode, or any typed text, shows the title. The toggle label is then
     * synced to isSelectAll.
     */
    private fun checkShowTextSelectAll() {
        try {
            if (chooseMode == EnumChooseEmployeeMode.MULTIPLE_MODE) {
                val value = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text
                if (value.isEmpty()) {
                    requireView().findViewById<TextView>(R.id.tvSelectNumber).isVisible = true
                    requireView().findViewById<TextView>(R.id.tvSelectAll).isVisible = true
                    requireView().findViewById<TextView>(R.id.tvTitle).isVisible = false
                    requireView().findViewById<TextView>(R.id.tvSelectNumber).text =
                        getString(R.string.selected_number_count, listSelected.size.toString())
                } else {
                    requireView().findViewById<TextView>(R.id.tvSelectNumber).isVisible = false
                    requireView().findViewById<TextView>(R.id.tvSelectAll).isVisible = false
                    requireView().findViewById<TextView>(R.id.tvTitle).isVisible = true
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectNumber).isVisible = false
                requireView().findViewById<TextView>(R.id.tvSelectAll).isVisible = false
                requireView().findViewById<TextView>(R.id.tvTitle).isVisible = true
            }
            setTextViewSelectedAll()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Matches by userID. An existing entry takes the row's isSelected, gets isRemove set, and the
     * return inside the inline forEach leaves the method at once. A new row is marked isRemove and
     * cloned, and the clone rather than the row object goes into listSelected.
     */
    private fun addItemSelected(entity: ProcessEmployee) {
        try {
            // Kiểm tra xem đã có trong list chưa.
            var isExist = false
            listSelected.forEach {
                if (it.userID == entity.userID) {
                    it.isSelected = entity.isSelected
                    it.isRemove = true
                    isExist = true
                    return
                }
            }
            if (!isExist) {
                entity.apply {
                    isRemove = true
                }
                val cloneEntity = MISACommon.cloneObject(entity, ProcessEmployee::class.java)
                listSelected.add(cloneEntity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun isValidString(str: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(str).matches()
    }

    /**
     * The label names what the next tap does: while everything counts as selected it offers
     * removal, since tvSelectAll flips isSelectAll to false and clears the selection.
     */
    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.remove_select_all)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.select_all)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
