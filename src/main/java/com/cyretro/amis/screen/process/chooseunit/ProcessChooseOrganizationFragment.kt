/*
 * Lets the user pick one or more organization units from a tree shown one level at a time, then
 * hands the result back through consumer. The full flat list lives in listDataOriginal, loaded
 * from a preferences cache or from the presenter's getAllOU, and selection is stored as the
 * selected flag on those shared entities. listSelectedOrganization, the list the opener passed in,
 * is rebuilt in place after each change. processData restores earlier picks and builds
 * listOrganizationDisplay, a header unit followed by its direct children; clicks and navigation
 * rebuild that list or flip flags, then refresh the tree adapter, the chip list and the share
 * text. isMultiple, isSelectApplicationUnit and mIsFromPropose each change these rules.
 */
package com.cyretro.amis.screen.process.chooseunit

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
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
import com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.ChooseMoreUnitPresenter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.FirstItemDivider
import com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.IChooseMoreUnitContract
import com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment.OrganizationAdapter
import com.cyretro.amis.screen.process.ProcessCommon
import kotlinx.android.synthetic.main.fragment_process_choose_more_unit_organization.*

class ProcessChooseOrganizationFragment(
    private val isMultiple: Boolean = true,
    private var listSelectedOrganization: ArrayList<OrganizationEntity>? = null,
    private var mIsFromPropose: Boolean = false,
    private var isSelectApplicationUnit: Boolean = false,
    private var mTitle: String? = null,
    private var consumer: (list: ArrayList<OrganizationEntity>? ) -> Unit = {}
) : BaseFragment<IChooseMoreUnitContract.IChooseMoreUnitPresenter>(),
    IChooseMoreUnitContract.IChooseMoreUnitView {
    // Tree adapter; it is replaced by a new instance each time initRcv runs, for example after
    // every successful load.
    var adapter: OrganizationAdapter? = null
    // The level now on screen: index 0 is the header unit and the rest are its direct children.
    // Several methods rely on that layout, and most rebuild it in place with clear and addAll.
    var listOrganizationDisplay = ArrayList<OrganizationEntity>()
    // Every unit, flat, linked by parentID to organizationUnitID. The selected flags on these
    // entities are the real selection state, and both adapters are given this list.
    private var listDataOriginal: ArrayList<OrganizationEntity>? = null
    // Chip list of the chosen units; setTextShareWith feeds it copies, not the shared entities.
    private var selectedAdapter : SelectedOrganizationAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the units and callback
        // its opener handed in: it leaves the back stack, back on the form.
        if (savedInstanceState != null)
            // Pops the back stack entry named after this class's simple name, and with the
            // inclusive flag that entry goes as well.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Khởi tạo và lắng nghe click view
     */
    override fun initView(view: View) {
        try {
            // A title passed in by the opener wins; otherwise the generic organization label is
            // used.
            tvTitle.text = mTitle ?: getString(R.string.organization)
            // One of two fixed accent colors, chosen by whether the screen was opened from a
            // proposal.
            tvSave.setTextColor(Color.parseColor(if (mIsFromPropose) "#0db2fc" else "#0062cc"))
            // The share-with row shows only in the plain mode, neither proposal nor
            // application-unit selection.
            llListShare.visibility = if (!mIsFromPropose && !isSelectApplicationUnit) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE, so the save button keeps its space in the header in
            // single-choice mode.
            tvSave.visibility = if (isMultiple) View.VISIBLE else View.INVISIBLE
            //check xem có data cache không
            val listCache = AppPreferences.getString("KEY_CACHE_LIST_ORGANIZATION")
            // With a cached list the tree is built at once from it, and the check further down
            // then skips the network load; only pull-to-refresh fetches fresh data in that case.
            if (!listCache.isNullOrEmpty()) {
                val list =
                    AppPreferences.getString("KEY_CACHE_LIST_ORGANIZATION")?.let {
                        val type = object : TypeToken<ArrayList<OrganizationEntity>>(){}.type
                        // Deserialization yields new entity instances, so units passed in by the
                        // opener are matched to these by organizationUnitID, never by identity.
                        MISACommon.convertJsonToList<OrganizationEntity>(it, type)
                    }

                listDataOriginal = list
                // Must run before initRcv below, so that listOrganizationDisplay is already filled
                // when the adapter is created.
                processData()
            }
            frmParent.setOnRefreshListener {
                // Both lists are emptied before the reload; onSuccessAllOU refills them only when
                // the response is non-empty.
                listDataOriginal?.clear()
                listOrganizationDisplay.clear()
                // The answer comes back through onSuccessAllOU.
                mPresenter.getAllOU()
            }
            //Init List selected Organization
            initRvSelected()
            //init searchview
            initSearchView()
            //init Rcv
            initRcv()
            icBack.onClick {
                parentFragmentManager.popBackStack()
            }

            tvSave.onClick {
                // The list is trimmed before it is handed back: a unit whose parent is also chosen
                // is left out, so the consumer gets only the topmost picks.
                minimizeSelectedList(listSelectedOrganization)
                parentFragmentManager.popBackStack()
                consumer.invoke(listSelectedOrganization)
            }


            // Reached when there was no cache, or when the cached JSON gave an empty list.
            if (listDataOriginal.isNullOrEmpty()) {
                mPresenter.getAllOU()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Thực hiện xử lý data
     */
    private fun processData() {
        //set mặc định cho các item không được chọn
        for (item in listDataOriginal.orEmpty()) {
            // Cleared first because flags travel with the entities and with the cached JSON, which
            // is written after processData has set them; stale picks would otherwise come back.
            item.selected = false
        }

        // In proposal mode a unit marked as a non-parent is kept only if its parent is in the
        // list. Units with isParent true, or null, are always kept.
        if (mIsFromPropose) {
            val listNew = ArrayList<OrganizationEntity>()
            for (item in listDataOriginal.orEmpty()) {
                if (item.isParent == false) {
                    val parent = listDataOriginal?.firstOrNull { it.organizationUnitID == item.parentID } ?: continue
                    listNew.add(item)
                } else {
                    listNew.add(item)
                }
            }
            listDataOriginal?.clear()
            listDataOriginal?.addAll(listNew)
        }

        //Xử lý check đơn vị đã chọn từ màn trước
        if (listSelectedOrganization.isNullOrEmpty()) {
            //Không có đơn vị nào được chọn => Set toàn bộ là đã chọn (nếu là check nhiều nhân sự và phiếu từ người khác )
            for (item in listDataOriginal.orEmpty()) {
                // With nothing chosen before, multiple mode starts with every unit marked; single
                // mode starts with none.
                if (isMultiple) {
                    item.selected = true
                }
            }
            // Proposal mode overrides the step above, so nothing starts selected there.
            if (mIsFromPropose) {
                for (item in listDataOriginal.orEmpty()) {
                    item.selected = false
                }
            }
        } else {
            for (selected in listSelectedOrganization.orEmpty()) {
                // Marks the opener's own entity objects, which may be separate instances from
                // those in the full list.
                selected.selected = true
            }
            // Matches by id, so the entity in the full list is marked even when it is a different
            // instance.
            for (selected in listSelectedOrganization.orEmpty()) {
                val item =
                    listDataOriginal?.firstOrNull { it.organizationUnitID == selected.organizationUnitID }
                item?.selected = true
            }
            // Application-unit mode never cascades, so only the exact units chosen before are
            // marked there.
            if (!isSelectApplicationUnit) {
                for (selected in listSelectedOrganization.orEmpty()) {
                    for (item in listDataOriginal.orEmpty()) {
                        if (selected.organizationUnitID == item.parentID) {
                            // Copies the flag, which is true after the loop above, onto direct
                            // children only; grandchildren keep whatever they had.
                            item.selected = selected.selected
                        }
                    }
                }
            }
        }
        //lấy thằng là gốc
        val root = listDataOriginal?.let { list ->
            list.firstOrNull { isRoot(it) }
        }
        // The first unit isRoot accepts becomes the starting level. With an empty list the root is
        // null, and the display is then built from units whose parentID is null.
        listOrganizationDisplay = getListCurrentOrganizationForDisplay(listDataOriginal, root)
    }

    /**
     * Kiểm tra là phần tử gốc không
     * @param organization Biến cần kiểm tra
     */
    private fun isRoot(organization: OrganizationEntity): Boolean {
        // Either parent marker, null or the fixed zero id string, makes the unit a root.
        if (organization.parentID == null || organization.parentID == "00000000-0000-0000-0000-000000000000") {
            return true
        }
        // A unit whose parent is not in the list also counts as a root. For example, with the list
        // [B(parent A)] and A absent, B is a root.
        return listDataOriginal?.any { it.organizationUnitID == organization.parentID } != true
    }

    /**
     * init RecyclerView phòng ban
     */
    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            // Expects listSelectedOrganization to be non-null, since it is passed with !!; any
            // throw is caught below.
            adapter = OrganizationAdapter(mActivity,
                object : OrganizationAdapter.ItemListener {
                    //Phòng ban cha
                    override fun onBackParent(organization: OrganizationEntity) {
                        try {
                            // Called for the header unit; going one level up shows that unit's
                            // parent with its children. At the top the parent is not found and
                            // nothing changes.
                            val parent = listDataOriginal.orEmpty().firstOrNull {
                                it.organizationUnitID == organization.parentID
                            } ?: return
                            // Refilled in place rather than reassigned, so the list the adapter
                            // and the search-clear path hold stays the same object.
                            listOrganizationDisplay.clear()
                            listOrganizationDisplay.addAll(
                                getListCurrentOrganizationForDisplay(listDataOriginal, parent)
                            )
                            adapter?.setNewData(listOrganizationDisplay)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    /**
                     * Click vào item activity
                     * @param organization Item click
                     */
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onClickItem(organization: OrganizationEntity,position:Int) {
                        try {
                            // Every normal tap in the tree goes through the same handler as a tap
                            // on a chip.
                            actionClickEmployeeItem(organization)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    /**
                     * Đi vào phòng ban con
                     * @param organization Phòng ban click
                     */
                    override fun onGoToChild(organization: OrganizationEntity) {
                        //Vào phòng ban con
                        try {
                            // getListCurrentOrganizationForDisplay makes a leaf unit's parent the
                            // header, so opening a leaf shows it among its siblings.
                            listOrganizationDisplay.clear()
                            listOrganizationDisplay.addAll(
                                getListCurrentOrganizationForDisplay(listDataOriginal, organization)
                            )
                            adapter?.setNewData(listOrganizationDisplay)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }

                    // Tap on a row of the search results, where the header and child layout does
                    // not apply.
                    override fun onLayoutSearchClickItem(organization: OrganizationEntity, position: Int) {
                        try {
                            organization.selected = !organization.selected
                            organization.organizationUnitParentsName =
                                ProcessCommon.getFullOrganizationName(listDataOriginal, organization)


                            for (item in listDataOriginal.orEmpty()) {
                                if (organization.organizationUnitID == item.parentID) {
                                    // Cascades the new flag to direct children only.
                                    item.selected = organization.selected
                                    item.organizationUnitParentsName =
                                        ProcessCommon.getFullOrganizationName(listDataOriginal, item)
                                }
                            }
                            if (organization.parentID != null) {
                                val parent =
                                    listDataOriginal?.firstOrNull { it.organizationUnitID == organization.parentID }
                                val allDirectChild =
                                    getAllDirectChild(parent, listDataOriginal)
                                // The parent is marked exactly when every direct child is marked.
                                // Example: parent P with children c1 and c2; if c1 is on and c2 is
                                // off, P becomes unselected.
                                val isSelectAllChildrenNode = allDirectChild.all { it.selected }
                                if (parent?.selected != isSelectAllChildrenNode) {
                                    parent?.selected = isSelectAllChildrenNode
                                }
                            }
                            // The shared selected list is rebuilt from the flags on the full list,
                            // and every marked unit is included.
                            listSelectedOrganization?.clear()
                            listDataOriginal?.filter { item -> item.selected }?.let {
                                listSelectedOrganization!!.addAll(it)
                            }

                            adapter?.notifyDataSetChanged()
                            setTextShareWith()
                            // In single-choice mode the pick replaces the whole selection and the
                            // screen closes at once.
                            if (!isMultiple) {
                                //trường hợp người ta chọn 1 item thì trả về
                                listSelectedOrganization?.clear()
                                listSelectedOrganization?.add(organization)
                                parentFragmentManager.popBackStack()
                                consumer.invoke(listSelectedOrganization)
                            }
                            showListSelect()
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                    }
                },
                listDataOriginal ?: arrayListOf(),
                listSelectedOrganization!!)
            adapter?.setNewData(listOrganizationDisplay)
            rcvData.adapter = adapter
            // The divider is added only while none is attached, so repeated calls to initRcv do
            // not stack dividers.
            context?.resources?.getDrawable(R.drawable.line_divider)?.let {
                FirstItemDivider(
                    it
                ).apply {
                    if (rcvData.itemDecorationCount == 0) rcvData.addItemDecoration(this)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    // Handles a tap in the tree or on a chip. It flips the unit, cascades to two levels of
    // descendants, recomputes the header, rebuilds the selected list, and may close the screen.
    private fun actionClickEmployeeItem(organization: OrganizationEntity) {
        // Application-unit mode picks exactly this one unit and returns right away, with no
        // toggling or cascade.
        if (isSelectApplicationUnit) {
            organization.selected = true
            listSelectedOrganization?.clear()
            if (organization.selected) {
                listSelectedOrganization?.add(organization)
            }

            parentFragmentManager.popBackStack()
            consumer.invoke(listSelectedOrganization)
            return
        }
        // Toggle; the full name with its parents is refreshed so that chips and results can show
        // it.
        organization.selected = !organization.selected
        organization.organizationUnitParentsName =
            ProcessCommon.getFullOrganizationName(listDataOriginal, organization)


        for (item in listDataOriginal.orEmpty()) {
            if (organization.organizationUnitID == item.parentID) {
                item.selected = organization.selected
                item.organizationUnitParentsName =
                    ProcessCommon.getFullOrganizationName(listDataOriginal, item)
                // Despite its name, selectAllParent pushes the flag one level further, to the
                // children of this child; the cascade therefore reaches grandchildren.
                selectAllParent(item)
            }
        }
        val firstItemDisplay = listOrganizationDisplay.firstOrNull()
        // The header is marked only when all displayed children are marked. Example: display [P,
        // a, b, c] with a, b and c marked gives 3 == 4 - 1, so P is marked.
        firstItemDisplay?.selected = getAllDisplaySelectedChildCount() == listOrganizationDisplay.size - 1
        for (item in listDataOriginal.orEmpty()) {
            // The header's new flag and name are copied onto the entry with the same id in the
            // full list.
            if (item.organizationUnitID == firstItemDisplay?.organizationUnitID) {
                item.selected = firstItemDisplay?.selected ?: false
                item.organizationUnitParentsName = firstItemDisplay?.organizationUnitParentsName
                break
            }
        }
        listSelectedOrganization?.clear()
        listSelectedOrganization?.addAll(listDataOriginal.orEmpty()
            .filter { item -> item.selected })

        listSelectedOrganization?.forEach { item ->
            item.organizationUnitParentsName =
                ProcessCommon.getFullOrganizationName(listDataOriginal, item)
        }
        // Unmarking a unit also removes its whole subtree from the selected list; unmarking a unit
        // whose parentID is the zero id string clears everything.
        if (!organization.selected) {
            if (organization.parentID == "00000000-0000-0000-0000-000000000000") {
                for (item in listDataOriginal.orEmpty()) {
                    item.selected = false
                }
                listSelectedOrganization?.clear()
            }

            checkSelectOrganization(organization)
        }
        showListSelect()
        adapter?.notifyDataSetChanged()
        setTextShareWith()

        // Single choice returns this unit if it is now marked, or an empty list if the tap
        // unmarked it.
        if (!isMultiple) {
            //trường hợp người ta chọn 1 item thì trả về
            listSelectedOrganization?.clear()
            if (organization.selected) {
                listSelectedOrganization?.add(organization)
            }
            parentFragmentManager.popBackStack()
            consumer.invoke(listSelectedOrganization)
        }
    }


    /**
     * Nếu phòng ban mà không được chọn thì huỷ chọn các phòng ban con lại
     */
    private fun checkSelectOrganization(organization: OrganizationEntity) {
        // Depth-first: every descendant at any depth is removed from listSelectedOrganization by
        // id. Their selected flags are not changed here.
        for (item in listDataOriginal.orEmpty()) {
            if (item.parentID == organization.organizationUnitID) {
                checkSelectOrganization(item)
                listSelectedOrganization?.removeIf { it.organizationUnitID == item.organizationUnitID }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRvSelected() {
        try {
            showListSelect()
            // Tapping a chip finds the unit with the same id in the full list and toggles it as a
            // tree tap would. The lookup is by id because the chips show copies.
            selectedAdapter = SelectedOrganizationAdapter(
                listSelectedOrganization ?: arrayListOf(),
                {
                    listDataOriginal?.firstOrNull { item -> item.organizationUnitID == it.organizationUnitID }?.let {
                        actionClickEmployeeItem(
                            it
                        )
                    }
                })

            // Given the list reference held right now; if listDataOriginal is later replaced by a
            // new list, the adapter keeps the old one.
            selectedAdapter?.listDataOriginal = listDataOriginal

            rvSelected.adapter = selectedAdapter
            rvSelected.layoutManager = LinearLayoutManager(
                    requireContext(),
                )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Copy List
     */
    private fun copyList(list: ArrayList<OrganizationEntity>?): ArrayList<OrganizationEntity>? {
        // Deep copy by a JSON round trip, so flags changed on the copy never reach the shared
        // entities. On failure it gives an empty list.
        return try {
            Gson().toJson(list).let {
                val type = object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                MISACommon.convertJsonToList<OrganizationEntity>(it, type)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            arrayListOf()
        }
    }

    /**
     * khởi tạo search view
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(500)
            // Empty text leaves search mode and shows the current level again, restoring the
            // divider that processSearch takes away.
            searchView.setOnTextChangeConsumer { text ->
                if (MISACommon.isNullOrEmpty(text)) {
                    adapter?.setSearchMode(false)
                    lnNoData.visibility = View.GONE
                    adapter?.setNewData(listOrganizationDisplay)

                    context?.resources?.getDrawable(R.drawable.line_divider)?.let {
                        FirstItemDivider(
                            it
                        ).apply {
                            if (rcvData.itemDecorationCount == 0) rcvData.addItemDecoration(this)
                        }
                    }
                } else {
                    processSearch()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý tìm kiếm
     */
    private fun processSearch() {
        try {
            val list = ArrayList<OrganizationEntity>()
            list.addAll(
                listDataOriginal?.filter {
                    // Match ignores Vietnamese diacritics and letter case. Example: typing "phong"
                    // finds a unit named "Phòng Kế toán".
                    MISACommon.removeVietnameseSign(it.organizationUnitName).contains(
                        MISACommon.removeVietnameseSign(
                            searchView.etSearch.text.toString()
                        ), true
                    )
                } as ArrayList<OrganizationEntity>
            )
            // For each hit whose parent is also a hit, the parent's flag is set to that child's
            // flag from the full list. With several such children, the last one in list order
            // decides.
            list.forEach { item ->
                val parentItem = list.firstOrNull { it2 -> it2.organizationUnitID == item.parentID }
                if (parentItem != null) {
                    list.firstOrNull { it2 -> it2.organizationUnitID == item.parentID }?.selected =
                        listDataOriginal?.firstOrNull { it.organizationUnitID == item.organizationUnitID }?.selected ?: false
                }
            }
            adapter?.setSearchMode(true)
            // Results are the shared entities themselves, so toggling one in search mode changes
            // the real selection.
            adapter?.setNewData(list)
            if (list.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
                // The single divider is dropped while results are shown; clearing the search adds
                // it back.
                if (rcvData.itemDecorationCount == 1) {
                    rcvData.removeItemDecorationAt(0)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Nếu mà organization được chọn thì set list phòng ban con
     */
    private fun selectAllParent(organization: OrganizationEntity) {
        // No cascade in application-unit mode, where each unit is chosen on its own.
        if (isSelectApplicationUnit)
            return
        for (item in listDataOriginal.orEmpty()) {
            if (organization.organizationUnitID == item.parentID) {
                item.selected = organization.selected
            }
        }
    }

    /**
     * Bỏ chọn các phòng ban con của organization trong danh sách origin
     */
    private fun selectChildOrganization(
        organization: OrganizationEntity,
        listForDisplay: ArrayList<OrganizationEntity>,
        origin: ArrayList<OrganizationEntity>?
    ) {
        // Walks every descendant of the unit. Because origin is a JSON copy of listForDisplay in
        // the same order, the index found in one points at the same unit in the other.
        for (item in getAllDirectChild(organization, listDataOriginal)) {
            val pos = listForDisplay.indexOf(item)
            if (pos != -1) {
                origin?.get(pos)?.selected = false
            }
            selectChildOrganization(item, listForDisplay, origin)
        }
    }

    /**
     * Set text share với
     */
    private fun setTextShareWith() {
        // All marked units, as the shared instances, in full-list order.
        val organizationDisplays = ArrayList<OrganizationEntity>().apply {
            addAll(listDataOriginal?.filter { it.selected } ?: arrayListOf())
        }
        val originInstance = copyList(organizationDisplays)
        for (organizationDisplay in organizationDisplays) {
            // Unmarks, in the copy, every unit that has a marked ancestor. Example: A is marked
            // with child B and grandchild C, and all three are marked; the copy ends as only A.
            selectChildOrganization(organizationDisplay, organizationDisplays, originInstance)
        }
        val listSelectedView = ArrayList<OrganizationEntity>()
        originInstance?.let { listSelectedView.addAll(it.filter { item -> item.selected }) }
        tvShareWith.text = getShareWithString(listSelectedView)
        // The chip list and the share text both show only these topmost picks, taken from the
        // copy.
        selectedAdapter?.mList = listSelectedView
        selectedAdapter?.notifyDataSetChanged()
    }

    /**
     * Lấy chuỗi chia sẻ với
     */
    private fun getShareWithString(listSelected:ArrayList<OrganizationEntity>?): String {
        // With nothing chosen, the text falls back to the public-share string.
        var string = getString(R.string.share_public)
        try {
            if (!listSelected.isNullOrEmpty()) {
                string = ""
                listSelected.forEach {
                    string += "${it.organizationUnitName}, "
                }
                // Drops the trailing ", ", so [A, B] gives "A, B". The list is known to be
                // non-empty here, so the length is at least 2.
                string = string.subSequence(0, string.length - 2).toString()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return string.toString()
    }

    override fun getPresenter(): IChooseMoreUnitContract.IChooseMoreUnitPresenter =
        ChooseMoreUnitPresenter(this, compositeDisposable)
    override fun getLayoutId() = R.layout.fragment_process_choose_more_unit_organization

    override fun onSuccessAllOU(data: ArrayList<OrganizationEntity>?) {
        // The refresh spinner stops even when the response is empty. In that case a refresh has
        // already emptied the lists, and they stay empty.
        frmParent.isRefreshing = false
        if (data.isNullOrEmpty())
            return
        for (item in data) {
            // A unit is a parent when any unit names it as parentID. This takes a quadratic scan
            // over the response.
            item.isParent = data.any { it.parentID == item.organizationUnitID }
        }

        if (listDataOriginal.isNullOrEmpty()) {
            listDataOriginal = arrayListOf()
        }

        listDataOriginal?.clear()
        listDataOriginal?.addAll(data)
        processData()
        // The list is cached after processData has set the flags, which is why processData clears
        // them on the next load.
        AppPreferences.setString("KEY_CACHE_LIST_ORGANIZATION", data.toJson())
        // A fresh adapter is built so that it holds the newly filled list and the new display
        // level.
        initRcv()
    }

    /**
     * Bỏ chọn phòng ban cùng các phòng ban con trực tiếp rồi cập nhật lại danh sách đã chọn
     */
    private fun handleClickSelected(organization: OrganizationEntity) {
        // Unmarks the unit and its direct children, then updates the displayed row and the
        // full-list entry with the same id, rebuilds the selected list from the flags, and
        // refreshes both adapters and the share text.
        organization.selected = false
        for (item in listDataOriginal.orEmpty()) {
            if (organization.organizationUnitID == item.parentID) {
                item.selected = organization.selected
                item.organizationUnitParentsName =
                    ProcessCommon.getFullOrganizationName(listDataOriginal, item)
            }
        }
        listOrganizationDisplay.firstOrNull {
            it.organizationUnitID == organization.organizationUnitID
        }?.selected = organization.selected

        listDataOriginal?.firstOrNull {
            it.organizationUnitID == organization.organizationUnitID
        }?.selected = false
        listSelectedOrganization?.clear()
        listSelectedOrganization?.addAll(listDataOriginal.orEmpty()
            .filter { item -> item.selected })

        listSelectedOrganization?.forEach { item ->
            item.organizationUnitParentsName =
                ProcessCommon.getFullOrganizationName(listDataOriginal, item)
        }
        selectedAdapter?.notifyDataSetChanged()
        adapter?.notifyDataSetChanged()
        setTextShareWith()
        showListSelect()
    }

    private fun showListSelect() {
        // Chips are hidden in application-unit mode, where the screen closes on the first tap, and
        // also when nothing is chosen.
        rvSelected.isVisible = !isSelectApplicationUnit && !listSelectedOrganization.isNullOrEmpty()
    }

    // Counts the marked rows after the header. Example: [P, a, b, c] with a and c marked gives 2.
    fun getAllDisplaySelectedChildCount(): Int {
        val numberOfElements = listOrganizationDisplay.size
        var count = 0
        for (i in 1 until numberOfElements) {
            if (listOrganizationDisplay[i].selected) {
                count++
            }
        }
        return count
    }

    // Flags on the shared entities are changed here as a side effect: a marked unit that is a
    // direct child of another marked unit is unmarked. Because every marked unit is visited, this
    // reaches every depth.
    private fun minimizeSelectedList(listSelected: ArrayList<OrganizationEntity>?){
        if (listSelected == null) return
        try {
            listSelected.clear()
            val listRoot = ArrayList<OrganizationEntity>()
            listRoot.addAll(listDataOriginal?.filter { it.selected } ?: listOf() )
          for (item in listRoot){
              val allDirectChild = getAllDirectChild(item, listDataOriginal)
              for (child in allDirectChild){
                  // Example: A, B (child of A) and C (child of B) all marked; A's loop unmarks B,
                  // then B's loop unmarks C, leaving [A]. If B were not marked, C would stay,
                  // giving [A, C].
                  val pos = listRoot.indexOf(child)
                  if (pos != -1){
                      listRoot[pos].selected = false
                      if (listRoot[pos].organizationUnitParentsName.isNullOrEmpty()) {
                          listRoot[pos].organizationUnitParentsName =
                              ProcessCommon.getFullOrganizationName(listDataOriginal, listRoot[pos])
                      }
                  }
              }
          }
            listSelected.addAll(listRoot.filter { it.selected })

            listSelected.forEach { item ->
                if (item.organizationUnitParentsName.isNullOrEmpty()){
                    item.organizationUnitParentsName =
                        ProcessCommon.getFullOrganizationName(listDataOriginal, item)
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lấy ra những phòng ban hiển thị
     * với giá trị và children node đã được kiểm tra trước đó.
     *
     * @param  listAllOrganization toàn bộ phòng ban
     * @param  organizationCheck phòng ban check thay đổi
     */
    private fun getListCurrentOrganizationForDisplay(
        listAllOrganization: ArrayList<OrganizationEntity>?,
        organizationCheck: OrganizationEntity?
    ): ArrayList<OrganizationEntity> {
        val list = ArrayList<OrganizationEntity>()
        try {
            // isParent is compared with true, 1 and 1.0, so a Boolean or a numeric flag from JSON
            // both count. A parent, a root or null becomes the header itself.
            if (organizationCheck == null || organizationCheck.isParent == true || organizationCheck.isParent == 1 || organizationCheck.isParent == 1.0 || organizationCheck.parentID == null) {
                if (organizationCheck != null) {
                    list.add(organizationCheck)
                }
            } else {
                // For a leaf, the header is its parent, so the leaf shows among its siblings. If
                // the parent is missing, there is no header and the children are those with a null
                // parentID.
                val parent =
                    listAllOrganization.orEmpty()
                        .firstOrNull { organizationCheck.parentID == it.organizationUnitID }
                if (parent != null) {
                    list.add(parent)
                }
            }
            val listChild = getAllDirectChild(
                list.firstOrNull(),
                listAllOrganization ?: arrayListOf())

            // An unmarked or null target makes the header marked only when no child is unmarked; a
            // header with no children therefore ends up marked.
            if (organizationCheck == null || !organizationCheck.selected) {
                list.firstOrNull()?.selected = true
                if (listChild.any { child -> !child.selected }){
                    list.firstOrNull()?.selected = false
                }
            } else {
                // A marked target cascades its mark to every child shown, except in
                // application-unit mode.
                if (!isSelectApplicationUnit) {
                    listChild.forEach { item ->
                        item.selected = true
                    }
                }
            }
            // The result is laid out as the header followed by its direct children.
            list.addAll(listChild)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return list
    }

    /**
     * Lấy những phòng ban con trực tiếp của node cha
     */
    private fun getAllDirectChild(
        parent: OrganizationEntity?,
        listAllOrganization: ArrayList<OrganizationEntity>?,
    ): ArrayList<OrganizationEntity> {
        val list = ArrayList<OrganizationEntity>()
        listAllOrganization?.let {
            try {
                for (item in listAllOrganization) {
                    // With a null parent, the comparison matches the units whose parentID is null.
                    if (item.parentID == parent?.organizationUnitID) {
                        list.add(item)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
        return list
    }
}
