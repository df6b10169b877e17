package com.cyretro.amis.screen.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.applist.contact.maincontact.MainContactActivity
import com.cyretro.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.cyretro.amis.screen.main.dashboard.ReportFragmentCustomer
import com.cyretro.amis.screen.main.dashboard.humanreport.HumanReportFragment
import com.cyretro.amis.screen.main.dashboard.payrollreport.PayRollReportFragment
import com.cyretro.amis.screen.main.dashboard.timesheetreport.TimeSheetReportFragment
import com.cyretro.amis.screen.main.applist.newfeed.notification.NewFeedNotificationFragment
import com.cyretro.amis.screen.main.personal.PersonalFragment
import com.cyretro.amis.screen.chat.ChatActivity
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogUpdateNewVersion
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.EventReselectTab
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus

/**
 * Màn hình chính: các tab của ETabSelect ở thanh dưới, mỗi tab hiện fragment của nó.
 * Mở ra sau khi đăng nhập thành công (hoặc từ splash khi đã có phiên đăng nhập) và chạy các việc
 * sau đăng nhập: lưu trạng thái đăng nhập, đăng ký thiết bị, lấy quyền, dữ liệu dùng chung,
 * kiểm tra bắt buộc cập nhật.
 */
class MainActivity : BaseActivity<MainPresenter>(), IMainContract.IMainView {

    private val loginModel = LoginModel()

    /**
     * Fragment đã tạo của từng tab, giữ lại để chuyển tab không tạo lại
     */
    private val tabFragments = hashMapOf<ETabSelect, Fragment>()

    private var currentTab: ETabSelect? = null

    private var notificationCount = 0

    override fun getLayoutID(): Int = R.layout.activity_main

    override fun getPresenter(): MainPresenter = MainPresenter(this, compositeDisposable)

