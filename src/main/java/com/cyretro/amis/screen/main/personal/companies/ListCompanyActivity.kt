/*
 * Shows the user's tenant companies, read from the login data stored in preferences, and lets the
 * user switch the working company. Tapping an unselected row in the adapter calls
 * changeCompanyWorking, which logs in again with cached credentials. On success, loginTenant asks
 * the presenter to log in with the chosen tenant. The ITernantView callback loginSuccess then
 * clears a cached app list, unregisters the device and restarts at MainActivity. On a failure or a
 * cancelled two-factor screen, setItemCompanySelected re-marks the row matching the stored
 * TENANT_ID, so the switch falls back to the current company.
 */
package com.cyretro.amis.screen.main.personal.companies

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomToolbarReview
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.LoginData
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.login.ILoginCallback
import com.cyretro.amis.screen.login.selectternant.ITernantContract
import com.cyretro.amis.screen.login.selectternant.TernantPresenter
import com.cyretro.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.amis.screen.main.MainActivity
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_list_company.*

class ListCompanyActivity : BaseActivity<TernantPresenter>(), ITernantContract.ITernantView{

    // Parsed from the LOGIN_DATA preference in initData; when it is null, loginTenant sends an
    // empty MISAID and relies only on the CACHE_TOKEN preference for the token.
    private var loginData: LoginData? = null
    private var originCookie: String? = null

    // Created in initRecycleView, so initView must call initRecycleView before initData, which
    // uses the adapter; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mAdapter: ListCompanyAdapter

    override fun getLayoutID(): Int {
       return R.layout.activity_list_company
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            // The left toolbar action only closes the screen and leaves the company unchanged.
            toolbar.onClickListener = object : CustomToolbarReview.OnClickListener {
                override fun actionClickLeft() {
                    super.actionClickLeft()
                    finish()
                }
            }

            initRecycleView()

            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * show data company
     */
    private fun initData() {
        try {
            val dataUser = AppPreferences.getString("LOGIN_DATA")
            // A missing preference is passed to the converter as an empty string, so loginData
            // depends on what the converter returns for that input.
            loginData = MISACommon.convertJsonToObject(dataUser ?: "", LoginData::class.java)
            val list = loginData?.listTenant

            // Flags the stored tenant before the list reaches the adapter, so the current
            // company's switch is already checked on first bind.
            setItemCompanySelected(list ?: arrayListOf())

            mAdapter.setNewData(list)
            mAdapter.notifyDataSetChanged()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * initRecycleView
     */
    private fun initRecycleView() {
        try {
            rvCompanies.layoutManager = LinearLayoutManager(this)
            mAdapter = ListCompanyAdapter(this) { changeCompanyWorking(it) }
            rvCompanies.adapter = mAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * change company working
     */
    private fun changeCompanyWorking(itemWorkingCompany: ListTenantItem) {
        try {
            originCookie = AppPreferences.getString("COOKIE")
            showDialogLoading()
            // Authenticates again with the decrypted cached account id and password before the
            // tenant switch is attempted.
            val requestLogin = LoginObject(AppPreferences.getStringDecrypt("CACHE_MISA_ID"),
                AppPreferences.getStringDecrypt("CACHE_PASSWORD"))

            val loginModel = LoginModel()
            loginModel.login(requestLogin, object : ILoginCallback {
                override fun accountError(error: Int, countFail: Int) {
                    // The adapter has already flagged the tapped row as selected, so recomputing
                    // from TENANT_ID moves the check back to the current company.
                    setItemCompanySelected(mAdapter.data ?: arrayListOf())
                    mAdapter.notifyDataSetChanged()
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                }

                override fun loginError(error: String) {
                    setItemCompanySelected(mAdapter.data ?: arrayListOf())
                    mAdapter.notifyDataSetChanged()
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                }

                override fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse) {
                    // The loading dialog stays open here and is hidden in loginSuccess after the
                    // tenant login.
                    loginTenant(itemWorkingCompany)
                }

                override fun onTwoFactorAuth(login: LoginObject) {
                    hideDialogLoading()
                    // The chosen tenant goes along as JSON so the two-factor screen can carry on
                    // the switch; a cancelled result is handled in onActivityResult.
                    startActivityForResult(Intent(this@ListCompanyActivity, TwoFactorAuthActivity::class.java)
                        .putExtra("BUNDLE_LOGIN", MISACommon.convertObjectToJsonString(login))
                        .putExtra("IS_FROM_LOGIN_SCREEN", false)
                        .putExtra("ITEM_TENANT_COMPANY",
                            MISACommon.convertObjectToJson(itemWorkingCompany)),
                        REQUEST_CODE_CHANGE_COMPANY_SCREEN)
                }

                override fun onFinish() {

                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * loginTenant when login success
     */
    private fun loginTenant(itemSelected: ListTenantItem) {
        // The token is taken from the CACHE_TOKEN preference, then from loginData, then falls back
        // to an empty string; MISAID and tenantID also default to empty strings.
        mPresenter.loginWithTenant(RequestTenantLogin(
            AppPreferences.getString("CACHE_TOKEN") ?: loginData?.accessToken?.token ?: "",
            loginData?.MISAID ?: "",
            itemSelected.tenantID ?: ""), itemSelected) {
            //update UI selected company
            val dataTenant = mAdapter.data
            // Re-derives the selection from TENANT_ID, so the checked row follows whichever tenant
            // is stored when this lambda runs.
            setItemCompanySelected(dataTenant ?: arrayListOf())
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * set Item Company Selected
     */
    private fun setItemCompanySelected(itemList: List<ListTenantItem>) {
        try {
            val tenantCurrent = AppPreferences.getString("TENANT_ID")

            // A null TENANT_ID leaves every flag untouched. Otherwise only matching items are
            // selected: a stored "b" over tenants a, b, c gives false, true, false. An item with a
            // null tenantID never matches.
            tenantCurrent?.let { idTenantSelect ->
                for (item in itemList) {
                    item.isSelect = item.tenantID.equals(idTenantSelect)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loginSuccess() {
        try {
            hideDialogLoading()
            // Removes CACHE_INSTALL_APP_LIST before the device is unregistered.
            AppPreferences.clearByKey("CACHE_INSTALL_APP_LIST")

            // Clearing CACHE_ORGANIZATION and navigating happen only inside the unRegisterDevice
            // callback.
            LoginModel().unRegisterDevice {
                //Save organization
                AppPreferences.setString("CACHE_ORGANIZATION", "")
                navigator.startActivityAtRoot(MainActivity::class.java)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Each presenter gets its own new CompositeDisposable.
    override fun getPresenter(): TernantPresenter = TernantPresenter(this, CompositeDisposable())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a cancelled two-factor screen for this request code resets the switches; other
        // results are left as they are.
        if (requestCode == REQUEST_CODE_CHANGE_COMPANY_SCREEN && resultCode == RESULT_CANCELED) {
            val dataTenant = mAdapter.data
            setItemCompanySelected(dataTenant ?: arrayListOf())
            mAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Links the two-factor launch in changeCompanyWorking to the check in onActivityResult.
         */
        const val REQUEST_CODE_CHANGE_COMPANY_SCREEN: Int = 5000
    }
}
