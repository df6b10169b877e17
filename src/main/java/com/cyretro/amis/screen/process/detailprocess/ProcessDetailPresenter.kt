package com.cyretro.amis.screen.process.detailprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface

import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.chat.FileChatEntity
import com.cyretro.amis.data.entities.jobposition.JobPositionEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.organization.OrganizationEntity
import com.cyretro.amis.data.entities.process.IsShowButtonEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.EStateProcess
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import io.reactivex.disposables.CompositeDisposable
import java.io.IOException

// Presenter for the process detail screen.
class ProcessDetailPresenter(view: IProcessDetailContact.IProcessDetailView, disposable: CompositeDisposable) :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(view, disposable),
    IProcessDetailContact.IProcessDetailPresenter {
    private var listMemberLocal = arrayListOf<ProcessEmployee>()
    private var triggerSendMailModel: TriggerSendMailModel? = null
    private var mPermissionAppProcess: PermissionAppProcess? = null
    private var isShowButtonEntity: IsShowButtonEntity? = null
    private var mIsCheckShowOption = false
    private var responseNextStep: ResponseNextStep? = null
    private var firstNextStep: ResponseNextStep? = null
    private var mListStepExecution: ArrayList<StepExecution> = arrayListOf()
    private var stepCurrent: String? = null
    private var listSuggestExecutor: ArrayList<StepSuggestExecutor> = arrayListOf()
    private var mData: DetailProcessResponse? = null
    private var listEmployeeType: List<Option> = listOf()
    private var listLineDepartment: List<Option> = listOf()

    /*
     *Description:  Sửa layout
    */
    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?, check: Boolean
    ) {
        // Only the first layout entry with each inputCode is updated, and both flags get the same
        // value.
        displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
            listFormLayout?.find { it1 ->
                it1.inputCode == fieldDisplay.inputCode
            }?.isShow = check

            listFormLayout?.find { it1 ->
                it1.inputCode == fieldDisplay.inputCode
            }?.isDisplay = check

        }
    }

    /*
     *Description:  Sửa value của layout
    */
    private fun changeValueLayout(
        inputConfig: InputConfig?, displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?, check: Boolean
    ) {
        if (inputConfig?.inputValue?.valueInput != null && check) {
            // Each option of the target field is set to checked when its optionID appears in
            // listDataValueSelectItem and to unchecked otherwise. Nothing changes unless check is
            // true and the input has a value.
            listFormLayout?.find { it?.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.let { inputConfigFind ->
                inputConfigFind.dataTypeSetting?.listOption?.forEach {
                    it.checkBox = displayFieldSettingEntity?.listDataValueSelectItem?.find { it1 ->
                        it1.optionID == it.optionID
                    } != null
                }
            }
        }
    }

    /**
     * A null filePath throws at the ExifInterface constructor, and only IOException is caught, so
     * the caller gets the exception.
     */
    private fun decodeFile(filePath: String?): Bitmap? {
        // This decodes the image and scales it to reduce memory consumption
        var orientation = 10
        try {
            //Khoi tao doi tuong anh
            val exif = ExifInterface(filePath!!)
            orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val o = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so the size can be checked without loading any pixels.
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, o)

        // Halve the size until both sides are below the limit
        var width_tmp = o.outWidth
        var height_tmp = o.outHeight
        val REQUIRED_SIZE = 1024
        var scale = 1

        // This halves both sides until each is under 1024. For example, 3000x2000 becomes
        // 1500x1000 and then 750x500, giving scale 4. If the bounds decode fails, both sides stay
        // negative, so the loop stops at once with scale 1.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break
            }
            width_tmp /= 2
            height_tmp /= 2
            scale *= 2
        }
        // Decode with inSampleSize
        val o2 = BitmapFactory.Options()
        // Scale is always a power of two, so inSampleSize is applied as given.
        o2.inSampleSize = scale
        val mPath = BitmapFactory.decodeFile(filePath, o2)
        // Only the 90, 180 and 270 tags rotate the bitmap. Mirrored and other tags fall to else
        // and return the decoded bitmap as is.
        val bitMap: Bitmap? = when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> mPath
            ExifInterface.ORIENTATION_ROTATE_90 -> TransformationUtils.rotateImage(mPath, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> TransformationUtils.rotateImage(
                mPath,
                180
            )
            ExifInterface.ORIENTATION_ROTATE_270 -> TransformationUtils.rotateImage(
                mPath,
                270
            )
            else -> mPath
        }
        return bitMap
    }

    /*
     *Description: lấy ra list tất cả các người được chọn
    */
    private fun getListMember(listMember: ArrayList<ProcessEmployee>?): ArrayList<ProcessEmployee> {
        val listMemberAdd = arrayListOf<ProcessEmployee>()

        listMember?.forEach {
            // This changes the state of the caller's own items, not copies.
            it.state = EStateProcess.ADD.value
        }
        listMember?.let { listMemberAdd.addAll(it) }
        // Local members missing from the new list are added with the DELETE state.
        listMemberLocal.forEach {
            if (listMember?.find { it1 ->
                    it1.userID == it.userID
                } == null) {
                it.state = EStateProcess.DELETE.value
                listMemberAdd.add(it)
            }
        }

        // Every user present in listMemberLocal is then dropped from the result by userID.
        listMemberLocal.forEach {
            listMemberAdd.removeIf { it1 ->
                it1.userID == it.userID
            }
        }

        return listMemberAdd
    }

    // Re-parses the list value of each list-typed input into its typed list.
    private fun mapDataSend(inputConfig: InputConfig) {
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.ValueSelect.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            // Serializing and re-parsing with the TypeToken turns each element into the concrete
            // type for this dataType. A null listData skips the branch, so the empty-string
            // fallback is never parsed here.
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<Option>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.Employee.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.Organization.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.JobPosition.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.LoadFile.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<FileChatEntity>>() {}.type
            )
        }
    }

    // Returns the mentioned users that are not already in listTemp.
    fun validateList(
        listMentionUser: ArrayList<MentionUser>?,
        listTemp: ArrayList<MentionUser>?
    ): ArrayList<MentionUser>? {
        // If either list is null or empty, listMentionUser is returned as the same instance, which
        // may be null. Otherwise a new list is built.
        if (listMentionUser?.isNullOrEmpty() == false && listTemp?.isNullOrEmpty() == false) {
            val listAdd = arrayListOf<MentionUser>()
            // Null entries and users whose userID already appears in listTemp are left out.
            listMentionUser.filter { it1 ->
                it1 != null && listTemp.find { it.userID == it1.userID } == null
            }.forEach {
                listAdd.add(it)
            }
            return listAdd
        }
        return listMentionUser
    }



}
