package com.cyretro.amis.screen.process

import android.text.Html
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.downloader.PRDownloader
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.EnumDocumentStatusWesign
import com.cyretro.amis.data.entities.process.detailprocess.ExecutionConnected
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.permission.AMISProcessLicenseSubscription
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.screen.process.enum_.ELicenseNotify
import com.cyretro.amis.services.process.ProcessAPIClient
import com.stfalcon.frescoimageviewer.ImageViewer
import java.util.Calendar
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.common.Navigator
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.detailprocess.AllocationNormEntity
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Shared rules of the Process screens: the licence notice, form checks, organisation names and
 * attachment downloads.
 */
object ProcessCommon {

    /** Tag of the licence notice, so that repeated checks (initView and onResume) show it once. */
    private const val TAG_LICENSE_NOTICE = "ProcessLicenseNotice"

    /** Notices after which the app can't be used: expired (trial or paid) or over the user count. */
    private val listLicenseBlocked = listOf(
        ELicenseNotify.ExpiredIsTrial, ELicenseNotify.ExpiredIsTrialForUser,
        ELicenseNotify.ExpiredOver0To30, ELicenseNotify.ExpiredOver0To30ForUser,
        ELicenseNotify.ExpiredOver30, ELicenseNotify.OverNumberUser
    ).map { it.value }

    /**
     * Toggled on the detail screen between the form and the correspondence of a step; it lives
     * here so that the choice holds for the next request opened.
     */
    var canView: Boolean = false

