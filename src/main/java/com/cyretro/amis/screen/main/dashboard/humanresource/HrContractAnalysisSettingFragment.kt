/*
 * Loads a cached contract-analysis setting from app preferences, lets the user change its
 * organization unit and statistic type, and writes it back on save. The organization list and the
 * save callback are set on the instance through newInstance rather than the bundle. The picker
 * callback and the tab listener both change the same object read in initView. Nothing is stored
 * until the save button is pressed, and going back drops the edits.
 */
package com.cyretro.amis.screen.main.dashboard.humanresource

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TabCustomize2
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import kotlinx.android.synthetic.main.fragment_hr_contract_analysis_setting.view.*

class HrContractAnalysisSettingFragment : BaseFragment<BaseEmptyPresenter>() {

    private var listAllOrg: ArrayList<OrganizationEntity>? = null
    private var saveConsumer: (() -> Unit)? = null

    override fun initView(view: View) {
        // Every listener below edits this one object, and tvSaveReport writes it back under the
        // same preferences key.
        val analysis = MISACommon.convertJsonToObject(AppPreferences.getString("CACHE_HR_CONTRACT_ANALYSIS")
                ?: "", CacheHrContractAnalysis::class.java)

        view.icBack.setOnClickListener {
            navigator.popFragment()
        }

        view.lnOrg.setOnClickListener {
            // The picker starts at the currently stored unit and gets an empty list when no
            // organization list was set. Its callback updates both the cached object and the
            // label.
            navigator.addFragment(R.id.frRooot, FullLevelOrganizationFragment(listAllOrg
                    ?: arrayListOf(), OrganizationEntity(organizationUnitID = analysis.organizationUnitId, organizationUnitName = analysis.organizationUnitName), {
                analysis.organizationUnitId = it.organizationUnitID
                analysis.organizationUnitName = it.organizationUnitName
                view.tvOrg.text = analysis.organizationUnitName
            }))
        }

        view.tvOrg.text = analysis.organizationUnitName

        view.tab.setUpTab(arrayListOf(view.context.getString(R.string.contract_type),
                view.context.getString(R.string.contract_deadline)))
        // Tab positions are zero-based, the stored statistic type starts at 1
        view.tab.tabSelectedConsumer = {
            analysis.statisticType = it + 1
        }
        // Example: a stored statistic type of 2 selects tab index 1.
        view.tab.setCurrentIndex(analysis.statisticType - 1)

        view.tvSaveReport.setOnClickListener {
            // The setting is stored before saveConsumer runs, so a callback that reads this key
            // sees the new value.
            AppPreferences.setString("CACHE_HR_CONTRACT_ANALYSIS", MISACommon.convertObjectToJson(analysis))
            saveConsumer?.invoke()
            navigator.popFragment()
        }
    }

    companion object {
        /**
         * The bundle stays empty and both values are kept only in fields, so a fragment recreated
         * by the system through its no-arg constructor has them null.
         */
        fun newInstance(listAllOrg: ArrayList<OrganizationEntity>, saveConsumer: () -> Unit): HrContractAnalysisSettingFragment {
            val bundle = Bundle()
            val fragment = HrContractAnalysisSettingFragment()
            fragment.arguments = bundle
            fragment.setSaveConsumer(saveConsumer)
            fragment.setListAllOrg(listAllOrg)
            return fragment
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hr_contract_analysis_setting
    }

    fun getListAllOrg(): ArrayList<OrganizationEntity>? {
        return listAllOrg
    }

    fun getSaveConsumer(): (() -> Unit)? {
        return saveConsumer
    }

    fun setListAllOrg(listAllOrg: ArrayList<OrganizationEntity>?) {
        this.listAllOrg = listAllOrg
    }

    fun setSaveConsumer(saveConsumer: (() -> Unit)?) {
        this.saveConsumer = saveConsumer
    }
}
