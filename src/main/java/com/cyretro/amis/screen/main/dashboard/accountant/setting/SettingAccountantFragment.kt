/*
 * Lets the user edit the accountant dashboard settings: organization unit, report time range, from
 * and to dates, and whether revenue is included. These settings live on a CacheAccountant object
 * that initView reads from preferences under "CACHE_ACCOUNTANT". Every control changes that one
 * cache in memory, and nothing is persisted until Save posts it on the default EventBus, writes it
 * back as JSON and finishes the activity. The unit list loads only when needed: showUnit asks the
 * presenter when the list is empty, and getOrganizationSuccess fills it, makes sure a valid unit
 * is selected and reopens the picker if asked. Each handler passes its exceptions to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.dashboard.accountant.setting

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.accountant.CacheAccountant
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_setting_accountant.*

import org.greenrobot.eventbus.EventBus

class SettingAccountantFragment :
    BaseFragment<ISettingAccountant.ISettingAccountantPresenter>(),
    ISettingAccountant.ISettingAccountantView {

    /**
     * Each call builds a new presenter with a fresh CompositeDisposable.
     */
    override fun getPresenter(): ISettingAccountant.ISettingAccountantPresenter =
        SettingAccountantPresenter(this, CompositeDisposable())

    override fun getLayoutId(): Int =
        R.layout.fragment_setting_accountant

    /**
     * Organizations last returned by the presenter; it stays empty until a non-empty load arrives,
     * and showUnit uses that emptiness to decide whether to fetch.
     */
    private var listAllOrganization = arrayListOf<OrganizationEntity>()
    /**
     * Assigned in initView, so every handler here assumes initView has run; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cache: CacheAccountant

    /**
     * Linear scan matching organizationUnitID against the cached unit: with IDs [A, B], a current
     * unit C returns true and a current unit B returns false. When there is no current unit, each
     * ID is compared against null.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        for (item in listAllOrganization) {
            if (item.organizationUnitID == cache.currentUnit?.organizationUnitID) return false
        }
        return true
    }

    override fun getOrganizationSuccess(
        listData: ArrayList<OrganizationEntity>?,
        isShowDialog: Boolean
    ) {
        try {
            // A null or empty result leaves the previous list and unit untouched and skips the
            // dialog, so an empty reload started by showUnit does not loop back into another
            // fetch.
            if (listData.isNullOrEmpty()) return
            listAllOrganization.clear()
            listAllOrganization.addAll(listData)
            // Falls back to the first organization when nothing is selected or the saved unit is
            // missing from the new list; otherwise the user's choice is kept and the label is not
            // rewritten.
            if (cache.currentUnit == null || currentOrganizationNotAvailable()) {
                cache.currentUnit = listAllOrganization[0]
                tvUnit.text = cache.currentUnit?.organizationUnitName
            }
            // isShowDialog is true when showUnit started the load; the list is now non-empty, so
            // showUnit opens the picker instead of fetching again.
            if (isShowDialog) {
                showUnit()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            cache = MISACommon.convertJsonToObject(
                AppPreferences.getString("CACHE_ACCOUNTANT").orEmpty(),
                CacheAccountant::class.java
            )
            // Local copy captured by the toggle listener below; each tap flips it and writes it
            // back, keeping it equal to cache.includeRevenue.
            var includeRevenue = cache.includeRevenue
            tvUnit.text = cache.currentUnit?.organizationUnitName
            tvTimeRangeReport.text = mActivity.getString(cache.timeRangeReport.title)
            setTextFromDateToDateFromCache()
            if (includeRevenue) {
                toggle.setImageResource(R.drawable.ic_swich_on)
            } else {
                toggle.setImageResource(R.drawable.ic_swich_off)
            }
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            lnFromDate.setOnClickListener {
                MISACommon.disableView(it)
                showDialogChooseDate()
            }
            lnToDate.setOnClickListener {
                MISACommon.disableView(it)
                showDialogChooseDate(false)
            }
            lnUnit.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
            lnTimeRangeReport.setOnClickListener {
                MISACommon.disableView(it)
                showPopupTimeRangeReport()
            }
            // Subscribers receive the same cache instance before it is serialised and the activity
            // closes. Back only pops the fragment and writes nothing to preferences.
            tvSave.setOnClickListener {
                MISACommon.disableView(it)
                EventBus.getDefault().post(cache)
                AppPreferences.setString("CACHE_ACCOUNTANT", MISACommon.convertObjectToJson(cache))
                navigator.finishActivity()
            }
            toggle.setOnClickListener {
                when (includeRevenue) {
                    true -> {
                        toggle.setImageResource(R.drawable.ic_swich_off)
                        includeRevenue = false
                    }
                    false -> {
                        toggle.setImageResource(R.drawable.ic_swich_on)
                        includeRevenue = true
                    }
                }
                cache.includeRevenue = includeRevenue
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds nine options in a fixed display order with CUSTOM last, and each code is later mapped
     * back through TimeFilterEnum.enumOf. The result is an ArrayList, which the cast in
     * showPopupTimeRangeReport relies on.
     */
    private fun getTimeRangeReportList(): List<ObjectPopup> =
        arrayListOf<ObjectPopup>().apply {
            add(
                ObjectPopup(
                    code = TimeFilterEnum.THIS_WEEK.code,
                    name = mActivity.getString(TimeFilterEnum.THIS_WEEK.title)

                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.LAST_WEEK.code,
                    name = mActivity.getString(TimeFilterEnum.LAST_WEEK.title)
                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.THIS_MONTH.code,
                    name = mActivity.getString(TimeFilterEnum.THIS_MONTH.title)

                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.LAST_MONTH.code,
                    name = mActivity.getString(TimeFilterEnum.LAST_MONTH.title)

                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.THIS_QUARTER.code,
                    name = mActivity.getString(TimeFilterEnum.THIS_QUARTER.title)
                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.LAST_QUARTER.code,
                    name = mActivity.getString(TimeFilterEnum.LAST_QUARTER.title)
                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.THIS_YEAR.code,
                    name = mActivity.getString(TimeFilterEnum.THIS_YEAR.title)

                )
            )

            add(
                ObjectPopup(
                    code = TimeFilterEnum.LAST_YEAR.code,
                    name = mActivity.getString(TimeFilterEnum.LAST_YEAR.title)

                )
            )
            add(
                ObjectPopup(
                    code = TimeFilterEnum.CUSTOM.code,
                    name = mActivity.getString(TimeFilterEnum.CUSTOM.title)
                )
            )
        }


    /**
     * Formats both cached dates as dd/MM/yyyy; a missing date passes null to DateTimeUtil.
     */
    fun setTextFromDateToDateFromCache() {
        tvFromDate.text = DateTimeUtil.convertDateToString(cache.fromDate?.time, "dd/MM/yyyy")
        tvToDate.text = DateTimeUtil.convertDateToString(cache.toDate?.time, "dd/MM/yyyy")
    }

    /**
     * The from-date row uses the default and the to-date row passes false, so the dialog starts
     * on the side that was tapped.
     */
    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        try {
            // The consumer overwrites both dates and refreshes their labels but leaves
            // cache.timeRangeReport and its label unchanged. A null fragmentManager throws at the
            // !!, and the catch below handles it.
            DialogChooseFromAndEndDate()
                .setChooseFromDate(isChooseFromDate)
                .setFromDate(cache.fromDate)
                .setToDate(cache.toDate)
                .setConsumer { fromDate, toDate ->
                    kotlin.run {
                        cache.fromDate = fromDate
                        cache.toDate = toDate
                        setTextFromDateToDateFromCache()
                    }
                }.show(fragmentManager!!)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showPopupTimeRangeReport() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // For CUSTOM, every change waits for the dialog consumer, so the range and its
                    // label switch only when the consumer delivers dates.
                    if (entity.code == TimeFilterEnum.CUSTOM.code) {
                        DialogChooseFromAndEndDate()
                            .setChooseFromDate(true)
                            .setFromDate(cache.fromDate)
                            .setToDate(cache.toDate)
                            .setConsumer { fromDate, toDate ->
                                cache.fromDate = fromDate
                                cache.toDate = toDate
                                setTextFromDateToDateFromCache()
                                tvTimeRangeReport.text =
                                    mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                                cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)

                            }.show(fragmentManager!!)
                    } else {
                        // Other presets take their dates from the enum. The labels are refreshed
                        // right after this call, so they show the new dates only if the callback
                        // has already run by then.
                        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fromDate, toDate ->
                            kotlin.run {
                                cache.fromDate = fromDate
                                cache.toDate = toDate
                            }
                        }
                        setTextFromDateToDateFromCache()
                        tvTimeRangeReport.text =
                            mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                        cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                    }
                }
            })
            popup.setData(getTimeRangeReportList() as ArrayList<ObjectPopup>)
            // Anchored to tvTimeRangeReport with END|BOTTOM gravity and pushed down by the _6sdp
            // dimension.
            popup.showAsDropDown(
                tvTimeRangeReport,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.END or Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showUnit() {
        try {
            // An empty list starts a fetch with isShowDialog true and returns;
            // getOrganizationSuccess calls back into this method once data arrives.
            if (listAllOrganization.isNullOrEmpty()) {
                mPresenter.getOrganization(true)
                return
            }
            navigator.addFragment(
                R.id.flRoot,
                FullLevelOrganizationFragment(listAllOrganization, cache.currentUnit) {
                    cache.currentUnit = it
                    tvUnit.text = cache.currentUnit?.organizationUnitName
                },
                true,
                0
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
