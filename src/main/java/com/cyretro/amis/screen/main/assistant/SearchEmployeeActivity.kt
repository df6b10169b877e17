/*
 * Lets the user search employees by name, code, mail, phone, unit or address, and keeps the
 * employees they picked as a search history stored in MISACache under STORE_LIST_SEARCH_EMPLOYEE.
 * initView checks contact permission, then initData builds the adapter over employeeListResult,
 * fills it from the history and starts paging employees from the server, and then the listeners
 * are wired. Each text change restarts a 500 ms timer. When the timer fires, the UI thread shows
 * either every loaded employee (for an empty query) or the ranked result of searchEmployee.
 * Tapping a row records it in the history, then either returns it to the caller as a result or
 * opens the author profile.
 */
package com.cyretro.amis.screen.main.assistant

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.base.TextWatcherBase
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.customview.AlertDialogFragment
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.entity.EmployeeParam
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.chat.util.Util_String
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import org.apache.commons.collections4.CollectionUtils
import org.apache.commons.lang3.StringUtils

class SearchEmployeeActivity : BaseActivity<BaseEmptyPresenter>() {


    /**
     * Built in initAdapter over employeeListResult; each change to that list is followed by a
     * notifyDataSetChanged call on this adapter.
     */
    var adapter: EmployeeAdapter? = null
    /**
     * Grows as pages arrive from loadEmployees and is what the search filters. It is null until
     * the first page lands, so a query typed earlier only sees the pages loaded so far.
     */
    var employeeList: List<EmployeeEntity>? = null
    private var employeeListDB: List<EmployeeEntity>? = null
    private var searchKey: String? = null
    /**
     * Rows on screen. It is reassigned only in initAdapter, just before the adapter is created;
     * afterwards it is only cleared and refilled, so the same instance stays with the adapter.
     */
    var employeeListResult: ArrayList<EmployeeEntity> = ArrayList()
    var misaCache: MISACache? = MISACache.getInstance()
    /**
     * Working copy of the cached history, overwritten on every storeEmployeeList call.
     */
    private var storeEmployeeList: ArrayList<EmployeeEntity> = ArrayList()
    /**
     * Replaced at every text change, because a cancelled Timer cannot schedule new tasks.
     */
    var delayTimer = Timer()

    /**
     * title: Clean toàn bộ lịch sử search
     */

    private fun cleanSearchHistory() {
        // The rows on screen are the history at this point, so they are cleared together with the
        // cache key, and the history header is hidden.
        misaCache?.clear("STORE_LIST_SEARCH_EMPLOYEE")
        employeeListResult.clear()
        adapter?.notifyDataSetChanged()
        findViewById<LinearLayout>(R.id.lnHistory).visibility = View.GONE
    }

