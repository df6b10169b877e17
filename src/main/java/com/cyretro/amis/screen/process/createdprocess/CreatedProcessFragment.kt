/*
 * Shows processes grouped by process group, with a favourites group always pinned first, a spinner
 * that filters by group name, and a star toggle that marks a process as favourite. initView puts
 * up a loading state, seeds the spinner with the "all processes" entry and asks the presenter for
 * data. getProcessDataSuccess then builds listGroup with the favourites group at index 0, fills
 * the spinner names once and reapplies the current selection. updateAdapter flattens the chosen
 * groups into header strings and ProcessEntityBind rows for the MultiTypeAdapter. The methods
 * share listGroup, listProcessGroupName, selectedIndex and items, and they assume index 0 of both
 * lists holds the special entry.
 */
package com.cyretro.amis.screen.process.createdprocess

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.amis.data.entities.process.Process
import com.cyretro.amis.data.entities.process.ProcessEntityBind
import com.cyretro.amis.data.entities.process.ProcessGroup
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.process.NPSProcessCommon
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.amis.screen.process.createdprocess.binder.ETypeClick
import com.cyretro.amis.screen.process.createdprocess.binder.ItemProcessBinder
import com.cyretro.amis.screen.process.createdprocess.binder.ItemTittleBinder
import com.cyretro.amis.screen.process.createdprocess.searchprocess.SearchProcessFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CreatedProcessFragment : BaseFragment<CreatedProcessPresenter>(),
    ICreatedProcessContact.ICreatedProcessView {
    /**
     * Spinner position of the current filter. Position 0 is the "all processes" entry, so 0 means
     * no group filter. It is read again after a reload or a favourite toggle so the same filter is
     * kept.
     */
    private var selectedIndex = 0
    /**
     * Id of the group being filtered, or null when every group is shown. It is passed to
     * SearchProcessFragment.
     */
    var processGroupId: String? = null
    /**
     * Guards the one-time filling of listProcessGroupName. The search callback clears it together
     * with the names so the next load fills them again.
     */
    private var isInnitSpinner = false
    private var spinnerAdapter: ArrayAdapter<String>? = null
    private var viewAdapter: MultiTypeAdapter? = null
    /**
     * The same list instance is given to spinnerAdapter in initSpinner, so adding names here and
     * calling notifyDataSetChanged updates the spinner. Index 0 is the "all processes" string, and
     * the rest follow listGroup order with null names skipped.
     */
    private val listProcessGroupName = ArrayList<String>()
    private var listFavourite = mutableListOf<Process>()
    private var listGroup = mutableListOf<ProcessGroup>()
    /**
     * Group pinned at listGroup[0]. Its listProcess is replaced by listFavourite on every toggle.
     */
    private var favouriteGroup: ProcessGroup? = null
    private var callBackNps: (() -> Unit)? = null
    /**
     * Flat list rendered by viewAdapter: a String header for each group, followed by that group's
     * ProcessEntityBind rows.
     */
    var items = ArrayList<Any>()
    override fun getPresenter(): CreatedProcessPresenter {
        return CreatedProcessPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_created_process
    }

    private fun configRecyclerView() {
        try {
            items.clear()
            // Names are appended only once per load cycle, so later calls do not add the groups to
            // the spinner a second time.
            if (!isInnitSpinner) {
                isInnitSpinner = true
                listGroup.forEach {
                    it.processGroupName?.let { name ->
                        listProcessGroupName.add(name)
                    }
                }
                spinnerAdapter?.notifyDataSetChanged()
            }
            // Assigns the same list reference, not a copy, so updateAdapter sees listGroup with
            // the favourites group first.
            val listFilter = listGroup
            updateAdapter(listFilter)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun filterByGroup(groupName: String) {
        try {
            val listFilter: MutableList<ProcessGroup>
            // Compares against the "all processes" entry by name. A group carrying that exact name
            // would therefore also select "all".
            if (groupName == listProcessGroupName[0]) {
                listFilter = listGroup
                processGroupId = null
            } else {
                // Picks the first group whose name matches, so two groups with the same name
                // always resolve to the first one. When nothing matches, a default ProcessGroup()
                // is rendered instead.
                listFilter =
                    mutableListOf(listGroup.firstOrNull { s -> s.processGroupName == groupName }
                        ?: ProcessGroup())
                processGroupId = listFilter[0].processGroupID
            }
            updateAdapter(listFilter)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Flips the favourite flag locally before the server answers and sends ADD_FAVOURITE or
     * DELETE_FAVOURITE to the presenter. It then rebuilds the favourites group from the regular
     * groups. For example, starring process P in group X leaves listFavourite holding every
     * FAVOURITE process across all groups, P included, sorted by name.
     */
    private fun handleClick(process: Process) {
        try {
            if (process.isFavourite != TypeFavourite.FAVOURITE) {
                process.isFavourite = TypeFavourite.FAVOURITE
                mPresenter.updateFavourite(
                    process.processID,
                    process.processName,
                    TypeFavourite.ADD_FAVOURITE
                )
            } else {
                process.isFavourite = TypeFavourite.NOT_FAVOURITE
                mPresenter.updateFavourite(
                    process.processID,
                    process.processName,
                    TypeFavourite.DELETE_FAVOURITE
                )
            }
            // Copies the new flag to every entry with the same processID, so the row in its own
            // group and the row in the favourites group agree.
            this.listGroup.forEach { group ->
                group.listProcess?.forEach {
                    if (it.processID == process.processID) {
                        it.isFavourite = process.isFavourite
                    }
                }
            }
            // Drops the favourites group at index 0, so listFavourite is collected only from the
            // regular groups and is then reinserted at index 0. This relies on
            // getProcessDataSuccess having put it there.
            this.listGroup.removeAt(0)
            this.listGroup.forEach { group ->
                group.listProcess?.forEach {
                    if (it.processID == process.processID) {
                        it.isFavourite = process.isFavourite
                    }
                }
            }
            listFavourite.clear()
            listGroup.forEach { group ->
                group.listProcess?.let {
                    it.forEach { p ->
                        if (p.isFavourite == TypeFavourite.FAVOURITE) {
                            listFavourite.add(p)
                        }
                    }
                }
            }
            if (listFavourite.size > 1) {
                listFavourite.sortBy { it.processName }
            }
            favouriteGroup?.listProcess = listFavourite
            // Relies on favouriteGroup having been set by getProcessDataSuccess. Any exception
            // here is caught below.
            this.listGroup.add(0, favouriteGroup!!)
            updateAdapter(this.listGroup)
            // With "all" selected, updateAdapter already rendered every group. Any other selection
            // is filtered again so the list matches the spinner.
            if (selectedIndex == 0) {
                viewAdapter?.items = items
                viewAdapter?.notifyDataSetChanged()
            } else {
                filterByGroup(this.listProcessGroupName[selectedIndex])
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            viewAdapter = MultiTypeAdapter()
            // Group names render as headers. Process rows report either a favourite-star click,
            // which toggles the favourite, or any other click, which opens AddProcessFragment in a
            // standalone activity with the process id and ETypeAdd.ADD.
            viewAdapter?.register(String::class.java, ItemTittleBinder())
            viewAdapter?.register(
                ProcessEntityBind::class.java,
                ItemProcessBinder { item, type ->
                    if (type == ETypeClick.CLICK_FAVORITE) {
                        item?.let { handleClick(it) }
                    } else {
                        AloneFragmentActivity.with(mActivity)
                            .parameters(
                                AddProcessFragment.newBundle(
                                    item?.processID,
                                    ETypeAdd.ADD.value
                                )
                            )
                            .start(AddProcessFragment::class.java)
                    }
                })
            val rcvProcessed =
                requireView().findViewById(R.id.rcvProcesses) as RecyclerView
            rcvProcessed.adapter = viewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSpinner(list: List<String>) {
        try {
            spinnerAdapter = object : ArrayAdapter<String>(
                requireContext(),
                R.layout.item_spiner_process_layout, list
            ) {
                // Colours the dropdown row at selectedIndex with a fixed highlight colour and
                // every other row with textBlack. The cast assumes the row layout's root view is a
                // TextView.
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    if (position == selectedIndex) {
                        tv.setTextColor(Color.parseColor("#02a3ec"))
                    } else {
                        tv.setTextColor(parent.context.getColor(R.color.textBlack))
                    }
                    return view
                }
            }
            spinnerAdapter?.setDropDownViewResource(R.layout.custom_drop_down_spinner)
            val spnProcessType = requireView().findViewById<Spinner>(R.id.spnProcessType)
            spnProcessType.apply {
                adapter = spinnerAdapter
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun innitListener() {
        try {
            val ivCancel = requireView().findViewById<ImageView>(R.id.ivCancel)
            ivCancel.setOnClickListener {
                navigator.popFragment()
            }
            val ivSearch = requireView().findViewById<ImageView>(R.id.ivSearch)
            ivSearch.setOnClickListener {
                // Resets the screen to its loading state: shimmer shown, list and type row hidden,
                // spinner back to "all" and the names cut down to the "all" entry. isInnitSpinner
                // is cleared so the next load refills the names. The refetch is posted 500 ms
                // later on the current thread's looper.
                val callbackResult: () -> Unit = {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcvProcesses).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rlProcessType).visibility = View.GONE
                    isInnitSpinner = false
                    selectedIndex = 0
                    requireView()
                        .findViewById<Spinner>(R.id.spnProcessType).setSelection(selectedIndex)
                    listProcessGroupName.clear()
                    listProcessGroupName.add(getString(R.string.all_process))
                    Handler().postDelayed({
                        mPresenter.getProcessData()
                    }, 500)
                }
                navigator.addFragment(
                    R.id.flCreatedProcessContainer, SearchProcessFragment.newInstance(
                        processGroupId, callbackResult
                    )
                )
            }

            val rlProcessType = requireView().findViewById<RelativeLayout>(R.id.rlProcessType)
            // Tapping the whole type row opens the spinner dropdown.
            rlProcessType.onClick {
                requireView().findViewById<Spinner>(R.id.spnProcessType).performClick()
            }

            val swipeToRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            swipeToRefresh.setOnRefreshListener {
                mPresenter.getProcessData()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun spinnerSelectedEvent() {
        try {
            val spnProcessType = requireView().findViewById<Spinner>(R.id.spnProcessType)
            spnProcessType.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Stored before filtering so the dropdown highlight and later reloads use
                        // the new position. The chosen name is also shown in tvState.
                        selectedIndex = position
                        val groupName = parent?.getItemAtPosition(position).toString()
                        filterByGroup(groupName)
                        val tvState = requireView().findViewById<AppCompatTextView>(R.id.tvState)
                        tvState.text = parent?.getItemAtPosition(position).toString()
                    }
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds items from groups whose process list is non-null and non-empty. Other groups add no
     * header. When nothing is added, the no-data view replaces the list.
     */
    private fun updateAdapter(listFilter: List<ProcessGroup>?) {
        try {
            items.clear()
            listFilter?.forEach { group ->
                val lProcess = group.listProcess
                lProcess?.let { process ->
                    if (process.isNotEmpty()) {
                        group.processGroupName?.let { items.add(it) }
                        val lastIndex = process.size - 1
                        // Flags mark the edges of each group for the binder. With 3 processes,
                        // index 0 gets isFirst, index 1 no flag and index 2 isEnd.
                        process.forEachIndexed { index, p ->
                            when (index) {
                                0 -> {
                                    // Index 0 is matched before lastIndex, so a single-process
                                    // group (lastIndex 0) gets both flags here. The lastIndex
                                    // branch is reached only when a group has two or more
                                    // processes.
                                    if (index == lastIndex) {
                                        items.add(
                                            ProcessEntityBind(
                                                p,
                                                isFirst = true,
                                                isEnd = true
                                            )
                                        )
                                    } else {
                                        items.add(ProcessEntityBind(p, isFirst = true))
                                    }
                                }
                                lastIndex -> {
                                    items.add(
                                        ProcessEntityBind(
                                            p,
                                            isEnd = true
                                        )
                                    )
                                }
                                else -> {
                                    items.add(ProcessEntityBind(p))
                                }
                            }
                        }
                    }
                }
            }
            viewAdapter?.items = items
            viewAdapter?.notifyDataSetChanged()
            if (items.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcvProcesses).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcvProcesses).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stops the pull-to-refresh indicator, swaps the shimmer for the list, and makes a favourites
     * group from the first entry of data.listFavourite or a new one. Its name is always
     * overwritten with the favourite_process string.
     */
    override fun getProcessDataSuccess(data: CreatedProcessResponse?) {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing = false
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rlProcessType).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcvProcesses).visibility = View.VISIBLE

            favouriteGroup = data?.listFavourite?.firstOrNull()
                ?: ProcessGroup(processGroupName = requireContext().getString(R.string.favourite_process))
            favouriteGroup?.processGroupName = requireContext().getString(R.string.favourite_process)
            data?.listGroup?.let {
                listGroup = it as MutableList<ProcessGroup>
            }
            // Puts the favourites group at index 0, which handleClick and the spinner name order
            // depend on.
            listGroup.add(0, favouriteGroup ?: ProcessGroup(processGroupName = requireContext().getString(R.string.favourite_process)))
            configRecyclerView()
            // Reapplies the current spinner position, so a refresh keeps the user's filter.
            // selectedIndex indexes listProcessGroupName.
            filterByGroup(this.listProcessGroupName[selectedIndex])
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters here. The "all" entry must exist before initSpinner shares the list, and the
     * adapter is created before the data request. The subscriber is registered only if it is not
     * already.
     */
    override fun initView(view: View) {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvState).text = this.getString(R.string.all)
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmer).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlProcessType).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rcvProcesses).visibility = View.GONE
            listProcessGroupName.add(getString(R.string.all_process))
            initSpinner(this.listProcessGroupName)
            initRcv()
            mPresenter.getProcessData()
            innitListener()
            spinnerSelectedEvent()
            ProcessApiUtils.callApiPermission(mActivity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroy() {
        // Pairs with the registration in initView, so events stop reaching this fragment once it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * On OnReloadProcess, runs the callback given to newInstance, if any, and then calls
     * NPSProcessCommon.checkShowNPS with false, true and the parent fragment manager.
     */
    @Subscribe
    fun onEvent(event: OnReloadProcess) {
        callBackNps?.invoke()
        NPSProcessCommon.checkShowNPS(false, true, parentFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // The permission call is repeated on resume only when
        // AMISApplication.mInstance.isAppOnForceGround is true.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    /**
     * Only an explicit false shows the retry toast. The local favourite flag set in handleClick is
     * left as it is.
     */
    override fun updateFavouriteSuccess(isSucess: Boolean?) {
        if (isSucess == false) {
            MISACommon.showToastError(requireContext(), getString(R.string.error_retry))
        }
    }

    /**
     * FAVOURITE and NOT_FAVOURITE are values stored in Process.isFavourite, while ADD_FAVOURITE
     * and DELETE_FAVOURITE are the actions sent to the presenter. The values 1 and 3 are shared
     * across the two pairs.
     */
    object TypeFavourite {
        const val FAVOURITE = 1
        const val NOT_FAVOURITE = 3
        const val DELETE_FAVOURITE = 3
        const val ADD_FAVOURITE = 1
    }

    companion object {
        /**
         * The callback is kept on the instance and invoked from onEvent on each OnReloadProcess.
         */
        fun newInstance(callBackNps: (() -> Unit)? = null): CreatedProcessFragment {
            val fragment = CreatedProcessFragment()
            fragment.callBackNps = callBackNps
            return fragment
        }
    }
}
