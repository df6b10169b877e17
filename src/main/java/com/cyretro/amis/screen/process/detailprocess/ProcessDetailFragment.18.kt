package com.cyretro.amis.screen.process.detailprocess

import android.Manifest
import android.os.Build
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.DetailPermissionPropose
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    /**
     * Form fields identified by inputCode. While a click is being handled, missing fields from the
     * loaded process data are merged in.
     */
    var listFormLayout = ArrayList<InputConfig>()


    /**
     * Xử lý vẽ lại khi value truyền vào bị thay đổi
     */
    fun processDrawLayoutWhenSetting(inputConfig: InputConfig) {
        try {
            //Check dữ liệu xem có lỗi không
            adapter?.data?.find { it.inputCode == inputConfig.inputCode }?.isErrorValidate = null

            //--START THUẬT TOÁN THAY ĐỔI DATA
            if (isActionClick) {
                //Kiểm tra xem list form hiện tại với list data lúc ban đầu có giống nhau không, nếu không giống thì thêm các trường còn thiếu vào list form
                val currentListFormLayoutIsEqualsOldData =
                    listFormLayout.size == mPresenter.mData?.processExecution?.data?.size
                // When the sizes differ, fields from the loaded data whose inputCode is not yet in
                // listFormLayout are appended, so no inputCode is added twice. Null data adds
                // nothing.
                if (mPresenter.mData == null || mPresenter.mData?.processExecution?.data == null || !currentListFormLayoutIsEqualsOldData) {
                    mPresenter.mData?.processExecution?.data?.forEach {
                        if (listFormLayout.none { cd -> it.inputCode == cd.inputCode }) {
                            listFormLayout.add(it)
                        }
                    }
                }
            }
            //--END THUẬT TOÁN THAY ĐỔI DATA

            //lấy dữ liệu từ list data của process mẫu
            val listDisplaySettings = mPresenter.mData?.processVersion?.displayFieldSetting
            // Returning here also skips the isShow reset and the final refresh below.
            if (listDisplaySettings.isNullOrEmpty()) return
            val list =
                mPresenter.mData?.processVersion?.displayFieldSetting?.filter { it.inputCode == inputConfig.inputCode }
                    ?.let {
                        ArrayList(it)
                    }

            fun handleDisplayFieldChange(cd: DisplayFieldSettingEntity) {
                //Nếu sự kiện công việc là hiện
                if (cd.resultActionType == EResultActionType.SHOW.value) {
                    // Outside a click, only fields not explicitly hidden are passed (null
                    // isDisplay counts as shown), as a new list holding the same field objects.
                    // Change-value actions always receive the full listFormLayout.
                    mPresenter.processConditionShow(
                        inputConfig,
                        cd,
                        if (isActionClick) listFormLayout else ArrayList(listFormLayout.filter { it.isDisplay != false }),
                        { adapter?.notifyDataSetChanged() }
                    )
                } else if (cd.resultActionType == EResultActionType.HIDE.value) {
                    mPresenter.processConditionHide(
                        inputConfig,
                        cd,
                        if (isActionClick) listFormLayout else ArrayList(listFormLayout.filter { it.isDisplay != false }),
                        { adapter?.notifyDataSetChanged() }
                    )
                } else {
                    //nếu công việc của sự kiện là thêm người liên quan
                    if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                        actionAddPeopleRelate(cd, inputConfig)
                        adapterPeopleInvolved.notifyDataSetChanged()
                    } else {
                        mPresenter.processConditionChangeValue(
                            inputConfig,
                            cd,
                            listFormLayout,
                            { adapter?.notifyDataSetChanged() }
                        )
                    }
                }
            }

            // Every setting for this inputCode is dispatched here regardless of value, and the
            // checks below dispatch the matching ones again, so a matching setting is handled
            // twice.
            list?.forEach { cd ->
                handleDisplayFieldChange(cd)
            }

            //region Điều kiện để check trường giá trị gì
            //Có phải là dạng phạm vi ứng dụng hoặc nhan viên nhân viên không
            val isApplicationAreaOrEmployees =
                inputConfig.dataType == EDataTypeProcess.ApplicationScope.value ||
                        inputConfig.dataType == EDataTypeProcess.EmployeeType.value
            //Có phải là dạng đơn vị, chức vụ không
            val isUnitOrRole = isApplicationAreaOrEmployees ||
                    inputConfig.dataType == EDataTypeProcess.LineDepartment.value

            //Có phải là dạng ứng dụng đơn vị không
            val isApplicationUnitType =
                inputConfig.dataType == EDataTypeProcess.Organization.value || inputConfig.dataType == EDataTypeProcess.ApplicationUnit.value
            //Có phải là dạng nhân viên chức vụ không
            val isEmployeeRole =
                inputConfig.dataType == EDataTypeProcess.Employee.value || inputConfig.dataType == EDataTypeProcess.JobPosition.value
            //Có phải là dạng ngày giờ không
            val isDateTimeOrNumber =
                inputConfig.dataType == EDataTypeProcess.Date.value || inputConfig.dataType == EDataTypeProcess.DateTime.value
            val isNumber =
                inputConfig.dataType == EDataTypeProcess.Number.value || inputConfig.dataType == EDataTypeProcess.Year.value || inputConfig.dataType == EDataTypeProcess.Decimal.value
            //endregion

            //region check dạng đơn vị, phạm vi ứng dụng
            if (isUnitOrRole) {
                // isMatch adds one for each checked option times each entry whose ID equals the
                // input's ID, so 2 checked options and 1 matching entry give 2. The option itself
                // is never compared, and no checked option means no match.
                list?.filter { itemApplicationScope ->
                    var isMatch = 0
                    inputConfig.dataTypeSetting?.listOption?.filter { option -> option.isChecked }
                        ?.forEach { option ->
                            itemApplicationScope.value?.listData?.forEach {
                                if (inputConfig.inputValue?.ID == it.ID) {
                                    isMatch++
                                }
                            }
                        }
                    isMatch > 0
                }
                    ?.forEach { cd ->
                        handleDisplayFieldChange(cd)
                    }
            }
            //endregion

            //region check dạng lựa chọn
            else if (isApplicationUnitType || isEmployeeRole || isDateTimeOrNumber || isNumber || list == null) {
                //Các dạng này không cần xử lý theo lựa chọn
            } else {
                // list is non-null here because the branch above catches null. A setting matches
                // when any of its entries shares an optionID with a checked option.
                list.filter { itemSelected ->
                    var isMatch = 0
                    inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }?.forEach { r ->
                        itemSelected.value?.listData?.forEach {
                            if (r.optionID == it.optionID) {
                                isMatch++
                            }
                        }
                    }
                    isMatch > 0
                }
                    .forEach { cd ->
                        handleDisplayFieldChange(cd)
                    }
            }
            //endregion


            //Ẩn các trường đang không hiện và cập nhật lại giá trị
            if (isActionClick.not()) {
                // Only fields with isDisplay exactly false are hidden. Null is left as it is.
                listFormLayout.filter { it.isDisplay == false }.forEach {
                    it.isShow = false
                }
            }
            adapter?.notifyDataSetChanged()

        } catch (e: Exception) {
            // An exception stops processing part way, so listFormLayout may already hold merged
            // fields without the final refresh.
            MISACommon.handleException(e)
        }
    }


    /**
     * Xử lý khi chọn người liên quan cho trường từ trước
     */
    fun processEmployee(item: InputConfig, arrayList: ArrayList<ProcessEmployee>) {
        try {
            // Creates the value when it is absent, otherwise only its listData is replaced and
            // other fields of the value are kept.
            item.inputValue ?: run {
                item.inputValue = InputValue(listData = arrayList)
                adapter?.notifyDataSetChanged()
                return
            }
            item.inputValue?.listData = arrayList
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hành động scoll và focus vào trường check validate bị lỗi
     */
    fun processFocusLayoutValidate(inputConfig: InputConfig?) {
        // The index is found by equality while the error flag is matched by inputCode. A null
        // index, from a missing adapter or data, skips both the refresh and the scroll.
        val index = adapter?.data?.indexOf(inputConfig)
        adapter?.data?.find { it.inputCode == inputConfig?.inputCode }?.isErrorValidate = true
        index?.let { adapter?.notifyItemChanged(it) }
        index?.let {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).smoothScrollToPosition(it)
        }
    }


    private fun processOpenAttach(item: InputConfig) {
        try {
            // The chosen field is kept before permission is asked, because the file result arrives
            // later.
            this.currentItem = item

            fun processPermission(permission: Permission) {
                if (permission.granted) {
                    //Cho phép mở
                    val openFile = MISACommon.createIntentChooseFile()
                    // A failed launch is only logged, and nothing is shown to the user.
                    try {
                        startForResultFile.launch(openFile)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // requestEachCombined emits one Permission that is granted only if every listed
            // permission is granted. From API 33 media access uses the READ_MEDIA_* permissions,
            // so the set depends on SDK_INT.
            val function = {
                RxPermissions(this)
                    .requestEachCombined(*if (Build.VERSION.SDK_INT >= 33) arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ) else arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        processPermission(it)
                    }
                Unit
            }

            //Kiểm tra quyền lưu trữ
            if (Build.VERSION.SDK_INT >= 33) {
                // Each branch passes the same permission set that the lambda requests.
                mActivity.requestPermissions(
                    function,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            } else {
                mActivity.requestPermissions(
                    function,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var currentItem: InputConfig? = null

    var data: FormInputDataTypeObject? = null

    var isActionClick: Boolean = false

    private var permission: DetailPermissionPropose? = null

    var adapter: FormAddProcessDelegate? = null

}
