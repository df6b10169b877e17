package com.cyretro.amis.screen.process.addprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment

class AddProcessFragment : BaseFragment<AddProcessPresenter>(),
    IAddProcessContact.IAddProcessView {

    // - ID của quy trình
    private var processID: String? = null

    // - Data truyền vào khi vào màn hình theo ngữ cảnh cụ thể
    private var typeAdd: Int? = null
    companion object {
        /**
         * Either value may be null; bundleOf stores null under the key as it is.
         */
        fun newBundle(processID: String?, typeAdd: Int?): Bundle {
            val bundle = bundleOf(
                "PROCESS_ID" to processID,
                "TYPE_ADD" to typeAdd
            )
            return bundle
        }
    }

    //- Biến quản lý elements trong input config
    var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    var adapter: FormAddProcessDelegate? = null

    //- Biến phục vụ get danh sách file lên server
    internal var listFile: ArrayList<FileModel> = arrayListOf()

    //- item đang được action
    var currentItem: InputConfig? = null

    /**
     * @return @{AddProcessPresenter}
     */
    override fun getPresenter() = AddProcessPresenter(this, compositeDisposable)

    /**
     * Hàm xử lý khi lưu nháp thành công
     */
    override fun onSuccessSaveDraft(status : Int?) {
        closeScreenAdd(status)
    }

    /**
     * Hàm xử lý khi lấy thông tin trigger gửi email thành công
     */
    override fun onSuccessTakeListTriggerEmail(data: TriggerSendMailModel?) {
        try {
            mPresenter.setResponseTriggerSendEmail(data)
            // With a send-mail trigger, validation and send wait until the user confirms on the
            // email screen; removing the trigger only stores the returned data.
            if (data?.isTriggerSendMail == true) {
                navigator.addFragment(
                    vn.com.cyretro.ml.amis.R.id.frRoot,
                    SendEmailProcessFragment.newInstance(
                        data,
                        { dataResponse ->
                            mPresenter.setResponseTriggerSendEmail(dataResponse)
                            // Uses the adapter's current rows, so it sees edits made before the
                            // email screen opened.
                            mPresenter.validateSend(
                                adapter?.data,
                                mActivity,
                                { inputConfig ->
                                    processFocusLayoutValidate(inputConfig)
                                }
                            )
                        },
                        { dataRemove ->
                            mPresenter.setResponseTriggerSendEmail(dataRemove)
                        })
                )

            } else {
                // Clears any stored trigger so validation does not reuse data from an earlier
                // response.
                mPresenter.setResponseTriggerSendEmail(null)
                mPresenter.validateSend(adapter?.data, mActivity) { inputConfig ->
                    processFocusLayoutValidate(inputConfig)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý khi upload file thành công: gán file vào kết quả upload
     * rồi gộp vào danh sách file của item đang được action
     */
    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            // Assumes each upload result lines up by index with listFile; a longer response throws
            // out of range and ends in the catch below.
            response?.forEachIndexed { index, uploadFile ->
                uploadFile.file = listFile[index].file
            }
            // A null currentItem also takes this branch, since null == null, so nothing is
            // assigned and only the list is refreshed.
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                adapter?.notifyDataSetChanged()
                buildUIWeSign()
                getAutomationStepChecking()
                return
            }
            if (currentItem?.inputValue?.listData == null) {
                currentItem?.inputValue?.listData = response
                buildUIWeSign()
                getAutomationStepChecking()
                adapter?.notifyDataSetChanged()
                return
            }
            // Sao chép danh sách cũ rồi nối thêm các file vừa upload
            val list: ArrayList<UploadFileChatEntity>? = MISACommon.convertJsonToList(
                MISACommon.convertObjectToJson(currentItem?.inputValue?.listData!!),
                object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
            )
            if (response != null && list != null) {
                list.addAll(response)
            }
            currentItem?.inputValue?.listData = list
            buildUIWeSign()
            adapter?.notifyDataSetChanged()
            getAutomationStepChecking()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getOrganization() {}

    override fun getLayoutId() = R.layout.fragment_add_process

}
