/*
 * Lets the user pick organization units from a tree that the presenter loads for a given unit
 * type, then pops itself off the back stack and passes the choice to the consumer callback. The
 * full loaded set lives in listDataOriginal, and listOrganizationDisplay holds the level on
 * screen. That level is either the same list or a head unit followed by its direct children.
 * Selection is stored as a selected flag on each entity, shared by reference between the loaded
 * list, the display list and the adapters, and listSelectedOrganization is rebuilt from those
 * flags. initView wires the views and requests data, and onSuccessAllOU then marks parents,
 * applies the incoming selection and rebuilds the list adapter.
 */
package com.cyretro.amis.screen.process.chooseunit

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.applist.newfeed.createpost.adapters.SelectedOrganizationAdapter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.FirstItemDivider
import com.cyretro.amis.screen.process.ProcessCommon
import kotlinx.android.synthetic.main.fragment_process_choose_more_unit_organization.*

class ProcessChooseApplicationUnitFragment(
    private val type: Int,
    private var listSelectedOrganization: ArrayList<OrganizationEntity>?,
    private var mIsFromPropose: Boolean = false,
    private var mTitle: String? = null,
    private var consumer: (ArrayList<OrganizationEntity>?) -> Unit
) :
    BaseFragment<IChooseApplicationUnitContract.Presenter>(),
    IChooseApplicationUnitContract.View {
    // Recreated by every initRcv call, so it must not be cached elsewhere across a data load.
    var adapter: ApplicationUnitAdapter? = null
    // Every unit from the last successful load, with isParent already set. Search, tree navigation
    // and selection rebuilding all read from it, and its entries are the same objects the adapters
    // show.
    private var listDataOriginal: ArrayList<OrganizationEntity>? = null
    private var selectedAdapter: SelectedOrganizationAdapter? = null
    // Holds the level now shown. After processData it is the very same list object as
    // listDataOriginal, so clearing one clears the other, until onGoToChild replaces it with a new
    // list.
    var listOrganizationDisplay: ArrayList<OrganizationEntity> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.fragment_process_choose_more_unit_organization
    }

    override fun getPresenter(): IChooseApplicationUnitContract.Presenter {
        return ChooseApplicationUnitPresenter(this, compositeDisposable)
    }

    // Views must exist before initRvSelected, initSearchView and initRcv run. The data request
    // comes last so that onSuccessAllOU finds them ready.
    override fun initView(view: View) {
        try {
            tvTitle.text = mTitle ?: getString(R.string.organization)
            // The Save text colour depends only on mIsFromPropose, which also hides the share-with
            // block below.
            tvSave.setTextColor(Color.parseColor(if (this.mIsFromPropose) "#0db2fc" else "#0062cc"))
            llListShare.visibility = if (mIsFromPropose) View.GONE else View.VISIBLE
            // Pull-to-refresh empties the loaded and displayed data before asking again.
            // onSuccessAllOU then refills it and turns the refresh indicator off.
            frmParent.setOnRefreshListener {
                listDataOriginal?.clear()
                listOrganizationDisplay.clear()
                mPresenter.getOUByOrganizationUnitType(type)
            }
            initRvSelected()
            initSearchView()
            initRcv()
            icBack.onClick {
                this.parentFragmentManager.popBackStack()
            }
            // Save first collapses the selection to its topmost units, then closes, then passes
            // the same list object it was given to the consumer.
            tvSave.onClick {
                this.minimizeSelectedList(this.listSelectedOrganization)
                this.parentFragmentManager.popBackStack()
                consumer.invoke(this.listSelectedOrganization)
            }
            // Fetches only while nothing is loaded, so a view rebuilt over already loaded data
            // does not request it again.
            if (listDataOriginal.isNullOrEmpty()) {
                mPresenter.getOUByOrganizationUnitType(type)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    // Despite its name it only hides rvSelected. Each caller therefore leaves the selected-units
    // strip hidden.
    private fun showListSelect() {
        rvSelected.visibility = View.GONE
    }

    // An empty query leaves search mode and restores the current level. A non-empty query runs
    // processSearch after the view's search delay.
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(500)
            searchView.setOnTextChangeConsumer {
                if (MISACommon.isNullOrEmpty(it)) {
                    this.adapter?.searchMode = false
                    lnNoData.visibility = View.GONE
                    this.adapter?.setNewData(listOrganizationDisplay)
                    // Puts back the divider that processSearch removes. The count check keeps it
                    // from being added twice.
                    if (rcvData.itemDecorationCount == 0 && context != null && context?.resources != null && context?.resources?.getDrawable(R.drawable.line_divider) != null) {
                        val dividerItemDecoration =
                            FirstItemDivider(context?.resources?.getDrawable(R.drawable.line_divider)!!)
                        rcvData.addItemDecoration(dividerItemDecoration)
                    }
                } else {
                    processSearch()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    // Matches are found by a case-insensitive substring test after removing Vietnamese diacritics
    // from both name and query, over all loaded units regardless of level. For example, a query of
    // "ke toan" would match a unit named "Kế toán".
    private fun processSearch() {
        try {
            val listAfterFilter = ArrayList<OrganizationEntity>()
            listAfterFilter.addAll(
                listDataOriginal?.filterTo(ArrayList()) {
                    MISACommon.removeVietnameseSign(it.organizationUnitName).contains(
                        MISACommon.removeVietnameseSign(searchView.etSearch.text.toString()),
                        true
                    )
                } as ArrayList<OrganizationEntity>
            )

            // When a match's parent is also a match, the parent's flag is overwritten with that
            // child's flag. With several matched children, the last one in list order decides.
            for (item in listAfterFilter) {
                if (listAfterFilter.any { it.organizationUnitID == item.parentID }) {
                    listAfterFilter.find { it.organizationUnitID == item.parentID }?.selected =
                        listDataOriginal?.find { it.organizationUnitID == item.organizationUnitID }?.selected
                            ?: false
                }
            }

            // searchMode tells the adapter it is showing a flat result list rather than a
            // head-plus-children level.
            this.adapter?.searchMode = true
            this.adapter?.setNewData(listAfterFilter)
            if (listAfterFilter.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
                //region đoạn này để ẩn cái line bỏ đi
                if (rcvData.itemDecorationCount == 1) {
                    rcvData.removeItemDecorationAt(0)
                }
                //endregion
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Runs once from initView with whatever is loaded, and again after each successful load, each
    // time building a new adapter over the current lists.
    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(this.mActivity)
            adapter = ApplicationUnitAdapter(
                this.mActivity,
                object : ApplicationUnitAdapter.ItemListener {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onClickItem(entity: OrganizationEntity, position: Int) {
                        try {
                            // A plain item tap picks that one unit and closes the screen, without
                            // changing any flags.
                            actionClickEmployeeItem(entity)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    // Toggles the unit and copies the new flag onto its direct children. It then
                    // sets the parent's flag to true only if every direct child of that parent is
                    // now selected.
                    override fun onLayoutSearchClickItem(entity: OrganizationEntity, position: Int) {
                        try {
                            entity.selected = !entity.selected
                            entity.organizationUnitParentsName =
                                ProcessCommon.getFullOrganizationName(listDataOriginal, entity)
                            listDataOriginal?.forEach { organization ->
                                if (entity.organizationUnitID == organization.parentID) {
                                    organization.selected = entity.selected
                                    organization.organizationUnitParentsName =
                                        ProcessCommon.getFullOrganizationName(listDataOriginal, organization)
                                }
                            }
                            if (entity.parentID != null) {
                                // parent is null when the parent unit is not loaded, and then no
                                // parent flag is changed.
                                val parent = listDataOriginal
                                    ?.firstOrNull { it.organizationUnitID == entity.parentID }
                                var selectAllChild = true
                                for (child in getAllDirectChild(parent, listDataOriginal)) {
                                    if (!child.selected) {
                                        selectAllChild = false
                                        break
                                    }
                                }
                                if (parent != null && selectAllChild != parent.selected) parent.selected =
                                    selectAllChild
                            }
                            // Rebuilds the selection from all flagged units, so that
                            // setTextShareWith and the adapter reflect the toggle.
                            listSelectedOrganization?.clear()
                            listDataOriginal?.filterTo(ArrayList()) {
                                it.selected
                            }?.let { listSelectedOrganization!!.addAll(it) }
                            adapter?.notifyDataSetChanged()
                            setTextShareWith()

                            // After the refresh, the result is narrowed to just the tapped unit,
                            // which is returned before the screen closes.
                            listSelectedOrganization?.clear()
                            listSelectedOrganization?.add(
                                entity
                            )
                            parentFragmentManager.popBackStack()
                            consumer.invoke(listSelectedOrganization)
                            showListSelect()
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    // Drilling down replaces the display list with a new list: the head unit
                    // followed by its direct children.
                    override fun onGoToChild(entity: OrganizationEntity) {
                        try {
                            listOrganizationDisplay = ArrayList()
                            listOrganizationDisplay.addAll(
                                getListCurrentOrganizationForDisplay(
                                    listDataOriginal,
                                    entity
                                )
                            )
                            adapter?.setNewData(listOrganizationDisplay)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    // Shows the level of the entity's parent. If the parent is not in the loaded
                    // list, nothing changes.
                    override fun onBackParent(entity: OrganizationEntity) {
                        try {
                            (listDataOriginal ?: ArrayList()).forEach {
                                if (it.organizationUnitID == entity.parentID) {
                                    listOrganizationDisplay.clear()
                                    listOrganizationDisplay.addAll(
                                        getListCurrentOrganizationForDisplay(
                                            listDataOriginal,
                                            it
                                        )
                                    )
                                    adapter?.setNewData(listOrganizationDisplay)
                                    // This non-local return leaves onBackParent after the first
                                    // matching parent.
                                    return
                                }
                            }

                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                },
                listDataOriginal ?: ArrayList(),
                listSelectedOrganization!!
            )
            adapter?.setNewData(listOrganizationDisplay)
            rcvData.adapter = adapter
            // Adds the divider only when none is present and the drawable resolves, so repeated
            // initRcv calls never stack dividers.
            if (rcvData.itemDecorationCount == 0 && context != null && context?.resources != null && context?.resources?.getDrawable(R.drawable.line_divider) != null) {
                val dividerItemDecoration =
                    FirstItemDivider(context?.resources?.getDrawable(R.drawable.line_divider)!!)
                rcvData.addItemDecoration(dividerItemDecoration)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Keeps only the topmost selected units. Any selected unit whose direct parent is also
    // selected is unflagged, and the unflagging also applies in listDataOriginal because the
    // entries are shared objects. Example: A selected, its child B selected, and B's child C
    // selected. Handling A clears B and handling B clears C, so only [A] remains.
    private fun minimizeSelectedList(selectedList: ArrayList<OrganizationEntity>?) {
        if (selectedList != null && !listDataOriginal.isNullOrEmpty()) {
            try {
                selectedList.clear()
                val selected = ArrayList<OrganizationEntity>()
                listDataOriginal?.filterTo((ArrayList())) { it.selected }?.let { selected.addAll(it) }
                for (selectedOrganization in selected) {
                    val children =
                        getAllDirectChild(selectedOrganization, listDataOriginal)
                    for (child in children) {
                        // indexOf relies on the entity's equals, so the match depends on how
                        // OrganizationEntity compares.
                        val index = selected.indexOf(child)
                        if (index != -1) {
                            selected[index].selected = false
                            if (selected[index].organizationUnitParentsName.isNullOrEmpty()) {
                                selected[index].organizationUnitParentsName =
                                    ProcessCommon.getFullOrganizationName(listDataOriginal, selected[index])
                            }
                        }
                    }
                }

                // The input list is refilled in place, so holders of the same list, such as the
                // consumer, see the result.
                selectedList.addAll(selected.filterTo((ArrayList())) { it.selected })

                selectedList.forEach {
                    if (it.organizationUnitParentsName.isNullOrEmpty()) {
                        it.organizationUnitParentsName = ProcessCommon.getFullOrganizationName(listDataOriginal, it)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    // Walks all descendants of selected, not just direct children. For each descendant found in
    // l1, it unflags the entry at the same index in l2. This relies on l2 keeping l1's order.
    private fun selectChildOrganization(selected: OrganizationEntity, l1: ArrayList<OrganizationEntity>,
                                        l2: ArrayList<OrganizationEntity>?) {
        val children = getAllDirectChild(selected, listDataOriginal)
        for (child in children) {
            val index = l1.indexOf(child)
            if (index != -1) {
                l2?.get(index)?.selected = false
            }
            selectChildOrganization(child, l1, l2)
        }
    }

    // Returns a fresh one-element list instead of listSelectedOrganization, so the stored
    // selection is left as it was.
    private fun actionClickEmployeeItem(entity: OrganizationEntity) {
        this.parentFragmentManager.popBackStack()
        this.consumer.invoke(arrayListOf(entity))
    }

    // The refresh indicator is turned off before the empty check, so an empty or null response
    // still stops it but keeps the old data.
    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {
        frmParent.isRefreshing = false
        if (data.isNullOrEmpty()) return
        // A unit is a parent if any loaded unit names it as parentID, which makes this pass
        // quadratic. Example: A with no parent and B with parent A give A.isParent = true and
        // B.isParent = false.
        data.forEach { entity ->
            val hasChild = data.any {
                it.parentID == entity.organizationUnitID
            }
            entity.isParent = hasChild
        }
        if (listDataOriginal.isNullOrEmpty()) {
            listDataOriginal = ArrayList()
        }
        // Refilled in place where possible, because the display list may be the same object.
        listDataOriginal?.clear()
        listDataOriginal?.addAll(data)
        processData()
        // Caches the raw response as JSON under a fixed preferences key. The cached data is
        // written after the flags have been set.
        AppPreferences.setString("KEY_CACHE_LIST_ORGANIZATION", data.toJson())
        // Rebuilds the adapter so that it wraps the newly filled lists.
        initRcv()
    }

    // The chip list starts hidden. Tapping a chip looks the unit up by ID among the loaded units
    // and returns it as the single choice.
    @SuppressLint("NotifyDataSetChanged")
    private fun initRvSelected() {
        try {
            this.showListSelect()
            this.selectedAdapter = SelectedOrganizationAdapter(listSelectedOrganization ?: ArrayList(), {
                this.listDataOriginal?.find { it1 ->
                    it1.organizationUnitID == it.organizationUnitID
                }?.let {
                    this.actionClickEmployeeItem(
                        it
                    )
                }
            })
            // The chip adapter gets whatever reference listDataOriginal holds at this moment.
            this.selectedAdapter?.listDataOriginal = this.listDataOriginal
            this.rvSelected.adapter = this.selectedAdapter
            this.rvSelected.layoutManager = LinearLayoutManager(requireContext())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Falls back to the share_public text when nothing is selected. Otherwise it joins the names
    // with ", " and trims the trailing separator. For example, ["A", "B"] gives "A, B, ", which
    // becomes "A, B".
    private fun getShareWithString(listSelectOrganization: ArrayList<OrganizationEntity>?): String {
        var res = getString(R.string.share_public)
        try {
            if (!listSelectOrganization.isNullOrEmpty()) {
                res = ""
                listSelectOrganization.forEach {
                    res += it.organizationUnitName + ", "
                }
                res = res.subSequence(0, res.length - 2).toString()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return res
    }

    // Builds a level that starts with a head unit and is followed by the head's direct children.
    // For a non-parent unit that has a parentID, the head is that unit's parent. Otherwise the
    // head is the unit itself.
    private fun getListCurrentOrganizationForDisplay(
        listAllOrganization: ArrayList<OrganizationEntity>?,
        organizationCheck: OrganizationEntity?
    ): ArrayList<OrganizationEntity> {
        val res = ArrayList<OrganizationEntity>()
        try {
            // isParent is checked against true, 1 and 1.0 because it may arrive as a boolean or as
            // a number.
            if (organizationCheck?.isParent != true && organizationCheck?.isParent != 1 && organizationCheck?.isParent != 1.0
                && organizationCheck?.parentID != null
            ) {
                (listAllOrganization ?: ArrayList()).find {
                    it.organizationUnitID == organizationCheck.parentID
                }?.let {
                    res.add(it)
                }
            } else if (organizationCheck != null) {
                res.add(organizationCheck)
            }
            val allChildren = getAllDirectChild(res.firstOrNull(), listAllOrganization ?: ArrayList())

            // A selected unit pushes selected onto every listed child. Otherwise the head becomes
            // selected only if all its children are, which gives true when there are no children.
            if (organizationCheck?.selected == true) {
                allChildren.forEach {
                    it.selected = true
                }
            } else {
                res.firstOrNull()?.selected = true
                for (item in allChildren) {
                    if (!item.selected) {
                        res.firstOrNull()?.selected = false
                        break
                    }
                }
            }
            res.addAll(allChildren)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return res
    }

    // Only one level is scanned. With a null parent it returns the units whose parentID is null.
    private fun getAllDirectChild(
        parent: OrganizationEntity?,
        listAllOrganization: ArrayList<OrganizationEntity>?
    ): java.util.ArrayList<OrganizationEntity> {
        val allChildren: ArrayList<OrganizationEntity> = ArrayList()
        try {
            listAllOrganization?.forEach {
                if (it.parentID == parent?.organizationUnitID) {
                    allChildren.add(it)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return allChildren
    }

    // Root units have no parent or the empty GUID as parent
    private fun isRoot(entity: OrganizationEntity): Boolean {
        if (entity.parentID != null && entity.parentID != "00000000-0000-0000-0000-000000000000") {
            listDataOriginal?.any { it.organizationUnitID == entity.parentID }
            return false
        }
        return true
    }

    // Resets every loaded flag, then flags the units passed in. Matching is done by ID because the
    // passed objects may be different instances from the loaded ones.
    private fun processData() {
        listDataOriginal?.forEach {
            it.selected = false
        }
        if (listSelectedOrganization.isNullOrEmpty()) {
            if (mIsFromPropose) {
                listDataOriginal?.forEach {
                    it.selected = false
                }
            }
        } else {
            listSelectedOrganization?.forEach {
                it.selected = true
            }
            listSelectedOrganization?.forEach {
                listDataOriginal?.find { it1 ->
                    it1.organizationUnitID == it.organizationUnitID
                }?.selected = true
            }
        }
        // The display list becomes the loaded list itself, not a copy.
        listOrganizationDisplay = listDataOriginal ?: ArrayList()
    }

    // Copies the entity's flag onto its direct children only.
    private fun selectAllParent(entity: OrganizationEntity) {
        this.listDataOriginal?.filter {
            it.parentID == entity.organizationUnitID
        }?.forEach {
            it.selected = entity.selected
        }
    }

    // Works on a Gson deep copy so that unflagging descendants does not touch the loaded entities.
    // Only the topmost selected units reach the label and the chip adapter.
    private fun setTextShareWith() {
        val selected = ArrayList<OrganizationEntity>()
        listDataOriginal?.filterTo((ArrayList())) { it.selected }?.let { selected.addAll(it) }
        val copyList = copyList(selected)
        selected.forEach {
            selectChildOrganization(it, selected, copyList)
        }
        val listSelectedOrganizationDisplay = ArrayList<OrganizationEntity>()
        listSelectedOrganizationDisplay.addAll(copyList.filterTo(ArrayList()) {
            it.selected
        })
        this.tvShareWith.text = getShareWithString(listSelectedOrganizationDisplay)
        this.selectedAdapter?.mList = listSelectedOrganizationDisplay
        this.selectedAdapter?.notifyDataSetChanged()
    }

    // Removes every descendant of the entity from listSelectedOrganization, handling the deepest
    // levels before their parents.
    private fun checkSelectOrganization(entity: OrganizationEntity) {
        listDataOriginal?.forEach {
            if (it.parentID == entity.organizationUnitID) {
                checkSelectOrganization(it)
                listSelectedOrganization?.removeIf() { childOrganization ->
                    childOrganization.organizationUnitID == it.organizationUnitID
                }
            }
        }
    }

    // A JSON round trip yields new objects in the same order. Any conversion failure yields an
    // empty list.
    private fun copyList(list: ArrayList<OrganizationEntity>): ArrayList<OrganizationEntity> {
        try {
            val gson = Gson()
            val listStr: String = gson.toJson(list)
            return MISACommon.convertJsonToList<OrganizationEntity>(
                listStr,
                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            ) ?: arrayListOf()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return ArrayList()
    }

    // Unselects the unit and its direct children, then rebuilds the selection from the loaded
    // flags, filling each entry's parent path, before refreshing both adapters and the label.
    private fun handleClickSelected(entity: OrganizationEntity) {
        entity.selected = false
        listDataOriginal?.forEach { organization ->
            if (entity.organizationUnitID == organization.parentID) {
                organization.selected = entity.selected
                organization.organizationUnitParentsName =
                    ProcessCommon.getFullOrganizationName(listDataOriginal, organization)
            }
        }
        listOrganizationDisplay.find { it.organizationUnitID == entity.organizationUnitID }?.selected = entity.selected
        listDataOriginal?.find { it.organizationUnitID == entity.organizationUnitID }?.selected = false
        listSelectedOrganization?.clear()
        listDataOriginal?.filterTo(ArrayList()) { it.selected }?.let { listSelectedOrganization?.addAll(it) }
        listSelectedOrganization?.forEach {
            it.organizationUnitParentsName =
                ProcessCommon.getFullOrganizationName(listDataOriginal, it)
        }
        this.selectedAdapter?.notifyDataSetChanged()
        this.adapter?.notifyDataSetChanged()
        setTextShareWith()
        this.showListSelect()
    }

    // Starts at index 1 to skip the head unit, which getListCurrentOrganizationForDisplay puts
    // first in a drilled-down level.
    fun getAllDisplaySelectedChildCount(): Int {
        var res = 0
        for (i in 1 until listOrganizationDisplay.size) {
            if (listOrganizationDisplay[i].selected) {
                res++
            }
        }
        return res
    }
}
