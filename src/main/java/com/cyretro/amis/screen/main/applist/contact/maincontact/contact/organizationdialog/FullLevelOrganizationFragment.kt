/*
 * Shows an organization tree one level at a time: a root unit on top followed by its direct
 * children, starting at the current organization. Taps on a row either drill into a child level,
 * step back to the parent level, or hand the tapped unit to `consumer` and close the screen. A
 * search box replaces the level view with accent- and case-insensitive name matches over the whole
 * list, and restores the level view when cleared. Every list built here rewrites the `selected`
 * flag on the shared entities from `currentOrganization`, so the adapter can mark the current
 * unit.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import kotlinx.android.synthetic.main.fragment_organization_full.*
import vn.com.cyretro.tms.viewcontroller.department.memberindepartment.addmember.IOrganizationContract
import vn.com.cyretro.tms.viewcontroller.department.memberindepartment.addmember.OrganizationPresenter

class FullLevelOrganizationFragment(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
) : BaseFragment<IOrganizationContract.IOrganizationPresenter>(),
    IOrganizationContract.IOrganizationView {

    /**
     * Created in initRcv, and also used by the search callback, so search must not fire before
     * initRcv runs.
     */
    lateinit var adapter: OrganizationAdapter
    /**
     * The level currently browsed; search results never overwrite it, so clearing the search text
     * can show this level again.
     */
    lateinit var listDisplay: ArrayList<OrganizationEntity>


    /**
     * Collects only the direct children of `parent`, in input order, marking the current one as
     * selected; grandchildren are not included.
     */
    private fun getAllChild(
        parent: OrganizationEntity,
        listAllOrganization: ArrayList<OrganizationEntity>
    ): ArrayList<OrganizationEntity> {
        val listAll: ArrayList<OrganizationEntity> = ArrayList()
        try {
            for (i in listAllOrganization.indices) {
                if (listAllOrganization[i].parentID == parent.organizationUnitID) {
                    // Rewrites `selected` on the shared entity objects, so it also changes what
                    // other lists holding the same objects show.
                    listAllOrganization[i].selected =
                        listAllOrganization[i].organizationUnitID == currentOrganization?.organizationUnitID
                    listAll.add(listAllOrganization[i])
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listAll
    }

    /**
     * Builds one level: index 0 is the root, and its direct children follow. With A (root) → B → C
     * and C passed in, C is not a root, so its parent B becomes the root and the result is [B, C].
     */
    private fun getListDisplayWithRoot(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ): ArrayList<OrganizationEntity> {
        val listDisplay: ArrayList<OrganizationEntity> = ArrayList()
        try {
            // A root unit, or one without a parent, is shown as the root itself; otherwise its parent is the root
            if (arrayListOf<Any?>(true, 1, 1.0).contains(organizationCheck.isParent) || arrayListOf<Any?>(
                    null,
                    "00000000-0000-0000-0000-000000000000"
                ).contains(organizationCheck.parentID)
            ) {
                organizationCheck.selected =
                    organizationCheck.organizationUnitID == currentOrganization?.organizationUnitID
                listDisplay.add(organizationCheck)
            } else {
                val organizationParent =
                    listAllOrganization.firstOrNull { it.organizationUnitID == organizationCheck.parentID }
                organizationParent?.let {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    listDisplay.add(it)
                }
            }
            // When the parent lookup finds nothing, the list is empty, so indexing it throws, and
            // the catch returns the empty list; initView checks for that empty result.
            listDisplay.addAll(getAllChild(listDisplay[0], listAllOrganization))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listDisplay
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                try {
                    MISACommon.disableView(it)
                    fragmentManager?.popBackStack()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            adapter = OrganizationAdapter(mActivity, object : OrganizationAdapter.ItemListener {
                override fun onBackParent(entity: OrganizationEntity) {
                    try {
                        // If the entity's parent exists, that parent is rebuilt as a level, which
                        // again lifts to its own parent unless it is a root: for display [B, C]
                        // with B passed in, parent A is a root, so the result is [A, B].
                        if (listDataOriginal.any { it.organizationUnitID == entity.parentID }) {
                            listDisplay =
                                getListDisplayWithRoot(
                                    listDataOriginal,
                                    listDataOriginal.first { it.organizationUnitID == entity.parentID })
                            adapter.setNewData(listDisplay)
                        } else {
                            // With no parent in the list, siblings sharing the same parentID are
                            // shown instead, but only when there are at least two; otherwise the
                            // current view stays.
                            val listData = ArrayList<OrganizationEntity>()
                            listDataOriginal.forEach {
                                if (it.parentID == entity.parentID) {
                                    listData.add(it)
                                }
                            }
                            listData.forEach {
                                it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                            }
                            if (listData.isNotEmpty() && listData.size > 1) {
                                adapter.setNewData(listData)
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onClickItem(entity: OrganizationEntity) {
                    try {
                        // The selected unit is handed out before the screen is popped.
                        consumer?.invoke(entity)
                        MISACommon.hideSoftKeyboard(mActivity)
                        fragmentManager?.popBackStack()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onGoToChild(entity: OrganizationEntity) {
                    try {
                        listDisplay = getListDisplayWithRoot(listDataOriginal, entity)
                        adapter.setNewData(listDisplay)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            }, listDataOriginal)
            adapter.setNewData(listDisplay)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)
            searchView.setTimeSearchDelay(250L)
            // Empty text leaves search mode and restores the saved level; any other text re-runs
            // the full search.
            searchView.setOnTextChangeConsumer {
                if (MISACommon.isNullOrEmpty(it)) {
                    adapter.searchMode = false
                    lnNoData.visibility = View.GONE
                    adapter.setNewData(listDisplay)
                } else {
                    processSearch()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Searches the whole original list, not just the shown level, matching the typed text as a
     * substring of each name after lowercasing and accent stripping. For example, typing "ke toan"
     * matches a name like "Phòng Kế Toán".
     */
    private fun processSearch() {
        try {
            val listSearch = ArrayList<OrganizationEntity>()
            listDataOriginal.forEach {
                // A null result from stripAcents makes `!!` throw, which ends the whole search in
                // the catch block below.
                val nameOrganization = MISACommon.stripAcents(it.organizationUnitName?.toLowerCase())!!
                val searchText = MISACommon.stripAcents(searchView.etSearch.text.toString().toLowerCase())!!
                if (searchText in nameOrganization) {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    listSearch.add(it)
                }
            }
            // Search mode is switched on for the adapter even when no unit matches, and the
            // no-data view is shown in that case.
            adapter.searchMode = true
            if (listSearch.size == 0) {
                lnNoData.visibility = View.VISIBLE
            } else {
                lnNoData.visibility = View.GONE
            }
            adapter.setNewData(listSearch)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_organization_full
    }

    override fun getPresenter(): IOrganizationContract.IOrganizationPresenter {
        return OrganizationPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            initListener()

            // Resolves the current unit to an entity from the list: with none given, the first
            // root is used; with one given, it is looked up by ID, falling back to the first
            // entity.
            currentOrganization = if (currentOrganization == null) {
                listDataOriginal.firstOrNull { arrayListOf<Any?>(true, 1, 1.0).contains(it.isParent) }
            } else {
                val currentOrgSelected =
                    listDataOriginal.firstOrNull { it.organizationUnitID == currentOrganization?.organizationUnitID }
                currentOrgSelected ?: listDataOriginal[0]
            }
            listDisplay = getListDisplayWithRoot(listDataOriginal, currentOrganization!!)

            // An empty level means the parent lookup failed, so the first entity is used as the
            // current unit and the level is rebuilt.
            if (listDisplay.isEmpty()) {
                currentOrganization = listDataOriginal[0]
                listDisplay = getListDisplayWithRoot(listDataOriginal, currentOrganization!!)
            }
            // listDisplay must be assigned before initRcv, which reads it right away.
            initSearchView()
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
