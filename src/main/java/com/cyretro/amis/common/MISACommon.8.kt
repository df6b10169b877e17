package com.cyretro.amis.common

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.enums.propose.EnumFormInputDataType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import org.joda.time.DateTime
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object MISACommon {
    /**
     * Hàm lấy ra 2 kí tự đầu là họ và tên
     */
    fun getShortName(name: String?): String {
        try {
            if (isNullOrEmpty(name)) {
                return ""
            }
            // Whitespace-only input leaves no words here. The index below then throws and the
            // catch returns "".
            val words = name!!.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Takes the first letters of the first and last words, e.g. "Nguyen Van An" gives
            // "NA". A single word gives one letter.
            return if (words.size >= 2) {
                words[0].trim().toCharArray()[0].toString().uppercase(Locale.getDefault()) + words[words.size - 1].trim()
                    .toCharArray()[0].toString().uppercase(Locale.getDefault())
            } else {
                words[words.size - 1].trim().toCharArray()[0]
                    .toString().uppercase(Locale.getDefault())
            }
        } catch (e: Exception) {
            handleException(e)
            return ""
        }
    }

    /**
     * Thay thế các trường trộn (@hovaten, @ho, @chucdanh, @name, @danhxung, @ten) trong nội dung SMS
     */
    fun getSmsContentWithMixingFieldNew(context: Context, originalContent: String, employeeEntity: HRNotifyItem): String? {
        var result = originalContent
        try {
            // Falls back to the first origin employee. An empty list makes get(0) throw, which the
            // catch turns into the unchanged content.
            val fullName = employeeEntity.fullName
                    ?: employeeEntity.listOriginEmployee?.get(0)?._FullName
                    ?: ""
            val jobPositionName = employeeEntity.jobPositionName
                    ?: employeeEntity.listOriginEmployee?.get(0)?._JobPositionName
                    ?: ""
            var fullName_split = fullName.split(" ").filter { it.isNotEmpty() }
            var firstName: String = ""
            var middleName: String = ""
            var lastName: String = ""
            if (fullName_split.isNotEmpty())
            {
                firstName = fullName_split[0]
                lastName = fullName_split[fullName_split.size - 1]
                if (fullName_split.size > 1)
                {
                    // middleName is the second-to-last word. With a single word this branch is
                    // skipped and it stays empty.
                    middleName = fullName_split[fullName_split.size - 2]
                }
            }

            // "@hovaten" must be replaced before "@ho", because "@ho" is its prefix. Swapping the
            // two would leave "vaten" after the family name.
            result = originalContent.replace("@hovaten".toRegex(), fullName)
            // @ho takes the first word of the full name. For "Nguyen Van An" that is "Nguyen", and
            // @ten below becomes "An".
            result = result.replace("@ho".toRegex(), firstName)
            result = result.replace("@chucdanh".toRegex(), getStringData(jobPositionName))
            // @name comes from the cached signed-in user, not from the recipient. It is the last
            // space-separated word of that user's full name.
            result = result.replace("@name".toRegex(), AppPreferences.cacheUserDetail.fullName?.split(" ")?.last() ?: "")
            result = result.replace("@danhxung".toRegex(),  getVocativeValue(context, employeeEntity))

            var name = lastName
            name = getStringData(name)
            // When the last word matches the male-older vocative resource, one word is not enough
            // for @ten. It uses the middle word plus the last word, or the first and last words
            // when there is no middle word.
            if(!isNullOrEmpty(name) && (name.equals(context.getString(R.string.send_sms_mixing_field_vocative_male_older), ignoreCase = true))){
                name =  if(!isNullOrEmpty(middleName)){
                    // A middle word matching the second vocative resource falls back to the whole
                    // full name.
                    if(middleName.equals(context.getString(R.string.send_sms_mixing_field_vocative_middle_name_wrong), ignoreCase = true)) getStringData(fullName) else middleName + " " + getStringData(lastName)
                }else{
                    "${getStringData(firstName)} ${getStringData(lastName)}"
                }
            }
            // @ten is replaced last, so the value built above is only written here. If any step
            // throws, the catch returns the text as far as it was replaced.
            result = result.replace("@ten".toRegex(), name)
        } catch (e: Exception) {
            handleException(e)
        }
        return result
    }

    fun getStringData(data: String): String {
        return if (isNullOrEmpty(data)) "" else data
    }

    /**
     * Chuyển Bitmap thành String base64
     */
    fun getStringFromBitmap(bitmapPicture: Bitmap): String? {
        val byteArrayBitmapStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmapPicture.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream)
        val b = byteArrayBitmapStream.toByteArray()
        // Flag 0 is Base64.DEFAULT, which breaks the output into lines with newline characters.
        return Base64.encodeToString(b, 0)
    }

    /**
     * Trả về chuỗi thời gian format HH:mm
     */
    fun getTextHourFormat(hour: Int?, minutes: Int?): String {
        val resultHour: Int = hour ?: 0
        val resultMinutes: Int = minutes ?: 0
        // Null parts count as 0 and values below 10 get one leading zero, e.g. (9, 5) gives
        // "09:05".
        return "${if (resultHour < 10) "0$resultHour" else resultHour}:${if (resultMinutes < 10) "0$resultMinutes" else resultMinutes}"
    }

    /**
     * lấy ra múi giờ
     */
    fun getTimezone(date: Date): Int {
        // getOffset gives milliseconds. Dividing by 60000 gives minutes and the sign is flipped,
        // so UTC+7 gives 420 and then -420.
        return TimeZone.getTimeZone("Asia/Ho_Chi_Minh").getOffset(date.time) / 60000 * -1
    }

    /**
     * Tạo tiêu đề đề nghị từ cấu hình tiêu đề của form
     */
    fun getTitleSettingRequest(form: FormInputDataTypeObject?): String? {
        var titleSetting: String? = null
        // Fixed tokens are filled first and "formInput" is stripped. Only the bare input IDs stay
        // in the template for the loops below.
        form?.titleSetting?.let { value ->
            titleSetting = value
                .replace("{#}","")
                .replace("RequestName", form.requestCategoryName ?: "")
                .replace(
                    "RequestCreatedDate",
                    DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy")
                )
                .replace("RequestCreatedBy", AppPreferences.cacheUser.fullName ?: "")
                .replace("formInput", "")
        }
        // With no execution data, every configured input ID is removed from the title instead of
        // being filled.
        if(form?.formInputDataExecution.isNullOrEmpty()){
            form?.formInputDataConfigInput?.forEach { input ->
                run {
                    titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "").toString()
                }
            }
        }else {
            form?.formInputDataExecution?.forEach { input ->
                run {
                    when (input.dataType) {
                        EnumFormInputDataType.Date.inputDataType -> {
                            if (input.value?.valueInput != null) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), DateTimeUtil.convertDateTime((input.value?.valueInput ?: "").toString(), "dd/MM/yyyy"))
                            } else {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                        }
                        EnumFormInputDataType.DateTime.inputDataType -> {
                            if (input.value?.valueInput != null) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), DateTimeUtil.convertDateTime((input.value?.valueInput ?: "").toString(), "dd/MM/yyyy HH:mm"))
                            } else {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                        }
                        EnumFormInputDataType.SingleSelect.inputDataType -> {
                            titleSetting = titleSetting?.replace(input.formInputDataID.toString(), input.value?.listData?.firstOrNull()?.optionInputName?: "")
                        }
                        EnumFormInputDataType.MultipleSelect.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                input.value?.listData?.forEach {
                                    // Each name is followed by ", ". dropLast(2) below removes the
                                    // trailing separator, e.g. "A, B, " becomes "A, B".
                                    valueForEmployee.append(it.optionInputName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                )
                            }
                        }
                        EnumFormInputDataType.Employee.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                input.value?.listData?.forEach {
                                    valueForEmployee.append(it.fullName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                ).toString()
                            }
                        }
                        EnumFormInputDataType.Checkbox.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                // Only checked options are joined. If none are checked, the
                                // builder stays empty and the ID is replaced with "".
                                input.value?.listData?.filter { it.isChecked }?.forEach {
                                    valueForEmployee.append(it.optionInputName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                )
                            }
                        }
                        EnumFormInputDataType.Organization.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                input.value?.listData?.forEach {
                                    valueForEmployee.append(it.fullName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                )
                            }
                        }
                        else -> {
                            titleSetting = titleSetting?.replace(
                                input.formInputDataID.toString(),
                                (input.value?.valueInput ?: "").toString()
                            ).toString()
                        }
                    }
                }
            }
        }

        // Returns null when the form or its title setting is null.
        return titleSetting
    }
}
