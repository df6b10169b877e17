/*
 * Shows the last step of a timekeeping punch, where the person picks who will approve it and then
 * continues. The approver comes from a JSON cache in AppPreferences.
 * getCacheAndSetAuthenticatorName reads that cache, copies it onto workingShift, mirrors
 * workingShift into approvalToID and approvalToName, and fills in the name, avatar and subtitle.
 * Picking someone in ChooseAuthenticatorFragment rewrites the cache and runs the same read again,
 * and then validateButtonContinue sets whether continue works. Tapping continue hands approvalToID
 * and approvalToName to continueConsumer, which the opener supplies.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.managerconfirm

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment
import kotlinx.android.synthetic.main.fragment_manager_confirm.*

@SuppressLint("SetTextI18n")
class ManagerConfirmFragment(
    val isWifiOrGpsOrQr: Boolean = false,
    val requireAttachment: Boolean = false, //cần chụp ảnh, gửi kèm file?
    val requireFace: Boolean = false,//Authencation
    var workingShift: WorkingShift? = null,
    val continueConsumer: (Int?, String?) -> Unit = { _, _ -> },
) : BaseFragment<ManagerConfirmPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the punch's steps and
        // the callback its opener handed in: it leaves the back stack, and the person punches again.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
    // These mirror workingShift's approver after each cache read; continue passes them out and
    // validateButtonContinue checks them.
    var approvalToID: Int? = null
    var approvalToName: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_manager_confirm

    // Order matters: the cache read fills approvalToID and approvalToName before
    // validateButtonContinue decides whether continue is enabled.
    override fun initView(view: View) {
        try {
            getCacheAndSetAuthenticatorName()
            rlChooseAuthendicator.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.authenRoot, ChooseAuthenticatorFragment {
                    // The choice is saved as JSON first, because getCacheAndSetAuthenticatorName
                    // below reads it back from the cache instead of using it directly.
                    AppPreferences.setCacheTimeSheetAuthenticator(Gson().toJson(it))
                    // Without a shift object the cache read has nothing to copy onto, so
                    // approvalToID would stay null and the prompt to choose would remain.
                    if (workingShift == null) workingShift = WorkingShift()
                    workingShift?.apply {
                        this.approvalToID = it.employeeID
                        this.approvalName = it.employeeName
                        this.approvalJobPosition = it.jobPositionName
                        this.approvalOrganizationUnit = it.organizationUnitName
                    }
                    getCacheAndSetAuthenticatorName()
                    validateButtonContinue()
                })
            }
            tvContinue.setOnClickListener {
                MISACommon.disableView(it)
                continueConsumer(approvalToID, approvalToName)
            }

            setTextRight()
            validateButtonContinue()

            tvContinue.text = if (MISACommon.isMisa()) getString(R.string.done) else getString(R.string.done3)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setTextRight() {
        // Counts this screen plus each earlier step that is switched on, and shows that count as
        // both current and total, since this is the last step. With face and attachment on and no
        // Wi-Fi, GPS or QR, this gives 3/3.
        if (!requireAttachment && !requireFace && !isWifiOrGpsOrQr) {
            tvRight.text = getString(R.string.step, "1/1")
        } else {
            var maxStep = 1
            if (requireFace) maxStep += 1
            if (isWifiOrGpsOrQr) maxStep += 1
            if (requireAttachment) maxStep += 1
            tvRight.text = getString(R.string.step, "${maxStep}/${maxStep}")
        }
    }

    override fun getPresenter(): ManagerConfirmPresenter {
        return ManagerConfirmPresenter(this, compositeDisposable)
    }

    private fun bindDirectManager() {
        val directManagerId = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
        if (directManagerId > 0) {
            approvalToID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
            approvalToName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getCacheAndSetAuthenticatorName() {
        var cacheTimeSheetAuthenticator: AttendanceEmployee? = null
        try {
            // The stored value is serialized and parsed again to get an AttendanceEmployee; a
            // parse error is reported and leaves the approver null.
            cacheTimeSheetAuthenticator = Gson().fromJson(
                Gson().toJson(AppPreferences.getCacheTimeSheetAuthenticator()),
                AttendanceEmployee::class.java
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        // Overwrites all four approver fields with the cache, nulls included, so a shift handed in
        // by the opener shows the cached approver; with no shift, nothing is copied.
        workingShift?.apply {
            this.approvalToID = cacheTimeSheetAuthenticator?.employeeID
            this.approvalName = cacheTimeSheetAuthenticator?.employeeName
            this.approvalJobPosition = cacheTimeSheetAuthenticator?.jobPositionName
            this.approvalOrganizationUnit = cacheTimeSheetAuthenticator?.organizationUnitName
        }

        approvalToID = workingShift?.approvalToID
        approvalToName = workingShift?.approvalName
        // A null ID shows the choose prompt and the default avatar, even when a name is set.
        if (workingShift?.approvalToID == null) {
            tvName.text = getText(R.string.choose_authenticator)
            avAvatar.setImageResource(R.drawable.default_avatar)
        } else {
            avAvatar.setTextAvatar(approvalToName, ContextCompat.getColor(requireContext(), R.color.default_color_avatar)).setAvatarCAndBFromId(workingShift?.approvalToID)
            tvName.text = if (approvalToName != null) approvalToName else ""
            val stringBuilder = StringBuilder()
            // The subtitle joins position and unit: both set gives "Position - Unit", and only the
            // unit gives "Unit".
            if (workingShift?.approvalJobPosition.isNullOrEmpty().not()) {
                stringBuilder.append(workingShift?.approvalJobPosition)
            }
            if (workingShift?.approvalOrganizationUnit.isNullOrEmpty().not()) {
                if (workingShift?.approvalJobPosition.isNullOrEmpty().not())
                    stringBuilder.append(" - ")
                stringBuilder.append(workingShift?.approvalOrganizationUnit)
            }
            tvJobPosition.text = stringBuilder
        }
    }

    private fun validateButtonContinue() {
        try {
            // The button is disabled only when there is no ID and the name counts as empty by
            // isNullOrEmptyOrBlankValue; an ID of 12 with a null name still enables it. The dimmed
            // alpha uses the same test.
            val clickable = !(approvalToID == null && approvalToName.isNullOrEmptyOrBlankValue())
            tvContinue.alpha = if (approvalToID == null && approvalToName.isNullOrEmptyOrBlankValue()) 0.4f else 1f
            tvContinue.isFocusable = clickable
            tvContinue.isClickable = clickable
            tvContinue.isEnabled = clickable
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }
}
