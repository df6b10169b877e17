package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ChooseListWorkAddressDialog
import java.text.DecimalFormat
import java.util.Date

class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {
    /**
     * nội dung công việc entity
     */
    var recommendedWorkEntity: RecommendedWorkEntity? = null

    /**
     * class xử lý entity chi tiết
     */
    var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()

    var noteFragment: NoteFragmentForAllApplication? = null
    // biến request code image
    var requestCode: Int = 1504
    var timeSheetConfig: TimeSheetConfig? = null
    var state: Int? = null
    var fromDate: Date? = null
    var toDate: Date? = null
    var ofMe: Boolean? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    // thông tin trạng thái ở bước tiếp theo
    var mProcess: ApplicationProcessApproval? = null
    var mShowEmployeeAllowance: Boolean? = null
    // danh sách các đối tượng chi phí có ở phát sinh ngoài giờ
    var listOtEmployeeTemp: ArrayList<EmployeeMissionAllowancesEntity> =
        ArrayList()
    var callBackData: (() -> Unit)? = null
    var callBackValid: ((Boolean) -> Unit)? = null
    // danh sách các layout nhập
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    // check xem có ở camera activity hay không ?
    var fromCameraActivity: Boolean = false
    // kiểm tra xem có đang chọn hình ảnh comment
    var onClickChooseImageComment: Boolean = false
    // note tạm để lưu các ảnh được chọn
    var editNote: Note? = null
    // arr list file chưa upload lên để lưu
    var listNoteFileInput: ArrayList<FileModel> = ArrayList()

    // list nhân viên được chọn
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()
    var currentWorkAddress: WorkAddressData? = null
    /**
     * hiển thị dialog để người dùng chọn địa điểm làm việc
     */
    fun showDialogChooseWorkPlace() {
        try {
            // The current address is passed in so the dialog can start from the previous
            // selection, which may be null.
            val listWorkAddress = ChooseListWorkAddressDialog.newInstance(
                currentWorkAddress
            ) {
                // This callback runs when the dialog returns a choice, after
                // showDialogChooseWorkPlace has returned, so the try/catch around it does not
                // cover these lines.
                currentWorkAddress = it
                // requireView() throws if the fragment has no view when the choice arrives. A null
                // location name is shown as an empty string.
                requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation).setContent(
                    currentWorkAddress?.businessLocationName ?: ""
                )
                // Validation runs again after every new work place, so the form's validity
                // reflects the latest choice.
                validateAddRecommendedWork()
            }
            listWorkAddress.show(parentFragmentManager)
        } catch (e: java.lang.Exception) {
            // Any exception from building or showing the dialog goes to MISACommon.handleException
            // instead of propagating.
            MISACommon.handleException(e)
        }
    }

    /**
     * hiển thị tổng tiền
     */
    override fun viewTotalPrice(amount:Int, totalPrice: Long) {
        // "#,###" groups digits by thousands with the default locale's separator, e.g. 1500000
        // shows as "1,500,000", or "1.500.000" where the locale uses a dot.
        val df = DecimalFormat("#,###")
        requireView().findViewById<EditText>(R.id.edMoneyAdvance).setText(df.format(totalPrice))
    }

    companion object {
        /**
         * khoi tạo
         */
        fun newInstance(
            stateScreen: Int?,
            recommendedWorkEntity: RecommendedWorkEntity? = null,
            ofMe: Boolean?,
            callBackData: (() -> Unit)? = null,
            callBackValid: ((Boolean) -> Unit)? = null
        ): AddEditRecommendedWorkInformationFragment {
            // The values are set straight on the fields, and callBackData and callBackValid stay
            // null unless the caller passes them.
            val fragment = AddEditRecommendedWorkInformationFragment()
            fragment.state = stateScreen
            fragment.recommendedWorkEntity = recommendedWorkEntity
            fragment.ofMe = ofMe
            fragment.callBackData = callBackData
            fragment.callBackValid = callBackValid
            return fragment
        }
    }

    /**
     * The presenter shares the fragment's compositeDisposable, so its subscriptions sit in the
     * same container.
     */
    override fun getPresenter(): AddEditRecommendedWorkInformationPresenter {
        return AddEditRecommendedWorkInformationPresenter(this, this.compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_recommended_work_infor
    }
}
