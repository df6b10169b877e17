/*
 * Hosts the profile detail screen, adding fragments into one container. When opened from a
 * notification, it loads the group config by ID over the network, stores master data, layout
 * config and self-service data in application-wide fields, and flags affected groups. It then adds
 * a child or a detail fragment, depending on the first group's type. Otherwise it parses the item
 * and list from JSON extras and adds the detail fragment at once. Every fragment goes on the back
 * stack. Back at depth one closes the activity, and activity results are sent to every attached
 * fragment.
 */
package com.cyretro.amis.screen.main.applist.profile.detailprofile

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.profile.EGroupType
import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.entities.profile.SameNativeAddress
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.screen.main.applist.profile.profilechild.ProfileChildFragment
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

class ProfileDetailActivity : BaseActivity<BaseEmptyPresenter>() {

    companion object {
        /**
         * Pairs each native-address field name with its current-address counterpart; a mutable
         * companion var, so it is shared by every instance.
         */
        var sameNativeAddress: ArrayList<SameNativeAddress> = arrayListOf(
            SameNativeAddress("NativeCountryID", "CurrentCountryID"),
            SameNativeAddress("NativeProvinceID", "CurrentProvinceID"),
            SameNativeAddress("NativeDistrictID", "CurrentDistrictID"),
            SameNativeAddress("NativeWardID", "CurrentWardID"),
            SameNativeAddress("NativeStreetHouseNumber", "CurrentStreetHouseNumber"),
            SameNativeAddress("NativeAddress", "CurrentAddress")
        )
    }

    /**
     * Filled only on the extras path; the notification path leaves both null.
     */
    var item: GroupConfig? = null
    var itemList: ArrayList<GroupConfig>? = null
    private fun getData(groupConfigIDs: Int) {
        try {
            // The request runs on the IO scheduler and results are delivered on the main thread,
            // so the fragment transaction in onNext runs on the UI thread.
            ServiceRetrofit.newInstance().getGroupConfig(groupConfigIDs)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object :
                    Observer<BaseAppResponse<EmployeeMySelfData>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // Registering the subscription lets the base activity dispose it with its
                        // other work.
                        compositeDisposable.add(d)
                    }

                    override fun onNext(t: BaseAppResponse<EmployeeMySelfData>) {
                        val data = t.data
                        if (t.success) {
                            // These overwrite app-wide fields, so other screens reading
                            // AMISApplication see this response.
                            AMISApplication.masterData = data?.layoutConfig?.masterData
                            AMISApplication.layoutConfig = data?.layoutConfig
                            AMISApplication.selfServiceData = data?.selfServiceData
                            AMISApplication.selfServiceData?.let {
                                // For each self-service request with status 2, any top-level group
                                // whose children include that request's groupConfigCode gets
                                // warning = true. For example, a request with code X marks group A
                                // if A has a child with code X. This runs before the fragment is
                                // created, so the fragment receives the flags.
                                it.filter { req ->
                                    req.status == 2
                                }
                                    .forEach { selfReq ->
                                        data?.layoutConfig?.listGroupConfig?.forEach { group ->
                                            if (group.listGroupConfigChild?.any { child -> child.groupConfigCode == selfReq.groupConfigCode } == true)
                                                group.warning = true
                                        }
                                    }
                            }
                            // Only the first group decides; a null or empty list gives false and
                            // leads to the detail fragment with a null item.
                            val isGrid =
                                t.data?.layoutConfig?.listGroupConfig?.getOrNull(0)?.groupType == EGroupType.GRID.value
                            val state =
                                if (isGrid) EStateMaster.ADD.value else EStateMaster.NONE.value
                            if (state == EStateMaster.ADD.value) {
                                addFragment(
                                    ProfileChildFragment.newInstance(
                                        t.data?.layoutConfig?.listGroupConfig?.getOrNull(
                                            0
                                        )
                                    )
                                )
                            } else {
                                addFragment(
                                    ProfileDetailFragment.newInstance(item = t.data?.layoutConfig?.listGroupConfig?.getOrNull(
                                        0
                                    ), listItem = t.data?.layoutConfig?.listGroupConfig)
                                )
                            }

                        } else {
                            // An unsuccessful response, like onError below, just closes the
                            // activity without showing anything.
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        finish()
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun addFragment(fragment: Fragment) {
        // Uses add rather than replace, and every fragment is pushed on the back stack;
        // onBackPressed relies on this count. Allowing state loss lets a late network callback
        // commit after state is saved.
        supportFragmentManager.beginTransaction().add(R.id.flRoot, fragment, fragment.tag)
            .addToBackStack(null).commitAllowingStateLoss()
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            intent?.let {
                // -100 is the default when no ID is supplied; a notification without an ID closes
                // the screen, and return@let exits only the let block.
                val isFromNoti = intent.getBooleanExtra("IS_NOTIFICATION_PROFILE", false)
                val groupConfigIDs = intent.getIntExtra("GROUP_CONFIG_IDS", -100)
                if (isFromNoti) {
                    if (groupConfigIDs == -100) {
                        finish()
                        return@let
                    }
                    getData(groupConfigIDs)
                } else {
                    // Missing extras leave item and itemList null, and the detail fragment is
                    // still added with them.
                    val groupConfig = intent.getStringExtra("GroupConfig")
                    val groupConfigList = intent.getStringExtra("GroupConfigArray")
                    if (groupConfig != null) {
                        item = MISACommon.convertJsonToObject(groupConfig, GroupConfig::class.java)
                    }
                    if (groupConfigList != null) {
                        val lst: Type = object : TypeToken<ArrayList<GroupConfig>>() {}.type
                        itemList = MISACommon.convertJsonToList(groupConfigList, lst)
                    }
                    // From a notification the fragment is added once the data loads.
                    addFragment(ProfileDetailFragment.newInstance(item, listItem = itemList))
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every attached fragment receives every result whatever the request code, so each must
        // check requestCode itself.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // An empty presenter; the network call is made directly in this activity.
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun onBackPressed() {
        // At depth one only the first fragment remains; popping it would leave an empty container,
        // so the activity is closed instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutID(): Int {
        // The layout must provide the flRoot container that addFragment targets.
        return R.layout.activity_alone
    }
}
