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
}
