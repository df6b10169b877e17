package com.cyretro.amis.screen.main.dashboard

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import kotlinx.android.synthetic.main.fragment_setting_report_filter.*

/** The page shared by the revenue and HR-summary settings: option rows and the unit row with its chooser. */
abstract class ReportFilterSettingFragment<P : IBasePresenter> : BaseFragment<P>() {
    private val organizations = arrayListOf<OrganizationEntity>()

    /** The unit kept in the page's filter. */
    protected abstract var unit: OrganizationEntity?

    override fun getLayoutId(): Int = R.layout.fragment_setting_report_filter

    /** The unit row shows the kept unit, else the company the report covers (the stored default unit); a tap loads the units once ([load]), then lists them. */
    protected fun unitRow(load: () -> Unit) {
        tvUnit.text = (unit ?: AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")?.let { MISACommon.convertJsonToObject(it, OrganizationEntity::class.java) })?.organizationUnitName
        lnUnit.setOnClickListener { if (organizations.isEmpty()) load() else showUnit() }
    }

    /** A row shows the chosen option of [options] (the saved one or its default) and keeps it; a tap lists them and keeps the one picked ([keep]). */
    protected fun choose(row: View, value: TextView, options: () -> ArrayList<ObjectPopup>, keep: (ObjectPopup) -> Unit) {
        options().firstOrNull { it.selected == true || it.isSelected }?.let { value.text = it.display; keep(it) }
        row.setOnClickListener {
            val popup = FilterOptionPopup(mActivity)
            popup.setData(options())
            popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    keep(entity)
                    value.text = entity.display
                }
            })
            popup.showAsDropDown(value)
        }
    }

    /** The units loaded: kept, and listed when the row asked for them. */
    protected fun unitsLoaded(listOrganization: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        if (listOrganization.isNullOrEmpty()) return
        organizations.clear()
        organizations.addAll(listOrganization)
        if (isShowDialog) showUnit()
    }

    private fun showUnit() {
        navigator.addFragment(R.id.flRoot, FullLevelOrganizationFragment(organizations, unit) {
            unit = it
            tvUnit.text = it.organizationUnitName
        }, true, 0)
    }
}
