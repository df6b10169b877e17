/*
 * Shows one profile group, either as a grid of JSON records fetched through the presenter or as a
 * list of its child groups or visible fields. initView wires the RecyclerView, listeners and
 * title, then picks a mode from profileItem: grid groups call getData, and the presenter's answer
 * reaches onSuccessDataGroup, which fills adapterGrid through the shared GroupTypeGridViewHolder.
 * The year and quarter popups change currentYearFilter and currentPeriod. For "PerformanceReview"
 * they trigger a reload, while the "PaymentHistory" year popup only refilters the records already
 * loaded. Edits to child groups come back as SaveDataProfileEvent over EventBus, registered in
 * initView and unregistered in onDestroy.
 */
package com.cyretro.amis.screen.main.applist.profile.profilechild

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.ValueSearchPerf
import com.cyretro.amis.data.entities.profile.ConfigSortOrder
import com.cyretro.amis.data.entities.profile.CustomConfig
import com.cyretro.amis.data.entities.profile.DataGroupParam
import com.cyretro.amis.data.entities.profile.DependentData
import com.cyretro.amis.data.entities.profile.EGroupType
import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.ETypeEditGroup
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.entities.profile.GroupFieldConfig
import com.cyretro.amis.data.enums.ETextStyle
import com.cyretro.amis.events.SaveDataProfileEvent
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.string
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.applist.profile.adapter.ProfileItemAdapter
import com.cyretro.amis.screen.main.applist.profile.adapter.ProfileItemDetailAdapter
import com.cyretro.amis.screen.main.applist.profile.adapter.viewholder.GroupTypeGridViewHolder
import com.cyretro.amis.screen.main.applist.profile.addfamily.ProfileGridFragment
import com.cyretro.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ProfileChildFragment : BaseFragment<ProfileChildPresenter>(), IProfileChildContact.IProfileChildView {
    /**
     * Child-group list adapter created in initRvData; rvData's adapter is later replaced by
     * adapterItem or adapterGrid depending on the mode chosen in initView.
     */
    var adapter: ProfileItemAdapter? = null
    var adapterItem: ProfileItemDetailAdapter? = null
    /**
     * Last group returned in onSuccessDataGroup. processClickItemGrid falls back to profileItem
     * while this is still null, so the add button works before any response has arrived.
     */
    var groupConfig: GroupConfig? = null

    /**
     * The group this fragment shows, set only through newInstance; every mode decision in initView
     * and getData reads it.
     */
    var profileItem: GroupConfig? = null

    var adapterGrid: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Records from the last response; the year popup refilters from listDataGroupOrigin rather
     * than from the already filtered adapter items.
     */
    var listDataGroup = arrayListOf<JsonObject>()
    var listDataGroupOrigin = arrayListOf<JsonObject>()

    /**
     * Codes 1 to 4 are quarters and ALL_QUARTER (5) means no quarter filter. The same numbers
     * serve as popup item codes and as the value formatted into review_period.
     */
    object Period {
        const val FIRST_QUARTER = 1
        const val SECOND_QUARTER = 2
        const val THIRD_QUARTER = 3
        const val FOURTH_QUARTER = 4
        const val ALL_QUARTER = 5
    }

    /**
     * Calendar year taken when the fragment object is created; it is the starting filter and the
     * fallback when a chosen year option has no code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    private var currentPeriod = Period.ALL_QUARTER

    companion object {
        fun newInstance(profileItem: GroupConfig?): ProfileChildFragment {
            val fragment = ProfileChildFragment()
            fragment.profileItem = profileItem
            return fragment
        }
    }

    /**
     * One binder shared by every grid response: onSuccessDataGroup overwrites its consumer,
     * keyMap, groupConfig and listItemPaymentPeriod each time, and showFilterYear also resets
     * listItemPaymentPeriod.
     */
    val holder = GroupTypeGridViewHolder()
    private var dependentDatas: java.util.ArrayList<DependentData>? = null

    /**
     * Copied from the application-wide layoutConfig at construction; it stays null when
     * layoutConfig is null.
     */
    init {
        dependentDatas = AMISApplication.layoutConfig?.dependentDatas
    }

    /**
     * initRvData runs first so the child-group branch below has an adapter to fill (setNewData on
     * a null adapter does nothing). Everything here uses getView()!!, so it must run after the
     * layout is inflated. Any exception is caught and passed to the common handler.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)

            initRvData()
            initListener()
            initData()

            // Both year labels start at the current filter year; tvYear belongs to the
            // PaymentHistory filter and tvYearRate to the PerformanceReview filter.
            getView()!!.findViewById<AppCompatTextView>(R.id.tvYear).text = getString(R.string.choose_year, currentYearFilter.toString())
            getView()!!.findViewById<AppCompatTextView>(R.id.tvYearRate).text = getString(R.string.choose_year, currentYearFilter.toString())
            currentPeriod = Period.ALL_QUARTER

            // currentPeriod has just been reset to ALL_QUARTER, so this shows "All" here; the else
            // branch mirrors the labelling used after a popup choice.
            getView()!!.findViewById<AppCompatTextView>(R.id.tvPeriod).text = if (currentPeriod == Period.ALL_QUARTER) {
                getString(R.string.All)
            } else {
                String.format(getString(R.string.review_period), currentPeriod)
            }

            // Only PerformanceReview shows the year and quarter selectors; rlChooseYear is not set
            // here but in onSuccessDataGroup, once records exist.
            if (profileItem?.groupConfigCode == "PerformanceReview") {
                getView()!!.findViewById<View>(R.id.vLineBelowPeriod).visibility = View.VISIBLE
                getView()!!.findViewById<RelativeLayout>(R.id.rlChooseYearPeriod).visibility = View.VISIBLE
                getView()!!.findViewById<RelativeLayout>(R.id.rlPeriod).visibility = View.VISIBLE
            } else {
                getView()!!.findViewById<View>(R.id.vLineBelowPeriod).visibility = View.GONE
                getView()!!.findViewById<RelativeLayout>(R.id.rlChooseYearPeriod).visibility = View.GONE
                getView()!!.findViewById<RelativeLayout>(R.id.rlPeriod).visibility = View.GONE
            }

            // Grid groups show the add button only when typeEditGroup equals ETypeEditGroup.ALLOW,
            // then start loading their records.
            if (profileItem?.groupType == EGroupType.GRID.value) {
                val isShow = profileItem?.typeEditGroup == ETypeEditGroup.ALLOW.value
                val btnAdd = getView()!!.findViewById<AppCompatImageView>(R.id.ivAdd)
                if (isShow) {
                    btnAdd.visible()
                } else {
                    btnAdd.hide()
                }
                getData()
            } else {
                getView()!!.findViewById<AppCompatImageView>(R.id.ivAdd).hide()
                // A non-grid group without children shows its own fields read-only, keeping only
                // fields whose isVisible is exactly true (null counts as hidden), and replaces the
                // child-group adapter on rvData.
                if (profileItem?.listGroupConfigChild.isNullOrEmpty()) {
                    adapterItem = ProfileItemDetailAdapter(mActivity)
                    adapterItem?.isEdit = false
                    adapterItem?.setData(profileItem?.groupFieldConfigs?.filter { it.isVisible == true } as ArrayList<GroupFieldConfig>)
                    getView()!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapterItem
                    getView()!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
                } else {
                    // A non-grid group with children lists them in the adapter set up by
                    // initRvData.
                    adapter?.setNewData(profileItem?.listGroupConfigChild)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ProfileChildPresenter {
        return ProfileChildPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_child
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * For each child whose groupConfigID matches the saved group's, copies over the saved
     * groupFieldConfigs, then reloads the list so rows show the new values.
     */
    @Subscribe
    fun onSaveDataProfileEvent(event: SaveDataProfileEvent) {
        try {
            profileItem?.listGroupConfigChild?.forEach {
                if (it.groupConfigID == event.GroupConfig?.groupConfigID) {
                    it.groupFieldConfigs = event.GroupConfig?.groupFieldConfigs
                }
            }
            adapter?.setNewData(profileItem?.listGroupConfigChild)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wraps profileItem in a one-item list and sets isExpand = true on profileItem itself; a null
     * profileItem sends an empty list. PerformanceReview also sends the current quarter and year,
     * e.g. ValueSearchPerf(5, 2024) for all quarters of 2024.
     */
    private fun getData() {
        try {
            val arrItem = arrayListOf<GroupConfig>()
            profileItem?.apply {
                isExpand = true
                arrItem.add(this)
            }
            if (profileItem?.groupConfigCode == "PerformanceReview") {
                mPresenter.getDataGroup(DataGroupParam(arrItem, ValueSearchPerf(currentPeriod, currentYearFilter)))
            } else {
                mPresenter.getDataGroup(DataGroupParam(arrItem))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the quarter popup options with "All" first, then quarters 1 to 4. Their codes equal
     * the Period constants, so a choice can be compared directly with currentPeriod.
     */
    private fun getPeriod(): ArrayList<ObjectPopup> {
        val list = arrayListOf<ObjectPopup>()
        list.add(
            ObjectPopup(
                code = Period.ALL_QUARTER,
                name = mActivity.getString(R.string.All)
            )
        )
        list.add(
            ObjectPopup(
                code = Period.FIRST_QUARTER,
                name = String.format(getString(R.string.review_period), Period.FIRST_QUARTER)
            )
        )
        list.add(
            ObjectPopup(
                code = Period.SECOND_QUARTER,
                name = String.format(getString(R.string.review_period), Period.SECOND_QUARTER)
            )
        )
        list.add(
            ObjectPopup(
                code = Period.THIRD_QUARTER,
                name = String.format(getString(R.string.review_period), Period.THIRD_QUARTER)
            )
        )
        list.add(
            ObjectPopup(
                code = Period.FOURTH_QUARTER,
                name = String.format(getString(R.string.review_period), Period.FOURTH_QUARTER)
            )
        )
        return list
    }

    /**
     * Maps a month to its quarter, e.g. 5 gives SECOND_QUARTER and 11 gives FOURTH_QUARTER; any
     * value outside 1 to 12, such as 0 or 13, gives ALL_QUARTER.
     */
    private fun getPeriodByMonth(mouth: Int): Int {
        return when {
            arrayListOf(1, 2, 3).contains(mouth) -> Period.FIRST_QUARTER
            arrayListOf(4, 5, 6).contains(mouth) -> Period.SECOND_QUARTER
            arrayListOf(7, 8, 9).contains(mouth) -> Period.THIRD_QUARTER
            arrayListOf(10, 11, 12).contains(mouth) -> Period.FOURTH_QUARTER
            else -> Period.ALL_QUARTER
        }
    }

    private fun initData() {
        try {
            getView()!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = profileItem?.groupConfigName
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Disables the tapped view through disableView, then closes the host: it finishes a
     * ProfileDetailActivity and sends a back press to any other activity.
     */
    private val backListener: View.OnClickListener = View.OnClickListener {
        try {
            MISACommon.disableView(it)
            if (mActivity is ProfileDetailActivity) {
                mActivity.finish()
            } else {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            getView()!!.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(backListener)
            // The add button opens the grid editor with isAdd true and no record.
            getView()!!.findViewById<AppCompatImageView>(R.id.ivAdd).onClick {
                processClickItemGrid(true)
            }
            getView()!!.findViewById<RelativeLayout>(R.id.rlPeriod).onClick {
                processChoosePeriod()
            }
            getView()!!.findViewById<RelativeLayout>(R.id.rlChooseYearPeriod).onClick {
                processChooseYearPeriod()
            }
            getView()!!.findViewById<RelativeLayout>(R.id.rlChooseYear).onClick {
                processChooseYear()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Row taps on child groups go to processClickItem.
            adapter = ProfileItemAdapter(mActivity) {
                processClickItem(it)
            }
            getView()!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            getView()!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //region process
    private fun processChoosePeriod() {
        try {
            showFilterPeriod()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseYear() {
        try {
            showFilterYear()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseYearPeriod() {
        try {
            showFilterYearPeriod()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processClickItem(item: GroupConfig?) {
        try {
            // When isMisa returns false and the tapped child is a grid group, a nested
            // ProfileChildFragment is pushed into flRoot. Otherwise ProfileDetailActivity starts
            // with all current rows as JSON under "GroupConfigArray" and the tapped group under
            // "GroupConfig"; an extra is null when its source is null.
            if (!MISACommon.isMisa() && (item?.groupType == EGroupType.GRID.value)) {
                navigator.addFragment(
                    R.id.flRoot,
                    newInstance(item)
                )
            } else {
                navigator.startActivity(
                    Intent(
                        mActivity,
                        ProfileDetailActivity::class.java
                    )
                        .putExtra("GroupConfigArray", adapter?.data?.let { MISACommon.convertObjectToJson(it) })
                        .putExtra("GroupConfig", item?.let { MISACommon.convertObjectToJson(it) })
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * isAdd is true from the add button and false from a record tap, which also passes the record
     * and its index. EStateMaster.ADD is sent in both cases. The editor's callback reloads through
     * getData only when its first argument is true, and its second argument is ignored.
     */
    private fun processClickItemGrid(isAdd: Boolean, jsonObject: JsonObject? = null, pos: Int? = null) {
        try {
            if (groupConfig == null) {
                groupConfig = profileItem
            }
            navigator.addFragment(
                R.id.flRoot,
                ProfileGridFragment.newInstance(groupConfig, isAdd, jsonObject, EStateMaster.ADD.value, { isRefresh, _ ->
                    if (isRefresh) {
                        getData()
                    }
                }, pos)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //endregion
    private fun showFilterPeriod() {
        try {
            var popup = FilterOptionPopup(mActivity).apply {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Reacts only to a different quarter. A null code becomes 0, which matches
                        // no Period constant, so the label shows review_period formatted with 0.
                        // The new quarter is then sent to the server through getData.
                        if (currentPeriod != entity.code) {
                            currentPeriod = entity.code ?: 0
                            getView()!!.findViewById<AppCompatTextView>(R.id.tvPeriod).text = if (currentPeriod == Period.ALL_QUARTER) {
                                getString(R.string.All)
                            } else {
                                String.format(getString(R.string.review_period), currentPeriod)
                            }
                            getData()
                            adapterGrid.notifyDataSetChanged()
                        }
                    }

                }
                // The third argument selects bold text for the options; the year-only popup omits
                // it.
                this.setData(getPeriod(), true, ETextStyle.Bold.int)
            }
            // Drops down under tvPeriod, offset by the _6sdp dimension, and dims the screen behind
            // once shown.
            popup.showAsDropDown(getView()!!.findViewById<AppCompatTextView>(R.id.tvPeriod), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterYear() {
        try {
            var popupMenu = FilterOptionPopup(mActivity).apply {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // PaymentHistory year filter with no server call. It resets listDataGroup
                        // to listDataGroupOrigin and keeps records whose SalaryDate, passed
                        // through toDate("yyyy"), contains the chosen year as text; choosing 2023
                        // keeps records whose converted SalaryDate contains "2023".
                        if (currentYearFilter != entity.code) {
                            currentYearFilter = entity.code ?: defaultYearFilter
                            getView()!!.findViewById<AppCompatTextView>(R.id.tvYear).text = getString(R.string.choose_year, currentYearFilter.toString())
                            listDataGroup = listDataGroupOrigin
                            adapterGrid.items = (listDataGroup.filter { it.get("SalaryDate").string().toDate("yyyy").contains(currentYearFilter.toString()) })
                            // Keeps the holder's record list in step with what the grid shows.
                            holder.listItemPaymentPeriod = adapterGrid.items as ArrayList<JsonObject>
                            adapterGrid.notifyDataSetChanged()
                        }
                    }
                }
                // Year choices come from the presenter's getYearOptions.
                this.setData(mPresenter.getYearOptions(), true)

            }
            popupMenu.showAsDropDown(getView()!!.findViewById<AppCompatTextView>(R.id.tvYear), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popupMenu)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterYearPeriod() {
        try {
            var popupMenu = FilterOptionPopup(mActivity).apply {
                this.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.height = ViewGroup.LayoutParams.WRAP_CONTENT
                this.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // PerformanceReview year filter: unlike showFilterYear it reloads from the
                        // server through getData with the new year and the current quarter, and
                        // updates tvYearRate instead of tvYear.
                        if (currentYearFilter != entity.code) {
                            currentYearFilter = entity.code ?: defaultYearFilter
                            getView()!!.findViewById<AppCompatTextView>(R.id.tvYearRate).text = getString(R.string.choose_year, currentYearFilter.toString())
                            getData()
                            adapterGrid.notifyDataSetChanged()
                        }

                    }
                }
                this.setData(mPresenter.getYearOptions(), true, ETextStyle.Bold.int)

            }
            popupMenu.showAsDropDown(getView()!!.findViewById<AppCompatTextView>(R.id.tvYearRate), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popupMenu)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Keeps a non-null response as groupConfig, which later record edits and the add button use.
     */
    override fun onSuccessDataGroup(response: GroupConfig?) {
        try {
            response?.let {
                groupConfig = it
            }
            // No records: shows lnNoData, empties the grid and returns before the holder, sorting
            // or rvData's adapter are touched.
            if (response?.dataGroupConfig.isNullOrEmpty()) {
                getView()!!.findViewById<LinearLayout>(R.id.lnNoData).visible()
                adapterGrid.items = arrayListOf<JsonObject>()
                adapterGrid.notifyDataSetChanged()
                return
            }

            // The year selector appears only for PaymentHistory, and only when the response has
            // records.
            getView()!!.findViewById<RelativeLayout>(R.id.rlChooseYear).visibility = if (response?.groupConfigCode == "PaymentHistory") {
                View.VISIBLE
            } else {
                View.GONE
            }

            getView()!!.findViewById<LinearLayout>(R.id.lnNoData).gone()
            // Tapping a record sets "isSelect" to true on that JsonObject, then opens it for
            // editing with its index in groupConfig's dataGroupConfig; indexOf gives -1 when it is
            // not found there.
            holder.consumer = {
                it?.addProperty("isSelect", true)
                processClickItemGrid(false, it, groupConfig?.dataGroupConfig?.indexOf(it))
            }
            // Chooses the grid columns. It uses extraMobileFields from the customConfig JSON when
            // that config and its list are non-empty. Otherwise it uses each groupFieldConfig's
            // displayField, skipping nulls.
            if (response?.customConfig.isNullOrEmpty()) {
                val keyMap = arrayListOf<String>()
                response?.groupFieldConfigs?.mapNotNullTo(keyMap) { it.displayField }
                holder.keyMap = keyMap
            } else {
                val customConfig = response?.customConfig?.let { MISACommon.convertJsonToObject(it, CustomConfig::class.java) }
                if (customConfig?.extraMobileFields.isNullOrEmpty()) {
                    val keyMap = arrayListOf<String>()
                    response?.groupFieldConfigs?.mapNotNullTo(keyMap) { it.displayField }
                    holder.keyMap = keyMap
                } else {
                    holder.keyMap = customConfig?.extraMobileFields
                }
            }
            holder.groupConfig = response
            // Binds every JsonObject item in adapterGrid to the shared holder; this runs on each
            // non-empty response.
            adapterGrid.register(
                JsonObject::class.java,
                holder
            )
            // configSortOrder is a JSON list, and only its first entry is used. Records are sorted
            // descending by that field's string value, but only when the first record has the
            // field. Records lacking it compare as "" and end up last. The comparison is by text,
            // so "2024-01" comes before "2023-12", but "9" also comes before "10".
            val configs = response?.configSortOrder
            if (!configs.isNullOrEmpty()) {
                val type = object : TypeToken<ArrayList<ConfigSortOrder>>() {}.type
                val listConfigSortOrder = MISACommon.convertJsonToList<ConfigSortOrder>(configs, type)
                val configSortOrder = listConfigSortOrder?.firstOrNull()
                val firstConfigSort = response?.dataGroupConfig?.firstOrNull()?.get(configSortOrder?.fieldName)
                if (firstConfigSort != null) {
                    response?.dataGroupConfig?.sortByDescending { jsonObject ->
                        if (jsonObject?.get(configSortOrder?.fieldName) != null) {
                            jsonObject.get(
                                configSortOrder?.fieldName
                            ).string()
                        } else {
                            ""
                        }
                    }
                }
            }
            // EmployeeTraining records are re-sorted newest first by parsed EndDate, replacing any
            // order from configSortOrder; records whose EndDate is missing or parses to null sort
            // last.
            if (response?.groupConfigCode == "EmployeeTraining") {
                response.dataGroupConfig?.sortByDescending {
                    it.get("EndDate")?.string()?.let { endDate -> DateTimeUtil.convertStringToDate(endDate) }
                }
            }
            // Both fields end up referring to the response's list, or to separate empty lists when
            // it is null.
            listDataGroup = response?.dataGroupConfig ?: arrayListOf()
            listDataGroupOrigin = response?.dataGroupConfig ?: arrayListOf()
            // PaymentHistory starts out showing only records that match the current filter year,
            // by the same SalaryDate test as showFilterYear; other groups show every record.
            if (response?.groupConfigCode == "PaymentHistory") {
                adapterGrid.items = (listDataGroup.filter { it.get("SalaryDate").string().toDate("yyyy").contains(currentYearFilter.toString()) })
            } else {
                adapterGrid.items = listDataGroup
            }

            holder.listItemPaymentPeriod = adapterGrid.items as ArrayList<JsonObject>

            // Attaching adapterGrid here replaces the child-group adapter set on rvData in
            // initRvData.
            getView()!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapterGrid
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
