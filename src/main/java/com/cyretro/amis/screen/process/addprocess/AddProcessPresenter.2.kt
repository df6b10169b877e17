package com.cyretro.amis.screen.process.addprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.services.process.ProcessAPIClient
import java.io.IOException

class AddProcessPresenter :
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {


    var data: DataLayoutAddProcessEntity? = null


    override fun automationStepChecking(body: ParamGetNextStep?) {
        try {
            body?.apply {
                // The request body is changed in place, and inputData is converted before it is
                // sent.
                inputData = inputData?.let {
                    ProcessCommon.getListData(
                        it
                    )
                }
            }

            model?.async(this, ProcessAPIClient.newInstance().automationStepChecking(body), object :
                ICallbackResponse<ArrayList<StepExecution>> {
                override fun onSuccess(response: ArrayList<StepExecution>?) {

                    response?.forEach {
                        // Missing version IDs and names are taken from the original step whose
                        // processStepID matches. If no step matches, the field stays null.
                        if (it.processStepVersionID == null) {
                            it.processStepVersionID =
                                listStepVersionOri.find { item -> item.processStepID == it.processStepID }?.processStepVersionID
                        }
                        /**
                         * nếu tên step bị null lấy theo id gán sang
                         *
                         */
                        if (it.processStepName == null) {
                            it.processStepName =
                                listStepVersionOri.find { item -> item.processStepID == it.processStepID }?.processStepName
                        }
                    }

                    // The steps are filled in before being stored and before the view is notified.
                    // A null response clears the list.
                    data?.listStepVersion = response ?: ArrayList()

                    view.onSuccessGetAutomation()
                }

                override fun onFail(error: String?) {
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * kiem tra hien co 1 step hay khong
     *
     */
    override fun checkProcessOneStep(): Boolean {
        // Steps whose isHidden is null are not counted. If data is null, the result is false.
        return data?.listStepVersion?.count {
            it.isHidden == false
        } == 1
    }


    /**
     * Kiểm tra user hiện tại đã tồn tại trong tổ chức chưa
     *
     */
    override fun checkUserInOrg(param: CheckUserInOrgParam?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().checkUserInOrg(param),
                object : ICallbackResponse<ArrayList<CheckUserInOrgResponse>> {
                    override fun onSuccess(response: ArrayList<CheckUserInOrgResponse>?) {
                        view.onSuccessCheckUserInOrg(response)
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * decode file ảnh
     *
     */
    fun decodeFile(filePath: String?): Bitmap? {
        // If the EXIF read fails, orientation keeps this value, which matches none of the rotate
        // branches below, so the bitmap is returned unrotated. A null filePath throws at the !!
        // below and is not caught by the IOException handler.
        var orientation = 10
        try {
            val bounds = ExifInterface(filePath!!)
            orientation =
                bounds.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val o = BitmapFactory.Options()
        // Only the image size is read here, without allocating pixels, so the sample size can be
        // chosen before the real decode.
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, o)

        // Halve the size until both sides are below 1024 to pick the sample size
        var width_tmp = o.outWidth
        var height_tmp = o.outHeight
        var scale = 1
        // Because of >=, a side of exactly 1024 is still halved. For example, 4000x3000 becomes
        // 2000x1500 and then 1000x750, giving a scale of 4.
        while ((width_tmp >= 1024 || height_tmp >= 1024) ) {
            width_tmp /= 2
            height_tmp /= 2
            scale *= 2
        }
        val o2 = BitmapFactory.Options()
        o2.inSampleSize = scale

        var imageBitmap = BitmapFactory.decodeFile(filePath, o2)
        return when (orientation) {

            ExifInterface.ORIENTATION_ROTATE_90 -> {
                TransformationUtils.rotateImage(imageBitmap, 90)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                TransformationUtils.rotateImage(imageBitmap, 180)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                TransformationUtils.rotateImage(imageBitmap, 270)
            }

            else -> {
                imageBitmap
            }
        }

    }

    override fun getConnectAccounting(item: InputConfig) {
        model?.async(this, ProcessAPIClient.newInstance().getProcessConnectionAccounting(), object :
            ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                // Only success matters here, and the response body is ignored.
                view.onSuccessPermissionConnect(item)
            }

            override fun onFail(error: String?) {
               view.onFailPermissionConnect()
            }

        })
    }
}