    /**
     * Shows the licence notice the Process server sends with the app data. A notice that blocks
     * the app (an expired licence, too many users, or one the server marks invalid) closes the
     * screen when it is dismissed; its button opens the store when the server gives a link.
     * Other notices only inform.
     */
    fun checkLicenseProcess(activity: AppCompatActivity, license: AMISProcessLicenseSubscription) {
        try {
            val type = ELicenseNotify.values().firstOrNull { it.value == license.type } ?: return
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
            if (activity.supportFragmentManager.findFragmentByTag(TAG_LICENSE_NOTICE) != null) return
            val isBlocked = license.Invalid == true || type.value in listLicenseBlocked
            val hasStore = !license.LinkButton.isNullOrEmpty()
            val body = license.body?.toString()?.let { Html.fromHtml(it).toString().trim() }
            val dialog = DialogMessage.newInstance(license.title, body, isShowCancel = hasStore)
            dialog.setTextAccept(license.TextButton ?: activity.getString(R.string.close))
            if (hasStore) dialog.setTextCancel(activity.getString(R.string.close))
            val callback = OpenStoreOrFinish(activity)
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    if (hasStore) callback.invoke(true) else if (isBlocked) callback.invoke(false)
                }

                override fun onClickCancel() {
                    if (isBlocked) callback.invoke(false)
                }
            })
            dialog.isCancelable = !isBlocked
            dialog.showNow(activity.supportFragmentManager, TAG_LICENSE_NOTICE)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The unit's name after the names of its parents, from the top: "Company / Branch / Team".
     */
    fun getFullOrganizationName(listData: List<OrganizationEntity>?, organization: OrganizationEntity?): String? {
        val names = arrayListOf<String>()
        var current = organization
        val visited = hashSetOf<String?>()
        while (current != null && visited.add(current.organizationUnitID)) {
            current.organizationUnitName?.let { names.add(0, it) }
            val parentID = current.parentID ?: break
            current = listData?.firstOrNull { it.organizationUnitID == parentID }
        }
        return if (names.isEmpty()) organization?.organizationUnitName else names.joinToString(" / ")
    }

    /**
     * True when a chosen deadline lies in the past: before today for a date, before now for a
     * date and time.
     */
    fun validateTime(calendar: Calendar, isDate: Boolean = false): Boolean {
        val now = Calendar.getInstance()
        if (isDate) {
            now.set(Calendar.HOUR_OF_DAY, 0)
            now.set(Calendar.MINUTE, 0)
            now.set(Calendar.SECOND, 0)
            now.set(Calendar.MILLISECOND, 0)
        }
        return calendar.before(now)
    }

    /**
     * True when a shown deadline field of the form holds a time in the past, so that the request
     * is not sent.
     */
    fun validateTimeWhenClickSendProcess(listFormLayout: List<InputConfig>?): Boolean {
        return listFormLayout.orEmpty().any { input ->
            if (input.isDeadLine != true || input.isShow == false) return@any false
            val date = input.inputValue?.valueInput?.toString()?.takeIf { it.isNotBlank() }?.toDateTime()
                ?: return@any false
            validateTime(
                Calendar.getInstance().apply { time = date },
                input.dataType == EDataTypeProcess.Date.value
            )
        }
    }

    /** File types that may not be attached to a process comment. */
    private val listExtensionBlocked = listOf("exe", "bat", "cmd", "com", "msi", "sh", "apk", "js", "vbs", "jar", "dll")

    /** True when the file's extension may be attached. */
    fun extensionInvalid(fileName: String): Boolean {
        val extension = fileName.substringAfterLast('.', "").lowercase()
        return extension.isNotEmpty() && extension !in listExtensionBlocked
    }

    /** True when the text holds HTML tags. */
    fun hasHTMLTags(text: String?): Boolean {
        return text != null && Regex("<\\s*[a-zA-Z][^>]*>").containsMatchIn(text)
    }

    /**
     * The word the cursor stands in, when it starts with the mention key "@"; null otherwise.
     */
    fun getCurrentWordStartWithKey(editText: EditText, key: String = "@"): String? {
        val text = editText.text?.toString() ?: return null
        val cursor = editText.selectionStart.takeIf { it in 0..text.length } ?: text.length
        val start = text.lastIndexOfAny(charArrayOf(' ', '\n'), (cursor - 1).coerceAtLeast(0)).let {
            if (cursor == 0) 0 else it + 1
        }
        val word = text.substring(start.coerceAtMost(cursor), cursor)
        return if (word.startsWith(key)) word else null
    }

    /**
     * The employee an option of a display condition stands for, or null when the list already
     * holds that person.
     */
    fun addEmployee(option: Option?, listEmployee: List<ProcessEmployee>?): ProcessEmployee? {
        val userID = option?.optionID ?: option?.id ?: return null
        if (listEmployee?.any { it.userID == userID } == true) return null
        return ProcessEmployee(userID = userID, fullName = option?.OptionInputName)
    }

    /**
     * True when each following step that lets the sender choose its performers has at least one
     * performer chosen.
     */
    fun checkValidateChoosePeopleAfter(listStepAfter: List<StepExecution>?, responseNextStep: ResponseNextStep?): Boolean {
        if (responseNextStep == null) return true
        return listStepAfter.orEmpty().all { step ->
            !step.executor?.executorDetail.isNullOrEmpty()
        }
    }

    /**
     * Downloads an attachment of a request (storage 132) and opens it when done.
     */
    fun startDownloadFileInProcessComment(fileId: String, activity: AppCompatActivity) {
        try {
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            val dialogDownload = DialogDownloadFile()
            val request = PRDownloader.download(
                "${ProcessAPIClient.baseUrl}Download/file/$tenantCode/132/$fileId?temp=false",
                MISACommon.getRootDirPath(activity),
                fileId
            ).build()
            dialogDownload.show(activity.supportFragmentManager, null)
            request.setOnCancelListener { dialogDownload.dismissAllowingStateLoss() }
            request.start(ProcessCommonStartDownloadFileInProcessComment5(dialogDownload, activity, fileId))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows an attached image full screen; its download button saves and opens the file.
     */
    fun displayImage(activity: AppCompatActivity, url: String, fileId: String?) {
        try {
            val overlayPreview = OverlayPreview(activity)
            overlayPreview.setShowBottom()
            overlayPreview.setTotal(1)
            val hierarchy = GenericDraweeHierarchyBuilder.newInstance(activity.resources)
                .setFailureImage(activity.getDrawable(R.drawable.no_image))
                .setProgressBarImage(activity.getDrawable(R.drawable.animation_loading))
            val imageViewer = ImageViewer.Builder(activity, arrayListOf(url))
                .setOverlayView(overlayPreview)
                .setCustomDraweeHierarchyBuilder(hierarchy)
                .hideStatusBar(false)
                .setStartPosition(0)
                .show()
            overlayPreview.setOnClickCancel(DisplayImageClickCancel(imageViewer))
            overlayPreview.downloadConsumer = DownloadFileAction(fileId, activity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Title of a new request: the title typed on the form, else the process's title template (or
     * its name) filled with the form's values.
     */
    fun getTitleFormAdd(data: DataLayoutAddProcessEntity?, listFormLayout: ArrayList<InputConfig>?): String {
        val template = data?.processExecutionTitle?.takeIf { it.isNotBlank() }
            ?: data?.titleTemplate?.takeIf { it.isNotBlank() } ?: data?.processName ?: ""
        return template.buildTextTitleAfterMapData(data?.processName, listFormLayout)
    }

    /**
     * People involved in a new request: those the process names, and those the form's display
     * conditions added to its inputs; each person once.
     */
    fun listPeopleInvolvedChangeAdd(listFormLayout: ArrayList<InputConfig>?, data: DataLayoutAddProcessEntity?): ArrayList<ProcessEmployee> {
        val list = arrayListOf<ProcessEmployee>()
        (data?.peopleRelateList.orEmpty() + listFormLayout.orEmpty().flatMap { it.listMember.orEmpty() }).forEach { person ->
            if (list.none { it.userID == person.userID }) list.add(person)
        }
        return list
    }

    /** True while the request's document is out for e-signature: its actions wait until then. */
    fun isHideBottomWeSign(status: Int?): Boolean {
        return status == EnumDocumentStatusWesign.Processing.value
    }

    /**
     * True when the form holds files on an input that asks for an e-signature (WeSign) and that
     * have not gone out for signing yet: such documents are sent from the web app, so the app
     * warns instead of sending. On a request under way only the current step's inputs count.
     */
    fun isAttachmentWeSign(
        isDraft: Boolean,
        listFormLayout: List<InputConfig>?,
        executionConnected: List<ExecutionConnected>? = null,
        currentStep: NextStepData? = null
    ): Boolean {
        return listFormLayout.orEmpty().any { input ->
            if (input.dataTypeSetting?.DocumentPublicSignRequest == null) return@any false
            if (executionConnected.orEmpty().any { it.inputCode == input.inputCode }) return@any false
            if (!isDraft && currentStep != null && input.processStepID != null && input.processStepID != currentStep.processStepID) return@any false
            val files: ArrayList<Any>? = input.inputValue?.listData?.toJson()?.let {
                MISACommon.convertJsonToList(it, IsAttachmentWeSignListTypeToken().type)
            }
            !files.isNullOrEmpty() || !input.attachments.isNullOrEmpty()
        }
    }

    // region the request form: which inputs a step shows and edits, values, checks, formulas

    /** Input codes a step edits (Current) and shows from earlier steps (Previous). */
    private fun stepInputCodes(step: NextStepData?): Pair<List<String?>, List<String?>> =
        Pair(
            step?.stepInputConfig?.current.orEmpty().map { it.inputCode },
            step?.stepInputConfig?.previous.orEmpty().map { it.inputCode }
        )

    /** True when the input holds a value: text, a number, a date, or a non-empty list. */
    fun hasValue(input: InputConfig): Boolean {
        val value = input.inputValue ?: return false
        val list = value.listData
        if (list is Collection<*> && list.isNotEmpty()) return true
        if (list is String && list.isNotBlank() && list != "[]") return true
        if (!value.valueInput?.toString().isNullOrBlank()) return true
        if (!value.valueLocal?.toString().isNullOrBlank()) return true
        return value.ID != null || !input.attachments.isNullOrEmpty()
    }

    /**
     * Readies the inputs for sending: an input without a value object takes the one kept from the
     * last request (inputValueLocal) or an empty one, and a text the user is typing (valueLocal)
     * becomes the value sent. Returns the same list.
     */
    fun getListData(list: ArrayList<InputConfig>): ArrayList<InputConfig> {
        list.forEach { input ->
            if (input.inputValue == null) input.inputValue = input.inputValueLocal ?: InputValue()
            input.inputValue?.let { value ->
                if (value.valueLocal != null && value.valueLocal !is InputConfig) value.valueInput = value.valueLocal
            }
        }
        return list
    }

    /**
     * Totals of a table: for each column marked IsSumColumns, the sum of its cells over the rows,
     * kept in the table's value (column id -> total).
     */
    fun mapTableInListData(list: ArrayList<InputConfig>?) {
        list?.filter { it.dataType == EDataTypeProcess.Table.value }?.forEach { table ->
            val headers = table.inputValue?.ListHeader?.filter { it.IsSumColumns == true } ?: return@forEach
            if (headers.isEmpty()) return@forEach
            val rows = tableRows(table)
            val totals = JsonObject()
            headers.forEach { header ->
                val key = header.fieldName ?: header.optionID
                totals.addProperty(header.optionID ?: key ?: return@forEach, rows.sumOf { numberOf(it.get(key ?: "")) })
            }
            table.inputValue?.valueInput = totals
        }
    }

    private fun tableRows(table: InputConfig): List<JsonObject> =
        (table.inputValue?.listData?.toJson()?.let { JsonParser.parseString(it) } as? JsonArray)
            ?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

    private fun numberOf(element: JsonElement?): Double = try {
        when {
            element == null || element.isJsonNull -> 0.0
            element.isJsonPrimitive -> element.asString.replace(",", "").toDoubleOrNull() ?: 0.0
            element.isJsonObject -> numberOf(element.asJsonObject.get("ValueInput"))
            else -> 0.0
        }
    } catch (e: Exception) {
        0.0
    }

    /** The number an input holds, 0 when none. */
    private fun numberOf(input: InputConfig?): Double =
        input?.inputValue?.let { it.valueLocal ?: it.valueInput }?.toString()?.replace(",", "")?.toDoubleOrNull() ?: 0.0

    /**
     * Works out each formula input: its Formular names other inputs by their codes (InputCodes);
     * each code is replaced by that input's number and the expression (+ - * / and brackets) is
     * evaluated. A formula that can't be worked out shows as an error (ValueInputErorr).
     */
    fun processFormular(listFormLayout: List<InputConfig>?, consumer: (() -> Unit)? = null) {
        val inputs = listFormLayout ?: return
        inputs.filter { !it.dataTypeSetting?.Formular.isNullOrBlank() }.forEach { input ->
            val result = evaluateFormular(input.dataTypeSetting?.Formular, input.dataTypeSetting?.InputCodes) { code ->
                numberOf(inputs.firstOrNull { it.inputCode == code })
            }
            if (input.inputValue == null) input.inputValue = InputValue()
            if (result == null) {
                input.inputValue?.ValueInputErorr = true
            } else {
                input.inputValue?.ValueInputErorr = null
                input.inputValue?.valueInput = result
                input.inputValue?.valueLocal = null
            }
        }
        consumer?.invoke()
    }

    /**
     * The same for formula columns of tables: in each row, a column whose setting has a Formular
     * is worked out from the row's other cells (named by their column ids).
     */
    fun processFormularTable(listFormLayout: List<InputConfig>?, consumer: (() -> Unit)? = null) {
        listFormLayout?.filter { it.dataType == EDataTypeProcess.Table.value }?.forEach { table ->
            val columns = table.dataTypeSetting?.listOption?.filter { !it.dataTypeSetting?.Formular.isNullOrBlank() } ?: return@forEach
            if (columns.isEmpty()) return@forEach
            val rows = tableRows(table)
            rows.forEach { row ->
                columns.forEach { column ->
                    val result = evaluateFormular(column.dataTypeSetting?.Formular, column.dataTypeSetting?.InputCodes) { code ->
                        numberOf(row.get("Header/$code") ?: row.get(code))
                    }
                    row.addProperty("Header/${column.optionID}", result)
                }
            }
            if (rows.isNotEmpty()) table.inputValue?.listData = rows
        }
        consumer?.invoke()
    }

    /** Evaluates [formular] with each of [codes] replaced by its value; null when it can't. */
    fun evaluateFormular(formular: String?, codes: List<String>?, valueOf: (String) -> Double): Double? {
        var expression = formular ?: return null
        codes.orEmpty().sortedByDescending { it.length }.forEach { code ->
            // in plain decimal form (10000000, not 1.0E7): the parser reads no exponent
            val value = valueOf(code).takeIf { it.isFinite() }?.toBigDecimal()?.toPlainString()
            expression = expression.replace("[$code]", "($value)").replace(code, "($value)")
        }
        return try {
            ArithmeticParser(expression.replace(" ", "")).parse()?.takeIf { !it.isNaN() && !it.isInfinite() }
        } catch (e: Exception) {
            null
        }
    }

    /** + - * / and brackets over decimal numbers, in the usual order. */
    private class ArithmeticParser(val text: String) {
        var pos = 0
        fun parse(): Double? = expression().takeIf { pos == text.length }
        private fun expression(): Double {
            var value = term()
            while (pos < text.length && (text[pos] == '+' || text[pos] == '-')) {
                value = if (text[pos++] == '+') value + term() else value - term()
            }
            return value
        }
        private fun term(): Double {
            var value = factor()
            while (pos < text.length && (text[pos] == '*' || text[pos] == '/')) {
                value = if (text[pos++] == '*') value * factor() else value / factor()
            }
            return value
        }
        private fun factor(): Double {
            if (pos < text.length && text[pos] == '-') { pos++; return -factor() }
            if (pos < text.length && text[pos] == '(') {
                pos++
                val value = expression()
                if (pos >= text.length || text[pos++] != ')') throw IllegalArgumentException(text)
                return value
            }
            val start = pos
            while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
            return text.substring(start, pos).toDouble()
        }
    }

    /**
     * Inputs of earlier steps whose formulas use [item]: changing it would change values already
     * approved, so the screen asks first. Empty when there are none.
     */
    fun checkFormularStepBefore(
        item: InputConfig,
        listFormLayout: List<InputConfig>?,
        listStepExecution: List<StepExecution>?,
        currentStep: NextStepData?
    ): ArrayList<InputConfig> {
        val doneSteps = listStepExecution.orEmpty().filter { it.isActive != true && it.processStepID != currentStep?.processStepID }
            .map { it.processStepID }
        return ArrayList(listFormLayout.orEmpty().filter { input ->
            input.inputCode != item.inputCode && input.processStepID in doneSteps &&
                input.dataTypeSetting?.InputCodes.orEmpty().contains(item.inputCode)
        })
    }

    /**
     * The form check before sending: every input the current step shows and edits that is
     * required must hold a value. Inputs that fail are marked (isErrorValidate) and [consumer]
     * redraws the form. True when the form may be sent.
     */
    fun validateFormLayout(
        listFormLayout: List<InputConfig>?,
        data: DetailProcessResponse?,
        processStepID: String?,
        consumer: (() -> Unit)? = null
    ): Boolean {
        val step = data?.processStepVersion?.firstOrNull { it.processStepID == processStepID }
        val currentCodes = stepInputCodes(step).first
        var isValid = true
        listFormLayout.orEmpty().forEach { input ->
            val isRequired = input.isRequired?.isBoolean() == true
            val isEdited = input.isAllowChange != false && (step == null || currentCodes.isEmpty() || input.inputCode in currentCodes)
            val isShown = input.isShow != false && input.isDisplay != false
            input.isErrorValidate = isRequired && isEdited && isShown && !hasValue(input)
            if (input.isErrorValidate == true) isValid = false
        }
        consumer?.invoke()
        return isValid
    }

    /**
     * The body that asks the server for the e-mails a send triggers: the request's inputs as they
     * stand and its step. Null without a request.
     */
    fun paramSendEmailTrigger(data: DetailProcessResponse?, listFormLayout: List<InputConfig>?): ParamAddProcess? {
        val execution = data?.processExecution ?: return null
        val step = data.stepExecution?.firstOrNull { it.isActive == true && it.executorID == AppPreferences.cacheUser.userID }
            ?: data.stepExecution?.firstOrNull { it.isActive == true }
        return ParamAddProcess(
            data = getListData(ArrayList(listFormLayout.orEmpty().filter { it.inputCode != null })),
            processExecutionTitle = execution.processExecutionTitle,
            processGroupID = execution.processGroupID,
            processName = execution.processName,
            processStepID = step?.processStepID,
            processVersionID = execution.processVersionID,
            processExecutionID = execution.processExecutionID
        )
    }

    /** The e-mails the sender ticked among those the send triggers; null when nothing triggers. */
    fun processTriggerEmail(triggerSendMailModel: TriggerSendMailModel?, listActionData: List<ListActionData>?): ArrayList<DataMail>? {
        if (triggerSendMailModel?.isTriggerSendMail != true) return null
        return ArrayList(triggerSendMailModel.ListDataMail.filter { it.isSelect != false })
    }

    /**
     * Step deadlines that follow the form: a step whose DeadLine names a date input of the form
     * is due at that date plus the step's days, hours and minutes.
     */
    fun processDeadLine(context: Context?, data: List<InputConfig>?, dataStep: List<Any?>?, consumer: (() -> Unit)? = null) {
        dataStep.orEmpty().filterIsInstance<StepExecution>().forEach { step ->
            val deadline = step.deadLineMap ?: return@forEach
            val input = data.orEmpty().firstOrNull { it.inputCode == deadline.inputCode } ?: return@forEach
            val date = input.inputValue?.valueInput?.toString()?.takeIf { it.isNotBlank() }?.toDateTime() ?: return@forEach
            val calendar = Calendar.getInstance().apply {
                time = date
                add(Calendar.DAY_OF_MONTH, deadline.InputDate ?: 0)
                add(Calendar.HOUR_OF_DAY, deadline.InputHour ?: 0)
                add(Calendar.MINUTE, deadline.InputMinute ?: 0)
            }
            step.expiredTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(calendar.time)
        }
        consumer?.invoke()
    }

    /** Steps as the server takes them back: each DeadLine as the JSON text it came in. */
    fun formatDeadLineStepExecution(list: ArrayList<StepExecution>?): ArrayList<StepExecution>? {
        list?.forEach { step -> step.deadLine?.takeIf { it !is String }?.let { step.deadLine = it.toJson() } }
        return list
    }

    /** Orders the form as the step lists its inputs (the step's own first, then earlier ones). */
    fun sortOrderFormLayout(currentStep: NextStepData?, listFormLayout: ArrayList<InputConfig>, listStep: List<NextStepData>?) {
        val (current, previous) = stepInputCodes(currentStep)
        val order = current + previous
        listFormLayout.forEach { input ->
            val index = order.indexOf(input.inputCode)
            input.sortOrderLocal = if (index >= 0) (input.sortOrder ?: 0) else (input.sortOrder ?: 0) + 100000
        }
    }

    /**
     * Which inputs the detail screen shows: with a step, those it edits or shows from earlier
     * steps; without one (a finished or draft request), all of them.
     */
    fun showFormLayout(currentStep: NextStepData?, listFormLayout: List<InputConfig>, data: DetailProcessResponse?, stepExecutionID: Int?) {
        val (current, previous) = stepInputCodes(currentStep)
        listFormLayout.forEach { input ->
            input.isShow = input.isDisplay != false &&
                (currentStep == null || (current.isEmpty() && previous.isEmpty()) || input.inputCode in current || input.inputCode in previous)
        }
    }

    /**
     * Which inputs can be changed: those the current step edits, when the user is its performer
     * (or the screen was opened on that step); the rest are read only.
     */
    fun editFormLayout(listFormLayout: List<InputConfig>, currentStep: NextStepData?, stepExecution: StepExecution?, isStepExecution: Boolean) {
        val current = stepInputCodes(currentStep).first
        val isPerformer = isStepExecution || stepExecution?.executorID == AppPreferences.cacheUser.userID
        listFormLayout.forEach { input ->
            input.isAllowChange = isPerformer && stepExecution?.isActive == true && input.inputCode in current && input.isEditable != false
        }
    }

    /** A finished or cancelled request shows only inputs of steps that ran. */
    fun hideFormLayoutAfterStep(listFormLayout: List<InputConfig>, listStepExecution: List<StepExecution>?) {
        val ran = listStepExecution.orEmpty().map { it.processStepID }
        listFormLayout.forEach { input ->
            if (input.processStepID != null && input.processStepID !in ran) input.isShow = false
        }
    }

    /** The inputs the current step works with (its own and earlier steps'), from the form. */
    fun getCurrentFormData(listFormLayout: List<InputConfig>?, currentStep: NextStepData?, data: DetailProcessResponse?): List<InputConfig> {
        val (current, previous) = stepInputCodes(currentStep)
        if (current.isEmpty() && previous.isEmpty()) return listFormLayout.orEmpty()
        return listFormLayout.orEmpty().filter { it.inputCode in current || it.inputCode in previous }
    }

    /** An input left empty takes its default value (ValueDefault of its setting). */
    fun mapDataDefault(inputConfigs: List<InputConfig>?, hasAdapter: Boolean = false) {
        inputConfigs.orEmpty().filter { !hasValue(it) }.forEach { input ->
            val default = input.dataTypeSetting?.valueDefault ?: return@forEach
            if (input.inputValue == null) input.inputValue = InputValue()
            default.listData?.let { input.inputValue?.listData = it }
            default.valueInput?.let { input.inputValue?.valueInput = it }
        }
    }

    /** An input left empty that keeps its last value (IsRecentData) takes it (inputValueLocal). */
    fun mapDataRecent(inputConfigs: List<InputConfig>?, hasAdapter: Boolean = false) {
        inputConfigs.orEmpty().filter { it.isRecentData == true && !hasValue(it) && it.inputValueLocal != null }.forEach {
            it.inputValue = it.inputValueLocal
        }
    }

    /** A table with no rows gets one empty row when its setting asks for a first row (IsAddLine). */
    fun mapTableDefaultByRow(inputConfigs: List<InputConfig>?, hasAdapter: Boolean = false) {
        inputConfigs.orEmpty().filter { it.dataType == EDataTypeProcess.Table.value && it.dataTypeSetting?.IsAddLine?.isBoolean() == true }
            .forEach { table ->
                if (tableRows(table).isNotEmpty()) return@forEach
                if (table.inputValue == null) table.inputValue = InputValue()
                table.inputValue?.listData = arrayListOf(JsonObject())
            }
    }

    /**
     * The inputs a new request sends: each input of the form with its value, those hidden by a
     * display setting marked so (isDisplay false).
     */
    fun getListInputLayoutAdd(
        listDisplaySetting: List<InputConfig>?,
        listInput: List<InputConfig>?,
        listFormLayout: List<InputConfig>?,
        data: DataLayoutAddProcessEntity?,
        responseNextStep: ResponseNextStep? = null
    ): ArrayList<InputConfig>? {
        val list = ArrayList(listFormLayout.orEmpty().filter { it.inputCode != null }.map {
            InputConfig(
                dataType = it.dataType,
                inputCode = it.inputCode,
                inputName = it.inputName,
                inputValue = it.inputValue,
                processStepID = it.processStepID,
                isRecentData = it.isRecentData,
                isDisplay = it.isShow != false && listDisplaySetting.orEmpty().none { hidden -> hidden.inputCode == it.inputCode && hidden.isDisplay == false }
            )
        })
        return getListData(list)
    }

    /**
     * The picker of the next step's performers for [stepExecution]: the chosen people become its
     * executors, [consumer] takes the step and the forwarding sheet shows again.
     */
    fun showChoosePeopleStepAfter(
        stepExecution: StepExecution,
        fragmentManager: FragmentManager,
        navigator: Navigator,
        context: Context,
        dialog: DialogFragment?,
        consumer: (StepExecution) -> Unit
    ) {
        navigator.addFragment(
            R.id.flRoot,
            ChooseProcessEmployeeFragment.newInstance(
                null,
                stepExecution.executor?.executorDetail ?: arrayListOf(),
                EnumChooseEmployeeMode.MULTIPLE_MODE,
                stepExecution.processStepName ?: context.getString(R.string.process_choose_performer),
                null,
                { chosen ->
                    if (stepExecution.executor == null) stepExecution.executor = Executor()
                    stepExecution.executor?.executorDetail = chosen ?: arrayListOf()
                    consumer(stepExecution)
                    dialog?.show(fragmentManager, null)
                }
            )
        )
    }

    /** Allocation norms as options to pick from, by the name their type shows; [search] checked. */
    fun mapInputConfigAsset(context: Context?, search: String?, options: ArrayList<AllocationNormEntity>?): InputConfig {
        return InputConfig(
            dataType = EDataTypeProcess.SingleSelect.value,
            dataTypeSetting = DataTypeSetting(listOption = ArrayList(options.orEmpty().map {
                val name = it.jobPositionName ?: it.organizationUnitName ?: it.LocationCategoryName ?: it.AllocationNormName
                Option(OptionInputName = name, optionID = it.AllocationNormID?.toString(), isChecked = name == search)
            }))
        )
    }

    /** Address of an employee's profile document of [typeProfile] among the request's resources. */
    fun getDownloadFileProfile(typeProfile: Int?, userId: String?, idProcess: Int?): String =
        "${ProcessAPIClient.baseUrl}resources/execution/$typeProfile/$idProcess?isTry=false&userID=$userId"

    /** Downloads [url] as [fileName] and opens it, as attachments of a request do. */
    fun startDownloadFileProfile(url: String, fileName: String, activity: AppCompatActivity) {
        try {
            val dialogDownload = DialogDownloadFile()
            val request = PRDownloader.download(url, MISACommon.getRootDirPath(activity), fileName).build()
            dialogDownload.show(activity.supportFragmentManager, null)
            request.setOnCancelListener { dialogDownload.dismissAllowingStateLoss() }
            request.start(ProcessCommonStartDownloadFileInProcessComment5(dialogDownload, activity, fileName))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // endregion
}