    override fun initView() {
        try {
            // Splash mở thẳng màn chính lần sau chỉ khi cờ này đã được lưu
            AppPreferences.setBoolean("LOGIN_SUCCESS", true)
            AMISApplication.mInstance.setAppLifeCycleObserver()
            initTabs()
            loginModel.checkRegisterDevice()
            getPermission()
            mPresenter.checkRequireUpdate()
            mPresenter.getListApp()
            mPresenter.getUserInfoCAndB()
            mPresenter.getCnBUserOption()
            mPresenter.getAllOU()
            mPresenter.getOrganizationOU()
            mPresenter.getOrganization()
            mPresenter.getSmsTemplate()
            mPresenter.getAppData()
            mPresenter.getContactUserInfo()
            mPresenter.getUserDetail()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fragment của một tab (tab danh bạ không có: nó mở ứng dụng danh bạ)
     */
    private fun newTabFragment(tab: ETabSelect): Fragment? = when (tab) {
        ETabSelect.NEWFEEDS -> NewsFeedFragment()
        ETabSelect.CONTACT -> null
        ETabSelect.APPS -> dashboardTypes().firstOrNull()?.second?.invoke() ?: ReportFragmentCustomer()
        ETabSelect.NOTIFICATION -> NewFeedNotificationFragment { openChat() }
        ETabSelect.INFO -> PersonalFragment.newInstance { openChat() }
    }

    /**
     * Các dashboard người dùng được xem, theo thứ tự ưu tiên: dashboard chung, nhân sự, chấm công,
     * lương (quyền lưu ở getPermission). Tab ứng dụng mở cái đầu tiên.
     */
    private fun dashboardTypes(): List<Pair<Int, () -> Fragment>> = listOfNotNull(
        if (AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")) R.string.dash_dashboard to { ReportFragmentCustomer() } else null,
        if (AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")) R.string.dash_human_report to { HumanReportFragment() } else null,
        if (AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")) R.string.dash_time_sheet_report to { TimeSheetReportFragment() } else null,
        if (AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")) R.string.dash_payroll_report to { PayRollReportFragment() } else null,
    )

    /**
     * Chọn loại dashboard (thanh tiêu đề của báo cáo nhân sự / chấm công): chọn một trong các
     * dashboard được xem thì tab ứng dụng hiện dashboard đó
     */
    fun onChooseDashboardType() {
        val types = dashboardTypes()
        android.app.AlertDialog.Builder(this)
            .setTitle(R.string.dash_choose_dashboard)
            .setItems(types.map { getString(it.first) }.toTypedArray()) { _, which ->
                val fragment = types[which].second()
                val transaction = supportFragmentManager.beginTransaction()
                tabFragments[ETabSelect.APPS]?.let { transaction.remove(it) }
                tabFragments[ETabSelect.APPS] = fragment
                transaction.add(R.id.flContainer, fragment).commitAllowingStateLoss()
            }
            .show()
    }

    /** Khu vực chat của tab thông báo và tab cá nhân mở danh sách hội thoại */
    private fun openChat() {
        startActivity(Intent(this, ChatActivity::class.java))
    }

    private fun tabView(tab: ETabSelect): View = when (tab) {
        ETabSelect.NEWFEEDS -> tvTabNewsFeed
        ETabSelect.CONTACT -> tvTabContact
        ETabSelect.APPS -> tvTabApps
        ETabSelect.NOTIFICATION -> frTabNotification
        ETabSelect.INFO -> tvTabInfo
    }

    private fun tabTitle(tab: ETabSelect): TextView = when (tab) {
        ETabSelect.NOTIFICATION -> tvTabNotification
        else -> tabView(tab) as TextView
    }

    /**
     * Hiện các tab, chọn tab đầu tiên. Fragment của các tab có từ đầu (ẩn): những gì chúng tải khi mở
     * (số thông báo chưa đọc, cấu hình chấm công) đã có trước khi tab được chọn
     */
    private fun initTabs() {
        val transaction = supportFragmentManager.beginTransaction()
        ETabSelect.values().forEach { tab ->
            newTabFragment(tab)?.let { tabFragments[tab] = it; transaction.add(R.id.flContainer, it).hide(it) }
            tabView(tab).visibility = View.VISIBLE
            tabView(tab).setOnClickListener { selectTab(tab) }
        }
        transaction.commitNowAllowingStateLoss()
        selectTab(ETabSelect.values().first())
    }

    private fun selectTab(tab: ETabSelect) {
        try {
            // Tab danh bạ mở ứng dụng danh bạ (danh bạ, gần đây, yêu thích, nhãn); tab quay lại của nó trở về đây
            if (tab == ETabSelect.CONTACT) return startActivity(Intent(this, MainContactActivity::class.java))
            val fragment = tabFragments[tab] ?: return
            // Chọn lại tab đang mở: fragment của tab cuộn lên đầu / tải lại
            if (tab == currentTab) {
                EventBus.getDefault().post(EventReselectTab(tab))
                return
            }
            val transaction = supportFragmentManager.beginTransaction()
            currentTab?.let { tabFragments[it]?.let { old -> transaction.hide(old) } }
            if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.flContainer, fragment)
            // Tab cá nhân: đếm đơn chờ duyệt của chấm công khi được hiện (thẻ Chấm công mở khi đã có số đếm)
            if (fragment is PersonalFragment) transaction.runOnCommit {
                fragment.userVisibleHint = true
                fragment.getCountRequest()
            }
            transaction.commitAllowingStateLoss()
            currentTab = tab
            ETabSelect.values().forEach {
                tabTitle(it).setTextColor(ContextCompat.getColor(this, if (it == tab) R.color.textBlue else R.color.textGray))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy các quyền xem báo cáo. Các quyền đang lưu được giữ lại để PayrollPermissionCallback
     * mở lại màn hình khi quyền thay đổi
     */
    private fun getPermission() {
        val canViewDashBroad = AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")
        val canViewHumanResource = AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")
        val canViewReportTimeSheet = AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")
        val canViewReportPayroll = AppPreferences.getBoolean("CAN_VIEW_REPORT_PAYROLL")
        loginModel.getAllNewfeedPermission {
            loginModel.getHumanResourcePermission(NullableBooleanInvoker {
                AppPreferences.setBoolean("CAN_VIEW_HUMAN_RESOURCE", it)
                loginModel.getTimeSheetPermission(
                    TimeSheetPermissionCallback(
                        this,
                        canViewDashBroad,
                        canViewHumanResource,
                        canViewReportTimeSheet,
                        canViewReportPayroll
                    )
                )
            })
        }
    }

    fun getPayrollPermission(callback: (Boolean) -> Unit) {
        loginModel.getPayrollPermission(callback)
    }

    /**
     * Hiển thị số thông báo chưa đọc trên tab thông báo
     */
    fun displayNotificationCount(count: Int) {
        notificationCount = count
        tvNotificationCount.text = if (count > 99) "99+" else count.toString()
        tvNotificationCount.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun decreaseNotificationCount() {
        if (notificationCount > 0) displayNotificationCount(notificationCount - 1)
    }

    fun clearFocus() {
        currentFocus?.clearFocus()
    }

    /**
     * Phiên bản này bắt buộc phải cập nhật: hộp thoại cập nhật không bỏ qua được
     */
    override fun checkRequireUpdateSuccess(isRequireUpdate: Boolean) {
        if (isRequireUpdate) {
            DialogUpdateNewVersion.newInstance("", null, true).show(supportFragmentManager)
        }
    }

    /**
     * Presenter đã lưu danh sách ứng dụng mới vào cacheUser; các màn hình đọc lại khi mở
     */
    override fun getListAppSuccess(listAppOld: String) {
    }
}