    /**
     * Must run before intitUI, which attaches the adapter, and before loadSearchHistory, whose
     * notifyDataSetChanged needs it.
     */
    private fun initAdapter() {
        try {
            employeeListResult = ArrayList()
            adapter = EmployeeAdapter(employeeListResult, this)
            adapter?.setiContactListenner(object : IContactListenner {
                override fun onEmployeeClicklistener(employee: EmployeeEntity?) {
                    try {
                        // The pick is saved to history before either branch runs, even if the
                        // permission check below then refuses.
                        storeEmployeeList(employee)
                        // With KEY_SEARCH set by the caller, the screen acts as a picker: the
                        // employee goes back in the launching intent with RESULT_OK and the screen
                        // closes.
                        if (intent.getBooleanExtra("KEY_SEARCH", false)){
                            val intent = intent
                            intent.putExtra("KEY_EMPLOYEE", employee)
                            setResult(Activity.RESULT_OK, intent)
                            onBackPressed()
                        } else if (ContextCommon.isHaveContactPermissionWithToast(this@SearchEmployeeActivity, employee!!.EmployeeID)) {
                            val intent = Intent(this@SearchEmployeeActivity, AuthorProfileActivity::class.java)
                            var user = UserInfoNewFeed()
                            user.fullName = employee.FullName
                            user.userID = employee.UserID
                            // The profile receives the user as a JSON string under USER_OBJECT,
                            // with only fullName and userID filled.
                            val jsonSession = Gson().toJson(user)
                            intent.putExtra("USER_OBJECT", jsonSession)
                            startActivity(intent)
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                // Long press is accepted but does nothing.
                override fun onEmplyeeLongPressListener(employee: EmployeeEntity?) {

                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * title: initData
     */
    private fun initData() {
        // Order matters: the adapter exists first, the history fills the list, and only then does
        // paging start at page 1.
        try {
            initAdapter()
            loadSearchHistory()
            loadEmployees(1)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * title: Load the employees that the search looks through, 20 a page, as the chat's search does
     */
    private fun loadEmployees(pageIndex: Int) {
        // Each page is requested with its index and an encrypted filter string whose newlines are
        // stripped. Responses are handled on the main thread and appended to employeeList. A page
        // of 20 or more triggers the next page; a shorter page ends the chain. For example, 45
        // employees come as pages 1 (20), 2 (20) and 3 (5); with exactly 40, page 3 returns 0 and
        // stops. An error ends the chain. Each request is added to compositeDisposable.
        compositeDisposable.add(ServiceRetrofit.newInstance().getUserFromSystem(EmployeeParam(pageIndex,
            com.cyretro.amis.screen.chat.common.MISACommon.encrypt("[\"Status\",\"=\",\"3\"]").replace("\n", "")))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val page = response.data?.pageData.orEmpty()
                employeeList = employeeList.orEmpty() + page
                if (page.size >= 20) loadEmployees(pageIndex + 1)
            }, { MISACommon.handleException(Exception(it)) }))
    }

    /**
     * title: Điền từ khóa search được truyền qua intent
     */

    private fun initSearchKey() {
        // Reads the "input" extra. setText fires the text watcher, so this key is searched through
        // the same 500 ms delay, with the cursor placed at its end.
        try {
            val intent = intent
            if (intent != null) {
                searchKey = intent.getStringExtra("input")
                if (!MISACommon.isNullOrEmpty(searchKey)) {
                    findViewById<EditText>(R.id.edSearchBar).setText(searchKey)
                    findViewById<EditText>(R.id.edSearchBar).setSelection(searchKey?.length ?: 0)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    private fun initialListener() {
        try {
            // Emptying the text goes through the text watcher, which then shows the whole loaded
            // list.
            findViewById<ImageView>(R.id.ivClean).setOnClickListener {
                findViewById<EditText>(R.id.edSearchBar).setText("")
            }
            findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                onBackPressed()
            }
            // Clearing history asks for confirmation first; only the OK button clears.
            findViewById<TextView>(R.id.tvCleanHistory).setOnClickListener { showCleanDialogConfirm(this, getString(R.string.string_confirm_clean_search), getString(R.string.string_cancel), getString(R.string.string_OK)) }
            findViewById<EditText>(R.id.edSearchBar).addTextChangedListener(object : TextWatcherBase(findViewById<EditText>(R.id.edSearchBar)) {
                override fun onTextChanged() {
                    try {
                        // Chờ 500ms sau lần gõ cuối mới search
                        delayTimer.cancel()
                        delayTimer = Timer()
                        delayTimer.schedule(object : TimerTask() {
                            override fun run() {
                                try {
                                    // TimerTask runs on the timer's own thread, so all view work
                                    // is posted to the UI thread.
                                    runOnUiThread(Runnable {
                                        try {
                                            // The text is trimmed of characters up to space. An
                                            // empty query shows every loaded employee, not the
                                            // history, and hides both the no-result panel and the
                                            // clean icon.
                                            if (findViewById<EditText>(R.id.edSearchBar).text.toString().trim { it <= ' ' }.isNullOrEmptyOrBlankValue()) {
                                                findViewById<LinearLayout>(R.id.lnNoResult).visibility = View.GONE
                                                findViewById<ImageView>(R.id.ivClean).visibility = View.GONE
                                                employeeListResult.clear()
                                                val lstData = employeeList
                                                if (!lstData.isNullOrEmpty()) employeeListResult.addAll(lstData ?: ArrayList())
                                                adapter?.notifyDataSetChanged()
                                                return@Runnable
                                            }
                                            // A non-empty query replaces the rows with
                                            // searchEmployee's ranked list. The no-result panel
                                            // appears only for zero hits, and the history header
                                            // is always hidden.
                                            this@SearchEmployeeActivity.employeeListResult.clear()
                                            val lstData = searchEmployee(employeeList, findViewById<EditText>(R.id.edSearchBar).text.toString().trim { it <= ' ' })
                                            if (lstData != null) employeeListResult.addAll(lstData)
                                            Log.e("Employee: ", employeeListResult.size.toString() + "")
                                            findViewById<ImageView>(R.id.ivClean).visibility = View.VISIBLE
                                            if (employeeListResult.size == 0) {
                                                findViewById<LinearLayout>(R.id.lnNoResult).visibility = View.VISIBLE
                                            } else {
                                                findViewById<LinearLayout>(R.id.lnNoResult).visibility = View.GONE
                                            }
                                            adapter?.notifyDataSetChanged()
                                            findViewById<LinearLayout>(R.id.lnHistory).visibility = View.GONE
                                        } catch (ex: Exception) {
                                            MISACommon.handleException(ex)
                                        }
                                    })
                                } catch (ex: Exception) {
                                    MISACommon.handleException(ex)
                                }
                            }
                        }, 500)

                        // Attached again on every text change. The search key hides the keyboard,
                        // and returning false leaves the default action handling in place.
                        findViewById<EditText>(R.id.edSearchBar).setOnEditorActionListener { v, actionId, event ->
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                ContextCommon.hideKeyBoard(this@SearchEmployeeActivity)
                            }
                            false
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
            })
            // Sau 1s mới điền từ khóa search từ intent
            Handler().postDelayed({
                try {
                    // Runs after the text watcher above is attached, so the prefilled key is
                    // searched like typed text.
                    initSearchKey()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }, 1000)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    private fun intitUI() {
        try {
            // The adapter must already exist here, which initView ensures by calling initData
            // first.
            findViewById<RecyclerView>(R.id.rvEmployeeSearch).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvEmployeeSearch).adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * title: Load search history và làm thanh search
     */
    private fun loadSearchHistory() {
        // The search bar starts empty, so the clean icon starts hidden.
        findViewById<ImageView>(R.id.ivClean).visibility = View.GONE
        try {
            employeeListResult.clear()
            val listHistory = MISACache.getInstance().getString("STORE_LIST_SEARCH_EMPLOYEE")
            // History is a JSON list. If nothing is stored, Gson returns null and the list simply
            // stays empty.
            val listEmployeeStr = Gson().fromJson<List<EmployeeEntity>>(listHistory, object : com.google.gson.reflect.TypeToken<List<EmployeeEntity>>() {}.type)
            if (listEmployeeStr != null) employeeListResult.addAll(listEmployeeStr)
            adapter?.notifyDataSetChanged()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * dialog hoi huy xoa
     */
    private fun showCleanDialogConfirm(context: Context, strConfirm: String, strCancel: String, strOk: String) {
        // Only the positive button acts; cancel, dismiss and negative are no-ops.
        val dialog = AlertDialogFragment(null, strConfirm, strOk, strCancel, object : AlertDialogFragment.OnClickListener {
            override fun onClickPostive() {
                cleanSearchHistory()
            }

            override fun cancel() {

            }

            override fun dismiss() {

            }

            override fun onClickNegative() {

            }
        })
        dialog.show(this@SearchEmployeeActivity.supportFragmentManager, null)
    }


    /**
     * title: Lưu nhân viên vừa chọn lên đầu lịch sử search (tối đa 15 người)
     */
    private fun storeEmployeeList(employee: EmployeeEntity?) {
        try {
            // Moves the picked employee to the front of the history. Entries with the same
            // EmployeeCode are removed first, and if 15 or more remain, the last one is dropped.
            // For example, history [A, B, C] with B picked becomes [B, A, C]; a full 15 with a new
            // pick X loses its last entry and gains X at the front, staying at 15.
            val storeEmployeeListData = MISACache.getInstance().getString("STORE_LIST_SEARCH_EMPLOYEE")
            if (storeEmployeeListData != null) {
                storeEmployeeList = Gson().fromJson(storeEmployeeListData, object : com.google.gson.reflect.TypeToken<List<EmployeeEntity>>() {}.type)
                val list = arrayListOf<EmployeeEntity>()
                storeEmployeeList.forEach {
                    // check cùng mã nhân viên thì xóa
                    if (it.EmployeeCode.equals(employee?.EmployeeCode)) list.add(it)
                }
                if (list.size > 0) {
                    storeEmployeeList.removeAll(list)
                }
                if (storeEmployeeList.size >= 15) {
                    storeEmployeeList.removeAt(storeEmployeeList.size - 1)
                }

            } else {
                storeEmployeeList = arrayListOf()
            }

            // A null pick is stored as an empty EmployeeEntity.
            storeEmployeeList.add(0, employee ?: EmployeeEntity())

            // The whole list is written back under the same key that loadSearchHistory reads.
            MISACache.getInstance().putString("STORE_LIST_SEARCH_EMPLOYEE", ContextCommon.convertJsonToString(storeEmployeeList))

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /*
         title: Nhận vào 1 chuỗi search trả về 1 mảng đối tương có tên gần giống
         */
    fun searchEmployee(listEmployee: List<EmployeeEntity>?, keySearch: String): List<EmployeeEntity>? {
        // Each employee is tested field by field in a fixed order. The first hit puts it into that
        // field's bucket and stops, so it appears at most once. Buckets are joined in a different
        // order from the tests: code, email, name, word match, unit, address, then mobile last,
        // even though mobile is tested second. The key has three forms. For "an nguyen" they are
        // the spaceless key ANNGUYEN (whitespace removed, uppercased, accents stripped), the
        // spaced key AN NGUYEN, and the word list [AN, NGUYEN].
        val data = ArrayList<EmployeeEntity>()
        try {
            val regex = Regex("\\s+")
            val keySearchUppercaseNoSpace = regex.replace(keySearch, "").toUpperCase()
            val keySearchNoAccent = ContextCommon.stripAcents(keySearchUppercaseNoSpace) ?: ""
            val keySearchUppercase = ContextCommon.stripAcents(keySearch.toUpperCase()) ?: ""
            val listKeySearch = keySearchUppercase.split(" ")

            // Danh sách match theo các trường
            val idMatches = mutableListOf<EmployeeEntity>()
            val addressMatches = mutableListOf<EmployeeEntity>()
            val fullTextMatches = mutableListOf<EmployeeEntity>()
            val nameMatches = mutableListOf<EmployeeEntity>()
            val mobileMatches = mutableListOf<EmployeeEntity>()
            val officeEmailMatches = mutableListOf<EmployeeEntity>()
            val unitMatches = mutableListOf<EmployeeEntity>()

            // The collection select returns is not kept; the predicate is used only for its side
            // effect of filling the buckets. Null entries count as no match.
            CollectionUtils.select(listEmployee) { entity ->
                return@select entity?.run {
                    fun match(): Boolean {

                        // Code is uppercased and compared with the spaceless key, so "nv 01" finds
                        // code NV01.
                        if (!Util_String.isNullOrEmpty(EmployeeCode) &&
                                EmployeeCode?.toUpperCase()?.contains(keySearchNoAccent) == true) {
                            idMatches.add(entity)
                            return true
                        }


                        // Mobile is compared as is with the spaceless key, so spaces typed inside
                        // a number still match.
                        if (!Util_String.isNullOrEmpty(Mobile) &&
                                Mobile?.contains(keySearchNoAccent) == true) {
                            mobileMatches.add(entity)
                            return true
                        }

                        // Chỉ so phần trước @ khi từ khóa không chứa @
                        var email = OfficeEmail?.toUpperCase() ?: ""
                        // Unless the key contains @, only the part before @ is compared, so typing
                        // a mail domain alone matches no employee through this field.
                        if (!Util_String.isNullOrEmpty(email)) {
                            if (!keySearchNoAccent.contains("@")) {
                                email = email.split("@")[0]
                            }
                            if (email.contains(keySearchNoAccent)) {
                                officeEmailMatches.add(entity)
                                return true
                            }
                        }


                        StringUtils.containsIgnoreCase(
                                this.EmployeeCode,
                                keySearchNoAccent
                        ).run {
                            if (this) {
                                return true
                            }
                        }


                        // Name uses the spaced key, accents stripped, ignoring case, so "AN
                        // NGUYEN" matches only that exact run of words.
                        StringUtils.containsIgnoreCase(
                                this.FullNameNoUnicode,
                                keySearchUppercase
                        ).run {
                            if (this) {
                                nameMatches.add(entity)
                                return true
                            }

                        }





                        try {
                            // Word match: every word of the key must be a whole word of
                            // FullNameNoUnicode, in any order. "AN NGUYEN" matches NGUYEN VAN AN
                            // here after the name check above failed.
                            val listFull = this.FullNameNoUnicode?.split(" ")
                            Log.e("listFull:", listFull.toString())
                            Log.e("listSearch:", listKeySearch.toString())
                            listFull?.run {
                                if (containsAll(listKeySearch)) {
                                    fullTextMatches.add(entity)
                                    return true
                                }
                            }

                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }



                        // Unit compares with the raw key, accents and spaces kept, ignoring case.
                        StringUtils.containsIgnoreCase(
                                this.OrganizationUnitName,
                                keySearch
                        ).run {
                            if (this) {
                                unitMatches.add(entity)
                                return true
                            }
                        }



                        // Address uses the spaceless key, ignoring case.
                        StringUtils.containsIgnoreCase(
                                this.Address,
                                keySearchNoAccent
                        ).run {
                            if (this) {
                                addressMatches.add(entity)
                                return true
                            }
                        }


                        return false

                    }
                    match()

                }

                        ?: false
            }

            // Cong tat ca cac truong document vao search tren cac truong
            data.addAll(idMatches)
            data.addAll(officeEmailMatches)
            data.addAll(nameMatches)
            data.addAll(fullTextMatches)
            data.addAll(unitMatches)
            data.addAll(addressMatches)
            data.addAll(mobileMatches)


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Any exception yields an empty list rather than a partial one.
            data.clear()
        }

        return data
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Hands the activity's compositeDisposable to the presenter.
        return BaseEmptyPresenter(
            this, compositeDisposable
        )
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_search_employee
    }

    override fun initView() {

        // Permission only toggles which panel is visible; data loading and listeners below are set
        // up either way.
        if (ContextCommon.isHaveContactPermission()) {
            findViewById<RelativeLayout>(R.id.rlData).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoPermission).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rlData).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoPermission).visibility = View.VISIBLE
        }
        // initData builds the adapter that intitUI attaches, and initialListener comes last so the
        // delayed prefilled key finds everything in place.
        initData()
        intitUI()
        initialListener()
    }

}
