/*
 * Reads the login response from the "RESPONSE_LOGIN" JSON extra, lists its tenants with the first
 * one preselected, and records the tapped row in tenantPosition. Continue builds a
 * RequestTenantLogin from the response's token and MISAID plus the chosen tenant's ID, shows a
 * loading dialog and passes the request to the presenter. When the presenter calls loginSuccess,
 * the organization and installed-app caches are cleared and the user goes to password setup or the
 * main screen, or sees a no-permission message. Going back wipes the environment URL, the shared
 * API service and all preferences.
 */
package com.cyretro.amis.screen.login.selectternant

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.MaxHeightRecyclerView
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.screen.login.settingpasword.SettingPasswordActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.services.ServiceRetrofit

class TenantActivity : BaseActivity<TernantPresenter>(), ITernantContract.ITernantView {
    private var lstTenant: MutableList<ListTenantItem>? = null
    private var loginResponse: LoginResponse? = null
    private var adapter: ChooseCompanyAdapter? = null
    /**
     * Starts at 0 to match the preselected first tenant and changes only when a row is tapped.
     */
    private var tenantPosition: Int = 0

    override fun getLayoutID(): Int = R.layout.activity_ternant_company

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
            // With no extra, loginResponse stays null and no list is bound; Continue then finds
            // lstTenant null and sends nothing.
            intent.getStringExtra("RESPONSE_LOGIN")?.let {
                loginResponse = MISACommon.convertJsonToObject(
                    it,
                    LoginResponse::class.java
                )
            }
            if (loginResponse != null) {
                bindListTenant()
            }
            findViewById<TextView>(R.id.btnContinue).setOnClickListener {
                MISACommon.disableView(it)
                onContinue()
            }
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onContinue() {
        try {
            // An index outside the list, or a null token, MISAID or tenantID, throws here and goes
            // to handleException, so no request is sent.
            val tenantChoose = lstTenant?.get(tenantPosition)
            tenantChoose?.let {
                val request = RequestTenantLogin(
                    loginResponse?.data?.accessToken?.token!!,
                    loginResponse?.data?.MISAID!!,
                    it.tenantID!!
                )
                showDialogLoading()
                // No failure callback is passed, so callBackFail takes its null default.
                mPresenter.loginWithTenant(request, it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs only when loginResponse is non-null, but listTenant inside it may still be null, and
     * that null is handed to the adapter as is.
     */
    private fun bindListTenant() {
        try {
            lstTenant = loginResponse?.data?.listTenant
            // The first tenant is selected by default
            lstTenant?.let {
                if (it.isNotEmpty()) {
                    for (i in it) {
                        lstTenant!![0].isSelect = true
                    }
                }
            }
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            val rcvData = findViewById<MaxHeightRecyclerView>(R.id.rcvData)
            rcvData.layoutManager = LinearLayoutManager(this)
            rcvData.setHasFixedSize(true)
            adapter = ChooseCompanyAdapter(
                this,
                object : ChooseCompanyAdapter.OnItemClick {
                    // Only selection state changes here; the visible update comes from the
                    // adapter's notifyDataSetChanged, which runs after this returns.
                    override fun onItemClick(
                        item: ListTenantItem,
                        position: Int,
                        listTenantItem: MutableList<ListTenantItem>
                    ) {
                        try {
                            tenantPosition = position
                            // Clearing every flag first leaves exactly one item selected; e.g.
                            // tapping row 2 of 3 gives false, false, true and tenantPosition 2.
                            for (i in listTenantItem) {
                                i.isSelect = false
                            }
                            item.isSelect = true
                        } catch (e: Exception) {

                            MISACommon.handleException(e)
                        }
                    }
                }
            )
            adapter?.setData(lstTenant)
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both caches are reset before the cached user is read, whatever branch follows.
     */
    override fun loginSuccess() {
        AppPreferences.setString("CACHE_ORGANIZATION", "")
        AppPreferences.clearByKey("CACHE_INSTALL_APP_LIST")
        val user = AppPreferences.getCacheUser()
        // Continue only when the user has access to at least one supported app
        if (user?.applications?.lowercase()
                ?.contains("Newsfeed".lowercase()) == true ||
            (user?.applications?.lowercase()?.contains("Contact".lowercase())) == true ||
            (user?.applications?.lowercase()
                ?.contains("BookingRoom".lowercase())) == true ||
            (user?.applications?.lowercase()
                ?.contains("Recruitment".lowercase())) == true ||
            (user?.applications?.lowercase()?.contains("Task".lowercase())) == true ||
            (user?.applications?.lowercase()
                ?.contains("EmployeesProfile".lowercase())) == true ||
            (user?.applications?.lowercase()?.contains("EmployeeSelfService".lowercase())) == true ||
            (user?.applications?.lowercase()?.contains("AMISProcess".lowercase())) == true
        ) {
            // Only an explicit true goes to password setup; false or a null user or flag goes to
            // the main screen.
            if (user?.isFirstTimeLogin == true) {
                navigator.startActivityAtRoot(SettingPasswordActivity::class.java)
            } else {
                navigator.startActivityAtRoot(MainActivity::class.java)
            }
        } else {
            showMessage(getString(R.string.no_app_permission))
        }
    }

    /**
     * After the screen closes, the stored environment URL is removed, the shared Retrofit service
     * is set to null and every AppPreferences value is cleared, so going back discards more than
     * this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        CacheEnvironment.clearByKey("URL_ENVIRONMENT")
        ServiceRetrofit.apiService = null

        AppPreferences.clear()
    }

    /**
     * The presenter is built with this view and the base activity's compositeDisposable.
     */
    override fun getPresenter(): TernantPresenter {
        return TernantPresenter(this, compositeDisposable)
    }
}
