/*
 * Lets the user browse an organization unit tree one level at a time and returns the chosen unit
 * through callbacks. The flat list of units is parsed with Gson from a cached string; when that
 * string is empty, the presenter's getAllOU is called instead, and onSuccessAllOU writes the
 * result back to the cache. getListCurrentOrganization builds each visible level as a head unit
 * followed by its direct children, and the item listener rebuilds that level when the user moves
 * up or down. Typing in the search view replaces the level with a flat list of name matches, and
 * clearing the text restores the level. Before any list is shown, each unit's selected flag is
 * recomputed from currentOrganization.
 */
package com.cyretro.amis.screen.common

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.process.chooseemployee.organizationdialog.IOrganizationContract
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.OrganizationAdapter
import com.cyretro.amis.screen.process.chooseemployee.organizationdialog.OrganizationPresenter
import java.lang.reflect.Type
import java.util.Locale

/**
 * A row click calls consumer with the unit and consumerHaveUnitAll with the unit and false. The
 * all-units row calls consumerHaveUnitAll with a blank OrganizationEntity and true.
 */
class FullLevelOrganizationFragment(
    var currentOrganization: OrganizationEntity? = null,
    var consumerHaveUnitAll: ((OrganizationEntity, Boolean) -> Unit)? = null,
    var consumer: ((OrganizationEntity) -> Unit)? = null,
) : BaseFragment<IOrganizationContract.IOrganizationPresenter>(),
    IOrganizationContract.IOrganizationView {
    var adapter: OrganizationAdapter? = null
    var isFromProcess = false
    var isAllUnitSelected = false
    /**
     * Flat list of every unit. Parent lookup, child lookup and search all scan it.
     */
    var listDataOriginal: ArrayList<OrganizationEntity> = arrayListOf()
    /**
     * The level on screen. Its first element is the head unit and the rest are that unit's direct
     * children.
     */
    var listCurrentOrganization =
        arrayListOf<OrganizationEntity>()

    /**
     * Các xử lý về sự kiện
     */
    private var itemListener = object : OrganizationAdapter.ItemListener {
        // Both callbacks run before the keyboard is hidden and the fragment is popped, so either
        // callback, or both, may be set.
        override fun onClickItem(entity: OrganizationEntity) {
            try {
                consumer?.invoke(entity)
                consumerHaveUnitAll?.invoke(entity, false)
                MISACommon.hideSoftKeyboard(mActivity)
                fragmentManager?.popBackStack()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // Finds the parent by matching its organizationUnitID to entity.parentID. If no unit
        // matches, the level on screen stays as it is.
        override fun onBackParent(entity: OrganizationEntity) {
            try {
                var parent: OrganizationEntity? = null
                for (it in listDataOriginal) {
                    if (it.organizationUnitID == entity.parentID) {
                        parent = it
                        break
                    }
                }
                parent?.let {
                    listCurrentOrganization = getListCurrentOrganization(listDataOriginal, it)
                    adapter?.setNewData(listCurrentOrganization)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        // If entity counts as a parent, the new level is entity plus its children. Otherwise it is
        // entity's own parent plus that parent's children.
        override fun onGoToChild(entity: OrganizationEntity) {
            try {
                listCurrentOrganization = getListCurrentOrganization(listDataOriginal, entity)
                adapter?.setNewData(listCurrentOrganization)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Hàm thoát fragment
     */
    private val dismissListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            fragmentManager?.popBackStack()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getListCurrentOrganization(
        listAllOrganization: ArrayList<OrganizationEntity>,
        organizationCheck: OrganizationEntity
    ): ArrayList<OrganizationEntity> {
        // The list stays empty when the head cannot be resolved. Then list[0] throws, the
        // exception is handled, and the empty list is returned; initData checks for that empty
        // result.
        val list = arrayListOf<OrganizationEntity>()
        try {
            // The isParent flag is compared in its Boolean, Int and Double forms so any of them
            // matches. A unit with no parent ID is also treated as a head.
            if (organizationCheck.isParent == true
                || organizationCheck.isParent == 1
                || organizationCheck.isParent == 1.0
                || organizationCheck.parentID == null
                || organizationCheck.parentID == "00000000-0000-0000-0000-000000000000"
            ) {
                organizationCheck.selected = isShownSelected(organizationCheck)
                list.add(organizationCheck)
            } else {
                // Tìm cha
                var parent: OrganizationEntity? = null
                // A child unit is not shown as a head. The level it belongs to is built under its
                // parent instead.
                for (org in listAllOrganization) {
                    if (org.organizationUnitID == organizationCheck.parentID) {
                        parent = org
                        break
                    }
                }
                parent?.let {
                    it.selected = isShownSelected(it)
                    list.add(it)
                }
            }

            // Only direct children are added, so each screen shows exactly one level below the
            // head.
            list.addAll(getAllChild(list[0], listAllOrganization))

            return list
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return list
    }

    /**
     * Example: outside process mode, with currentOrganization holding ID "A", only the unit with
     * ID "A" is marked. In process mode with all units selected, no unit is marked.
     */
    private fun isShownSelected(org: OrganizationEntity) =
        !(isFromProcess && isAllUnitSelected) && org.organizationUnitID == currentOrganization?.organizationUnitID

    /**
     * Scans the whole list in order and keeps its order. It also sets selected on the shared
     * entities, so the flags also change in listDataOriginal.
     */
    private fun getAllChild(
        parent: OrganizationEntity,
        listAllOrganization: ArrayList<OrganizationEntity>
    ): ArrayList<OrganizationEntity> {
        val list = arrayListOf<OrganizationEntity>()
        try {
            for (org in listAllOrganization) {
                if (org.parentID == parent.organizationUnitID) {
                    org.selected = isShownSelected(org)
                    list.add(org)
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return list
    }

    override fun initView(view: View) {
        try {
            // Lấy dữ liệu đơn vị từ cache
            val stringOrganizationJson = MISACache.getInstance().getString("KEY_CACHE_LIST_ORGANIZATION", "")
            if (stringOrganizationJson.isNullOrEmpty()) {
                mPresenter.getAllOU()
            } else {
                // TypeToken keeps the generic element type so Gson builds OrganizationEntity
                // objects rather than maps.
                val type: Type = object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                listDataOriginal =
                    Gson().fromJson(stringOrganizationJson, type)


                // initData must run before initRcv so that listCurrentOrganization is filled when
                // the new adapter receives it. The adapter is still null at this point, so
                // setNewData inside initData has no effect here.
                initData()
            }
            initListener()

            // khu vực tìm kiếm
            initSearchView()

            // Khởi tạo danh sách đơn vị
            initRcv()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_organization_full
    }

    override fun getPresenter(): IOrganizationContract.IOrganizationPresenter {
        // The presenter gets this fragment as its view and shares compositeDisposable with it.
        return OrganizationPresenter(this, compositeDisposable)
    }

    private fun initData() {
        try {
            // With no unit passed in, the first unit in the list becomes the current one.
            if (currentOrganization == null) {
                currentOrganization = listDataOriginal[0]
            }

            listCurrentOrganization =
                getListCurrentOrganization(listDataOriginal, currentOrganization!!)

            // An empty level means the current unit's parent was not found. The view falls back to
            // the first unit.
            if (listCurrentOrganization.isEmpty()) {
                currentOrganization = listDataOriginal[0]
                listCurrentOrganization =
                    getListCurrentOrganization(listDataOriginal, currentOrganization!!)
            }

            // The all-units row appears only in process mode. It is shown bold and blue with a
            // check icon when all units are selected, and plain black without the icon otherwise.
            if (isFromProcess) {
                requireView().findViewById<LinearLayout>(R.id.lnAllUnit).visibility = View.VISIBLE

                if (isAllUnitSelected) {
                    context?.let {
                        requireView().findViewById<TextView>(R.id.tvAllUnit)
                            .setTextColor(it.getColor(R.color.colorPrimaryBlue))
                    }
                    requireView().findViewById<TextView>(R.id.tvAllUnit)
                        .setTypeface(null, Typeface.BOLD)
                    requireView().findViewById<AppCompatImageView>(R.id.ivSelectedAllUnit).visibility = View.VISIBLE
                } else {
                    context?.let {
                        requireView().findViewById<TextView>(R.id.tvAllUnit)
                            .setTextColor(it.getColor(R.color.black))
                    }
                    requireView().findViewById<TextView>(R.id.tvAllUnit)
                        .setTypeface(null, Typeface.NORMAL)
                    requireView().findViewById<AppCompatImageView>(R.id.ivSelectedAllUnit).visibility = View.INVISIBLE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnAllUnit).visibility = View.GONE
            }

            // This matters when initData runs from onSuccessAllOU, after initRcv has already
            // created the adapter.
            adapter?.setNewData(listCurrentOrganization)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(dismissListener)

            // The fragment is popped before the callback, and the callback receives an empty
            // entity with true.
            requireView().findViewById<LinearLayout>(R.id.lnAllUnit)
                .setOnClickListener {
                    MISACommon.hideSoftKeyboard(mActivity)
                    fragmentManager?.popBackStack()
                    consumerHaveUnitAll?.invoke(OrganizationEntity(), true)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     *Khởi tạo rcv
     */
    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager =
                LinearLayoutManager(mActivity)

            // The adapter also gets the full unit list. isFromProcess is copied once, so later
            // changes to the field do not reach the adapter.
            adapter =
                OrganizationAdapter(mActivity, itemListener, listDataOriginal)
            adapter?.isFromProcess = isFromProcess

            adapter?.setNewData(listCurrentOrganization)
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter =
                adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lý riêng về SearchView: Lắng nghe thay đổi text
     */
    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView)
                .setHint(R.string.search_unit_organization)

            // Text changes are passed to SearchTextConsumer with the 250 delay set here.
            requireView().findViewById<SearchView>(R.id.searchView)
                .setTimeSearchDelay(250)
            requireView().findViewById<SearchView>(R.id.searchView)
                .setOnTextChangeConsumer(SearchTextConsumer())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private inner class SearchTextConsumer : (String) -> Unit {
        override fun invoke(s: String) {
            onTextChanged(s)
        }

        /**
         * Bắt sự kiện lắng nghe txt thay đổi
         */
        private fun onTextChanged(s: String) {
            // Empty text leaves search mode, hides the no-data panel, restores the all-units row
            // for process mode and shows the browsed level again.
            if (MISACommon.isNullOrEmpty(s)) {
                adapter?.searchMode = false

                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnAllUnit).visibility =
                    if (isFromProcess) View.VISIBLE else View.GONE
                adapter?.setNewData(listCurrentOrganization)
            } else {
                // The all-units row is hidden while a query is active.
                requireView().findViewById<LinearLayout>(R.id.lnAllUnit).visibility = View.GONE
                processSearch()
            }
        }
    }

    /**
     * Hàm thực hiện tìm kiếm
     */
    private fun processSearch() {
        try {
            val listDataSearch = arrayListOf<OrganizationEntity>()

            // Each name and the query are lowercased with the default locale and passed through
            // stripAcents, then compared by substring. The query is read from the view again for
            // every unit.
            for (item in listDataOriginal) {
                val textIgnore =
                    MISACommon.stripAcents(item.organizationUnitName?.lowercase(Locale.getDefault()))!!
                val nameIgnore = MISACommon.stripAcents(
                    (requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.toString())
                        .lowercase(Locale.getDefault())
                )!!

                // Matches come from every level of the tree, so results are flat and ignore the
                // hierarchy.
                if (textIgnore.contains(nameIgnore)) {
                    item.selected = isShownSelected(item)
                    listDataSearch.add(item)
                }
            }

            // Đánh mode search
            adapter?.searchMode = true

            // Zero matches show the no-data panel. The adapter is still given the empty list.
            if (listDataSearch.size == 0)
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
            else
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
            adapter?.setNewData(listDataSearch)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lý sự kiện khi có dữ liệu
     */
    override fun onSuccessAllOU(listAllOU: ArrayList<OrganizationEntity>?) {
        try {
            // A non-empty response replaces the list and is stored in the cache as JSON. A null or
            // empty response keeps the existing list, but initData still runs.
            if (listAllOU != null && listAllOU.size > 0) {
                listDataOriginal = listAllOU
                MISACache.getInstance().putString(
                    "KEY_CACHE_LIST_ORGANIZATION",
                    ContextCommon.convertJsonToString(listDataOriginal)
                )
            }

            initData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
