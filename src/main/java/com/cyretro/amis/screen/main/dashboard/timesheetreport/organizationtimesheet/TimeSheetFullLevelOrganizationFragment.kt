/*
 * Shows a picker of organization units, taken from a flat list where each unit points to its
 * parent through parentID, one level at a time: a heading unit followed by its direct children.
 * initView first settles which unit is current, using the one passed in if it is in the list and
 * otherwise a root unit. It then builds the level around that unit and only after that sets up
 * search and the RecyclerView. Adapter callbacks move the level down to a child or up to a parent,
 * and tapping a unit hands it to consumer and pops the fragment. Typing a query swaps the level
 * for an accent-insensitive name match over every unit, and clearing the query restores the level.
 * Selection flags are written directly onto the entities of the list passed in.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import java.util.Locale

@SuppressLint("ValidFragment")
class TimeSheetFullLevelOrganizationFragment(private val listDataOriginal: ArrayList<OrganizationTimeSheetEntity>,private  var currentOrganization: OrganizationTimeSheetEntity?, var consumer: ((OrganizationTimeSheetEntity) -> Unit)?) :
    BaseFragment<ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationPresenter>(),
    ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationView{
    /**
     * Created in initRcv, so the adapter and search callbacks that use it only work after initView
     * has run.
     */
    lateinit var adapter : OrganizationTimeSheetAdapter
    /**
     * The level on screen. initView sets it before initRcv reads it, the navigation callbacks
     * replace it, and clearing the search shows it again.
     */
    lateinit var listCurrentOrganization : ArrayList<OrganizationTimeSheetEntity>

    /**
     * Disables the tapped view so repeated taps cannot pop twice, then closes without choosing
     * anything.
     */
    private var dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private var itemListener = object : OrganizationTimeSheetAdapter.ItemListener {
        override fun onClickItem(entity: OrganizationTimeSheetEntity) {
            try {
                // The consumer gets the unit before the pop, so the caller receives the choice as
                // the picker closes.
                consumer?.invoke(entity)
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onGoToChild(entity: OrganizationTimeSheetEntity) {
            try {
                // A unit flagged as parent becomes the heading over its own children; otherwise
                // its parent heads the level.
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, entity)
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun onBackParent(entity: OrganizationTimeSheetEntity) {
            try {
                // When the parent is in the list, the level headed by that parent is shown.
                // Otherwise the unit is treated as top level, and its siblings sharing the same
                // parentID are shown with only it marked selected.
                if (listDataOriginal.any { it.organizationUnitID == entity.parentID }) {
                    val organizationParent = listDataOriginal.find { it.organizationUnitID == entity.parentID }
                    organizationParent?.apply {
                        listCurrentOrganization = getListCurrentOrganization(listDataOriginal, this)
                        adapter.setNewData(listCurrentOrganization)
                    }
                    return
                }
                listCurrentOrganization.clear()
                try {
                    // map is used only for its side effect of setting selected on every unit.
                    listDataOriginal.map {
                        it.selected = it.organizationUnitID == entity.organizationUnitID
                    }
                    listCurrentOrganization.addAll(listDataOriginal.filter { it.parentID == entity.parentID })
                } catch (e : Exception){
                    MISACommon.handleException(e)
                }
                adapter.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }
    /**
     * Returns the direct children of parent in list order, with only the one matching
     * currentOrganization marked selected. The result is empty when there are no children, and if
     * an exception is thrown it holds the children added so far.
     */
    private fun getAllChild(
        parent: OrganizationTimeSheetEntity,
        listAllOrganization: ArrayList<OrganizationTimeSheetEntity>
    ): ArrayList<OrganizationTimeSheetEntity> {
        val organizations = ArrayList<OrganizationTimeSheetEntity>()
        try {
            val children: List<OrganizationTimeSheetEntity> = listAllOrganization.filter {it.parentID == parent.organizationUnitID}
            for (temp in children) {
                temp.selected = temp.organizationUnitID == currentOrganization?.organizationUnitID
                organizations.add(temp)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return organizations
    }


    private fun initListener() {
        try {
             requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(dismissListener)

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(mActivity)
            // The adapter receives the full list, while setNewData gives it the level to display.
            adapter = OrganizationTimeSheetAdapter(mActivity, itemListener, listDataOriginal)
            adapter.setNewData(listCurrentOrganization)
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            requireView().findViewById<SearchView>(R.id.searchView).setTimeSearchDelay(250)
            requireView().findViewById<SearchView>(R.id.searchView).setOnTextChangeConsumer { search ->
                if (MISACommon.isNullOrEmpty(search)) {
                    adapter.searchMode = false
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                    adapter.setNewData(listCurrentOrganization)
                } else {
                    processSearch()
                }
            }
            } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Searches every unit, not just the current level. Both name and query are lowercased with the
     * default locale and passed through stripAcents, and a unit is kept when its name contains the
     * query; for example, the name "Sales" contains the query "AL" once both are lowercased.
     * Selection still follows currentOrganization.
     */
    private fun processSearch() {
        try {
            val listTempOrganization = ArrayList<OrganizationTimeSheetEntity>()

            listDataOriginal.forEach {
                val lowerCaseNameOrganization = it.organizationUnitName?.lowercase(Locale.getDefault())
                val nameOrganizationUtf = MISACommon.stripAcents(lowerCaseNameOrganization)
                // The query is read again from the search field for each unit rather than taken
                // from the text-change argument.
                val searchValue = requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString().lowercase(Locale.getDefault())
                val searchValueUtfProduct = MISACommon.stripAcents(searchValue)
                if (nameOrganizationUtf!!.contains(searchValueUtfProduct!!)) {
                    it.selected = it.organizationUnitID == currentOrganization?.organizationUnitID
                    listTempOrganization.add(it)
                }
            }
            adapter.searchMode = true
            // An empty result shows the no-data panel in place of the list.
            if (listTempOrganization.size == 0) {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            }
            adapter.setNewData(listTempOrganization)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            initListener()
            // IDs can arrive as Double, so they are compared as integer strings: 12.0 becomes
            // "12", which matches a list unit whose ID 12.0 is also cast and turned into "12".
            var currentId = currentOrganization?.organizationUnitID;
            var currentIdString  = if(currentId is Double){
                currentId.toInt().toString()
            }else{
                currentId.toString()
            }
            // Keep the current organization if it is in the list, otherwise fall back to the root one
            if(currentOrganization != null) {
                val mapOrganization = listDataOriginal.map {
                    (it.organizationUnitID as Double).toInt().toString()
                }
                if(mapOrganization.contains(currentIdString)){
                     currentOrganization = listDataOriginal.find { (it.organizationUnitID as Double).toInt().toString() ==  currentIdString.toString()  }
                }else{
                    // If the current ID is not in the list, the first unit whose parentID is null
                    // or empty is used, and failing that the first unit.
                    currentOrganization = listDataOriginal.firstOrNull {
                        it.parentID == null || it.parentID == ""
                    } ?: listDataOriginal.get(0)
                }
            }else{
                currentOrganization = listDataOriginal.firstOrNull {
                    it.parentID == null || it.parentID == ""
                } ?: listDataOriginal.get(0)
            }
            // Builds the starting level. If it comes out empty, the current unit is reset to the
            // root unit and the level is rebuilt.
            listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)

            if(listCurrentOrganization.isEmpty()){
                currentOrganization = listDataOriginal.firstOrNull {
                    it.parentID == null || it.parentID == ""
                } ?: listDataOriginal.get(0)
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }

            // Runs after listCurrentOrganization is assigned, because initRcv passes that list to
            // the adapter and the search consumer uses it.
            initSearchView()
            initRcv()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds one level: a heading plus its direct children. isParent equal to true, 1 or 1.0 makes
     * organizationCheck its own heading; otherwise its parent is the heading. If that parent is
     * not in listAll, the level becomes every unit sharing organizationCheck's parentID, with only
     * organizationCheck selected. For example, a child 5 under parent 2 gives [2, children of 2]
     * when 2 is present, and every unit whose parentID is 2, with 5 marked selected, when it is
     * absent.
     */
    private fun getListCurrentOrganization(
        listAll: ArrayList<OrganizationTimeSheetEntity>,
        organizationCheck: OrganizationTimeSheetEntity
    ): ArrayList<OrganizationTimeSheetEntity> {
        val listCurrent = ArrayList<OrganizationTimeSheetEntity>()
        try {
            // A child organization is shown under its parent, a parent organization under itself
            if (organizationCheck.isParent != true && organizationCheck.isParent != 1 && organizationCheck.isParent != 1.0
                && organizationCheck.parentID != null && organizationCheck.parentID != null
            ) {
                val organizationParent =
                    listAll.firstOrNull { (it.organizationUnitID == organizationCheck.parentID) }
                if (organizationParent != null) {
                    // The heading is marked selected only when it is the current organization, not
                    // merely because it heads the level.
                    organizationParent.selected = organizationParent.organizationUnitID ==
                            currentOrganization?.organizationUnitID
                    listCurrent.add(organizationParent)
                }
            } else {
                organizationCheck.selected = organizationCheck.organizationUnitID ==
                        currentOrganization?.organizationUnitID
                listCurrent.add(organizationCheck)
            }

            if(listCurrent.isEmpty()) {
                try {
                    listAll.map {
                        it.selected = it.organizationUnitID == organizationCheck.organizationUnitID
                    }
                    listCurrent.addAll(listAll.filter { it.parentID == organizationCheck.parentID })
                } catch (e: Exception){
                    MISACommon.handleException(e)
                }
            }else{
                // The heading is always at index 0, and its children follow it.
                val organizationParent = listCurrent[0]
                val allChild = getAllChild(organizationParent,listAll)
                listCurrent.addAll(allChild)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return listCurrent
    }

    override fun getPresenter(): ITimeSheetFullLevelOrganization.ITimeSheetFullLevelOrganizationPresenter {
        // The presenter shares the fragment's compositeDisposable.
        return TimeSheetFullLevelOrganizationPresenter(this,compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_organization_full
    }
}
