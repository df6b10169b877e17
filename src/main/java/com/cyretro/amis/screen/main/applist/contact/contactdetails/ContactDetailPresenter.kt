/*
 * Builds the data for an employee's contact-detail screen and reports each result back to the view
 * interface. Display configuration comes either through the base model's async helper or, in the
 * V2 path, through a direct RxJava request whose parsed list and raw JSON are kept on the
 * presenter. Each field config is then combined with an employee to make at most one contact-style
 * or personal-style row, and rows whose text is "--" are dropped. Tag editing depends on tagList,
 * which getTagOfEmployee fills, so setTagForEmployee replaces the employee's tags by first
 * removing every tag in that list and then inserting the new set. The permission, connected-app,
 * favourite and recent-contact calls are single requests whose results go to lambdas or view
 * methods.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISACommon.isNullOrEmpty
import com.cyretro.amis.data.entities.contact.DisplayFieldConfigEntity
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.amis.data.entities.contact.UpdateFavouriteParamEntity
import com.cyretro.amis.data.entities.contact.UpdateRecentContactParamEntity
import com.cyretro.amis.data.entities.tag.EmployeeGetTagParam
import com.cyretro.amis.data.entities.tag.EmployeeRemoveTagParam
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.events.AddEmployeeWithTagEvent
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ContactDetailEnum
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ItemContactInfo
import com.cyretro.amis.screen.main.applist.contact.contactdetails.adapters.ItemPersonalAndEmergencyInfo
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Presenter for IContactDetailView. The view, model, apiService, mContext and compositeDisposable
 * used throughout come from BasePresenter. Most requests go through model?.async, so when model is
 * null those requests are skipped and no view callback or lambda fires.
 */
class ContactDetailPresenter(view: IContactDetailView, disposable: CompositeDisposable) :
    BasePresenter<IContactDetailView, BaseModel>(view, disposable),
    IContactDetailPresenter {

    /**
     * Field keys treated as contact channels. convertDataConfigToItem sends a config whose key is
     * in this list to convertToContactInfoItem. That method gives the named channels an icon and
     * an action type, and the GFN custom keys fall through to its generic JSON lookup.
     * GFN2CustomName is listed, but convertDataConfigToItem always keeps it out of the contact
     * path.
     */
    private val listFieldContactInfo = arrayListOf(
        "OfficeEmail",
        "Email",
        "OfficeTel",
        "HomeTel",
        "ContactTel",
        "Mobile",
        "OtherMobile",
        "Facebook",
        "Skype",
        "Zalo",
        "ContactMobile",
        "OtherEmail",
        "GFN1Custom",
        "GFN2Custom",
        "GFN3Custom",
        "GFN4Custom",
        "GFN5Custom",
        "GFN6Custom",
        "GFN7Custom",
        "GFN8Custom",
        "GFN9Custom",
        "GFN10Custom",
        "GFN11Custom",
        "GFN12Custom",
        "GFN13Custom",
        "GFN14Custom",
        "GFN15Custom",
        "GFN16Custom",
        "GFN17Custom",
        "GFN18Custom",
        "GFN19Custom",
        "GFN20Custom",
        "GFN21Custom",
        "GFN2CustomID",
        "GFN2CustomName"
    )

    /**
     * Parsed display groups. Only getDisplayConfigV2 sets this, on a response whose Success flag
     * is true, and a payload that does not parse leaves an empty list rather than null.
     */
    var listDisplayConfig: ArrayList<DisplayGroupConfigEntity>? = null
    /**
     * Raw JSON text of the same Data array, stored next to the parsed list by getDisplayConfigV2.
     */
    var listDisplayConfigJson: String? = null

    /**
     * Supplies the plain BaseModel whose async helper runs this presenter's model-based requests.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Loads display config through the model's async helper. A failure is reported as
     * getDisplayConfigSuccess(null), so the view must treat null as the error case. Unlike
     * getDisplayConfigV2, this path stores nothing in listDisplayConfig or listDisplayConfigJson.
     */
    override fun getDisplayConfig() {
        try {
            view.showDialogLoading()
            model?.async(
                this,
                apiService.getDetailDisplayConfig(),
                object : ICallbackResponse<ArrayList<DisplayGroupConfigEntity>> {
                    // Hides the loading dialog when the request ends. onFail and onSuccess also
                    // hide it, so the view can receive more than one hide call.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.getDisplayConfigSuccess(null)
                    }

                    override fun onSuccess(response: ArrayList<DisplayGroupConfigEntity>?) {
                        view.hideDialogLoading()
                        view.getDisplayConfigSuccess(response)
                    }
                }
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Loads display config with a direct Retrofit observable instead of model.async. The request
     * runs on the io scheduler and results are delivered on the main thread. Only a response whose
     * Success flag is true reaches the view. A false flag or a stream error just hides the loading
     * dialog, and the view gets no getDisplayConfigSuccess call in those cases.
     */
    override fun getDisplayConfigV2() {
        try {
            view.showDialogLoading()
            ServiceRetrofit.newInstance().getDetailDisplayConfigV2()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<JsonObject> {
                    override fun onSubscribe(d: Disposable) {
                        // Adding the subscription to the shared composite means clearing that
                        // composite also cancels this request.
                        compositeDisposable.add(d)
                    }
                    override fun onNext(response: JsonObject) {
                        // Data is read as a JSON array and kept both as text and as a typed list.
                        // A null result from convertJsonToList is replaced by an empty list, so
                        // the view always gets a non-null list on this path.
                        if (response["Success"].asBoolean) {
                            val data = response["Data"] as JsonArray
                            val json = data.toString()
                            listDisplayConfigJson = json
                            listDisplayConfig = MISACommon.convertJsonToList(
                                json, object :
                                    TypeToken<ArrayList<DisplayGroupConfigEntity?>?>() {}.type
                            )
                                ?: ArrayList()
                            view.hideDialogLoading()
                            view.getDisplayConfigSuccess(listDisplayConfig)
                        } else {
                            view.hideDialogLoading()
                        }
                    }

                    override fun onError(error: Throwable) {
                        view.hideDialogLoading()
                    }

                    // onComplete also hides the dialog, so a successful response produces two hide
                    // calls.
                    override fun onComplete() {
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Turns one field config plus the employee into a list of zero or one row and passes it to
     * onSuccessConvertDataConfigToItem. Rows whose content is "--", the placeholder for missing
     * values, are left out, so an empty field gives the view an empty list. If an exception
     * escapes, it goes to handleException and the view is not called at all.
     */
    override fun convertDataConfigToItem(
        dataConfig: DisplayFieldConfigEntity,
        employeeEntity: EmployeeEntity,
        groupConfigCode: String?
    ) {
        try {
            val listConvert = arrayListOf<Any>()
            // When neither displayField nor fieldName is set, both inner paths make the same call
            // to convertToPersonalAndEmergencyItem. The config therefore becomes a personal row,
            // and since fieldName matches none of the named cases there, the generic lookup
            // decides the content.
            if (dataConfig.displayField.isNullOrEmpty() && dataConfig.fieldName.isNullOrEmpty()) {
                if (listFieldContactInfo.contains(dataConfig.fieldName)) {
                    val contactInfo = convertToPersonalAndEmergencyItem(dataConfig, employeeEntity)
                    if (contactInfo != null) {
                        if (contactInfo.content != "--") {
                            listConvert.add(contactInfo)
                        }
                    }
                } else convertToPersonalAndEmergencyItem(dataConfig, employeeEntity)?.let {
                    if (it.content != "--") listConvert.add(it)
                }
            } else if (dataConfig.displayField != "GFN2CustomName" && (if (dataConfig.displayField.isNullOrEmpty().not())
                    listFieldContactInfo.contains(dataConfig.displayField)
                else
                    (listFieldContactInfo.contains(dataConfig.fieldName) && groupConfigCode == "ConnectInfo"))
            ) {
                // Contact path. It is taken when displayField is not GFN2CustomName and either
                // displayField is a listed key, or displayField is empty, fieldName is listed and
                // the group code is ConnectInfo. The lookup key is displayField when present,
                // otherwise fieldName. Example: with displayField empty and fieldName Mobile, the
                // ConnectInfo group gets a phone row, while any other group sends the config to
                // convertToPersonalAndEmergencyItem instead.
                val contactInfo = convertToContactInfoItem(
                    dataConfig,
                    if (dataConfig.displayField.isNullOrEmpty()) dataConfig.fieldName else dataConfig.displayField,
                    employeeEntity
                )
                if (contactInfo != null) {
                    if (contactInfo.content != "--") {
                        listConvert.add(contactInfo)
                    }
                }
            } else convertToPersonalAndEmergencyItem(dataConfig, employeeEntity)?.let {
                // Every other config becomes a personal-style row, including any config whose
                // displayField is GFN2CustomName.
                if (it.content != "--") listConvert.add(it)
            }
            view.onSuccessConvertDataConfigToItem(listConvert)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Builds a contact row for a channel key. Each named key reads its own employee field and
     * shows "--" for null or empty text, while blank text is kept as it is. Each key also picks an
     * icon and a ContactDetailEnum action type, and Mobile alone passes the extra true flag. Any
     * other key, such as the GFN custom ones, goes to the generic lookup. The result is never
     * null: any exception yields a row with "--" and no icon or type.
     */
    private fun convertToContactInfoItem(
        dataConfig: DisplayFieldConfigEntity,
        fieldName: String?,
        employeeEntity: EmployeeEntity
    ): ItemContactInfo {
        return try {
            var content = ""
            when (fieldName) {
                "OfficeEmail" -> {
                    content = (employeeEntity.officeEmail ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_email32,
                        ContactDetailEnum.EMAIL
                    )
                }
                "Email" -> {
                    content = (employeeEntity.email ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_email32,
                        ContactDetailEnum.EMAIL
                    )
                }
                "OtherEmail" -> {
                    content = (employeeEntity.otherEmail ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_other32,
                        ContactDetailEnum.EMAIL
                    )
                }
                "OfficeTel" -> {
                    content = (employeeEntity.officeTel ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_call32,
                        ContactDetailEnum.PHONE
                    )
                }
                "HomeTel" -> {
                    content = (employeeEntity.homeTel ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_other32,
                        ContactDetailEnum.PHONE
                    )
                }
                "ContactTel" -> {
                    content = (employeeEntity.contactTel ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_call32,
                        ContactDetailEnum.PHONE
                    )
                }
                "Mobile" -> {
                    content = (employeeEntity.mobile ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_phone32,
                        ContactDetailEnum.PHONE,
                        true
                    )
                }
                "OtherMobile" -> {
                    content = (employeeEntity.otherMobile ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_other32,
                        ContactDetailEnum.PHONE
                    )
                }
                "Facebook" -> {
                    content = (employeeEntity.facebook ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_facebook32,
                        ContactDetailEnum.FACEBOOK
                    )
                }
                "Skype" -> {
                    content = (employeeEntity.skype ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_skype32,
                        ContactDetailEnum.SKYPE
                    )
                }
                "Zalo" -> {
                    content = (employeeEntity.zalo ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_zalo,
                        ContactDetailEnum.ZALO
                    )
                }
                "ContactMobile" -> {
                    content = (employeeEntity.contactMobile ?: "").ifEmpty { "--" }
                    ItemContactInfo(
                        dataConfig.caption,
                        content,
                        R.drawable.ic_phone32,
                        ContactDetailEnum.PHONE
                    )
                }
                else -> {
                    // Generic lookup. The employee is serialized with Gson and read by
                    // dataConfig.fieldName, not by the fieldName parameter. Gson leaves out null
                    // properties by default, so a null field, an absent key or a non-string value
                    // throws and ends in the catch below, giving "--".
                    content = JSONObject(Gson().toJson(employeeEntity)).get(
                        dataConfig.fieldName ?: content
                    ) as String
                    ItemContactInfo(dataConfig.caption, content, null, null)
                }
            }
        } catch (e: java.lang.Exception) {
            handleException(e)
            ItemContactInfo(dataConfig.caption, "--", null, null)
        }
    }

    /**
     * Builds a personal or emergency row, choosing the case by fieldName only. content starts at
     * "--" and is replaced only when MISACommon.isNullOrEmpty reports the employee value as not
     * empty, and a failed conversion leaves "--". The method returns null only when an exception
     * reaches the outer catch, and the caller then adds nothing.
     */
    private fun convertToPersonalAndEmergencyItem(
        dataConfig: DisplayFieldConfigEntity,
        employeeEntity: EmployeeEntity
    ): ItemPersonalAndEmergencyInfo? {
        try {
            var content = "--"
            return when (dataConfig.fieldName) {
                "BirthDay" -> {
                    // Date fields are reformatted to the dd/MM/yyyy pattern through
                    // DateTimeUtil.convertDateTime, and if the conversion throws, the row keeps
                    // "--". ReceiveDate and HireDate below follow the same steps.
                    if (!isNullOrEmpty(employeeEntity.birthDay))
                        try {
                            content = DateTimeUtil.convertDateTime(
                                employeeEntity.birthDay ?: "",
                                "dd/MM/yyyy"
                            )
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "Gender" -> {
                    if (!isNullOrEmpty(employeeEntity.gender)) {
                        try {
                            // Gender codes map to localized text through mContext: "0" gives the
                            // female string and "1" gives the male string. Any other code keeps
                            // "--".
                            employeeEntity.gender?.let {
                                if (it == "0") content =
                                    mContext.getString(R.string.gender_female) else if (it == "1") content =
                                    mContext.getString(R.string.gender_male)
                            }
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "RelationshipName" -> {
                    // This and the following text fields copy the employee value unchanged once
                    // the emptiness check passes.
                    if (!isNullOrEmpty(employeeEntity.relationshipName)) {
                        try {
                            content = employeeEntity.relationshipName ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "ContactName" -> {
                    if (!isNullOrEmpty(employeeEntity.contactName)) {
                        try {
                            content = employeeEntity.contactName ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "ContactTel" -> {
                    if (!isNullOrEmpty(employeeEntity.contactTel)) {
                        try {
                            content = employeeEntity.contactTel ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "ContactMobile" -> {
                    if (!isNullOrEmpty(employeeEntity.contactMobile)) {
                        try {
                            content = employeeEntity.contactMobile ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "Address" -> {
                    if (!isNullOrEmpty(employeeEntity.address)) {
                        try {
                            content = employeeEntity.address ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    } else {
                        content = "--"
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "CurrentAddress" -> {
                    if (!isNullOrEmpty(employeeEntity.currentAddress)) {
                        try {
                            content = employeeEntity.currentAddress ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "BirthPlace" -> {
                    if (!isNullOrEmpty(employeeEntity.birthPlace)) {
                        try {
                            content = employeeEntity.birthPlace ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "ReceiveDate" -> {
                    if (!isNullOrEmpty(employeeEntity.receiveDate))
                        try {
                            content = DateTimeUtil.convertDateTime(
                                employeeEntity.receiveDate ?: "",
                                "dd/MM/yyyy"
                            )
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "HireDate" -> {
                    if (!isNullOrEmpty(employeeEntity.hireDate))
                        try {
                            content = DateTimeUtil.convertDateTime(
                                employeeEntity.hireDate ?: "",
                                "dd/MM/yyyy"
                            )
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "Height" -> {
                    if (!isNullOrEmpty(employeeEntity.height)) {
                        try {
                            content = employeeEntity.height ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "Weight" -> {
                    if (!isNullOrEmpty(employeeEntity.weight)) {
                        try {
                            content = employeeEntity.weight ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "BloodTypeName" -> {
                    if (!isNullOrEmpty(employeeEntity.bloodTypeName)) {
                        try {
                            content = employeeEntity.bloodTypeName ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "GenderName" -> {
                    if (!isNullOrEmpty(employeeEntity.genderName)) {
                        try {
                            content = employeeEntity.genderName ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "JobPositionName" -> {
                    if (!isNullOrEmpty(employeeEntity.jobPositionName)) {
                        try {
                            content = employeeEntity.jobPositionName ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    } else {
                        content = "--"
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                "MaritalStatusName" -> {
                    if (!isNullOrEmpty(employeeEntity.maritalStatusName)) {
                        try {
                            content = employeeEntity.maritalStatusName ?: "--"
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
                else -> {
                    try {
                        // Generic lookup through the Gson-serialized employee. It uses
                        // displayField when that has a value, otherwise fieldName, and with
                        // neither the placeholder stays. A missing key or a non-string value
                        // throws, and this catch absorbs it, keeping the earlier content.
                        val data = JSONObject(Gson().toJson(employeeEntity))
                        content = if (dataConfig.displayField.isNullOrEmptyOrBlankValue())
                            if (dataConfig.fieldName.isNullOrEmptyOrBlankValue()) content else data.get(
                                dataConfig.fieldName ?: content
                            ) as String
                        else
                            data.get(dataConfig.displayField ?: content) as String
                    } catch (e: Exception) {
                        handleException(e)
                    }
                    // Empty or blank-looking results are normalized to "--", so the caller drops
                    // the row.
                    if (content.isNullOrEmptyOrBlankValue()) content = "--"
                    // For this dataType the text is parsed with the yyyy-MM-dd'T'HH:mm:ss.SSS
                    // pattern and rewritten as dd/MM/yyyy. A null result from the converters
                    // becomes "--".
                    if (dataConfig.dataType == 4) {
                        //định dạng datetime
                        content = DateTimeUtil.convertDateToString(
                            DateTimeUtil.convertStringToDate(content, null, "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            "dd/MM/yyyy"
                        ) ?: "--"
                    }
                    ItemPersonalAndEmergencyInfo(dataConfig.caption, content)
                }
            }
        } catch (e: Exception) {
            handleException(e)
            return null
        }
    }

    /**
     * The callback gets false on failure or exception (EmployeeConnectedAppCallback).
     */
    override fun getEmployeeConnectedApp(haveEmployeeProfile: (Boolean) -> Unit) {
        // When model is null, nothing is sent and the callback never fires. Only a thrown
        // exception reports false directly from here.
        try {
            model?.async(
                this,
                apiService.getEmployeeProfileConnectedApp(),
                EmployeeConnectedAppCallback(haveEmployeeProfile)
            )
        } catch (e: Exception) {
            handleException(e)
            haveEmployeeProfile(false)
        }
    }

    /**
     * The consumer receives the profile, salary history, accomplishment and incident permissions,
     * in that order (PermissionProfileCallback). Any flag that is missing becomes false. A failure
     * or exception reports all four as false.
     */
    override fun getPermissionProfile(
        userId: String,
        consumer: (Boolean, Boolean, Boolean, Boolean) -> Unit
    ) {
        try {
            // The request body is a JSON object with a single UserID property.
            val userIdParams = JsonObject().apply {
                addProperty("UserID", userId)
            }
            model?.async(
                this,
                apiService.getPermissionContactProfile(userIdParams),
                PermissionProfileCallback(consumer)
            )
        } catch (e: Exception) {
            // The consumer gets all four flags as false before the exception is logged.
            consumer(false, false, false, false)
            handleException(e)
        }
    }

    /**
     * Tags currently attached to the employee. Each successful getTagOfEmployee replaces this
     * list, possibly with null, and a failure leaves the earlier value. setTagForEmployee removes
     * exactly these tags before adding new ones, and nothing in the tag-editing methods updates
     * this list afterwards.
     */
    var tagList: ArrayList<TagEntity>? = null

    /**
     * Has no try/catch, so an exception thrown while building the request propagates to the
     * caller.
     */
    override fun getTagOfEmployee(employeeEntity: EmployeeEntity) {
        model?.async(
            this,
            apiService.getTagOfEmployee(EmployeeGetTagParam(employeeEntity.contactID)),
            object : ICallbackResponse<ArrayList<TagEntity>> {
                override fun onFail(error: String?) {
                    view.getTagEmployeeDone(false)
                }

                override fun onSuccess(response: ArrayList<TagEntity>?) {
                    tagList = response
                    view.getTagEmployeeDone(true)
                }
            })
    }

    /**
     * Replaces the employee's tag set with listAdd, in one of four cases. With new tags and
     * existing tags, every existing tag is removed and then the new ones are inserted. With only
     * new tags, they are inserted directly. With only existing tags, all of them are removed. With
     * neither, the dialog is simply hidden. Example: tagList [A, B] and listAdd [B, C] removes A
     * and B and then inserts B and C, so B is removed and re-added rather than kept.
     */
    override fun setTagForEmployee(
        employeeEntity: EmployeeEntity,
        listAdd: ArrayList<TagEntity>
    ) {
        view.showDialogLoading()
        try {
            if (listAdd.isNotEmpty()) {
                if (!tagList.isNullOrEmpty()) {
                    removeEmployees(employeeEntity, tagList!!, listAdd)
                } else insertEmployeeWithTag(arrayListOf<InsertEmployeeToTagEntity>().apply {
                    listAdd.forEach {
                        add(InsertEmployeeToTagEntity().setTag(it, employeeEntity))
                    }
                })
            } else if (tagList.isNullOrEmpty().not()) {
                removeEmployees(employeeEntity, tagList!!)
            } else view.hideDialogLoading()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun removeEmployees(
        employeeEntity: EmployeeEntity,
        listTagRemove: ArrayList<TagEntity>,
        listTagAdd: ArrayList<TagEntity>? = null
    ) {
        try {
            view.showDialogLoading()
            // One remove parameter per tag, each pairing the tag ID with the employee's contact
            // ID.
            val listTagRemoveParam = ArrayList<EmployeeRemoveTagParam>(listTagRemove.size)
            listTagRemove.forEach { tag ->
                listTagRemoveParam.add(
                    EmployeeRemoveTagParam(
                        tag.tagID,
                        employeeEntity.contactID
                    )
                )
            }
            model?.async(
                this,
                apiService.removeEmployeeOfTag(listTagRemoveParam),
                object : ICallbackResponse<Any>{
                    // Insertion starts only after the removal succeeds, which keeps the two steps
                    // in order. Without listTagAdd, the removal-only path ends with
                    // removeEmployeeWithTagDone.
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        listTagAdd?.let { list -> insertEmployeeWithTag(list.map { tag -> InsertEmployeeToTagEntity().setTag(tag, employeeEntity) } as ArrayList<InsertEmployeeToTagEntity>) } ?: run {
                            view.removeEmployeeWithTagDone()
                        }
                    }

                    // On failure the insert step never runs, but the view still gets
                    // setTagForEmployeeDone.
                    override fun onFail(error: String?) {
                        view.setTagForEmployeeDone()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Attaches the employee to every tag in list with one request. Both success and failure end
     * with setTagForEmployeeDone. Only success posts AddEmployeeWithTagEvent on the default
     * EventBus, so subscribers there hear about the change.
     */
    fun insertEmployeeWithTag(list: ArrayList<InsertEmployeeToTagEntity>) {
        try {
            model?.async(
                this,
                apiService.addEmployeeWithTag(list),
                object : ICallbackResponse<ArrayList<TagEntity>> {
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.showDialogLoading()
                        view.setTagForEmployeeDone()
                    }

                    override fun onSuccess(response: ArrayList<TagEntity>?) {
                        view.showDialogLoading()
                        view.setTagForEmployeeDone()
                        EventBus.getDefault().post(AddEmployeeWithTagEvent())
                    }
                }
            )
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Shows the loading dialog while the favourite update is sent. Only success calls
     * updateFavouriteSuccess, and a failure just hides the dialog.
     */
    override fun updateFavourite(param: UpdateFavouriteParamEntity) {
        view.showDialogLoading()
        model?.async(
            this,
            apiService.updateFavourite(param),
            object : ICallbackResponse<Any> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    view.updateFavouriteSuccess()
                }

            }
        )
    }

    /**
     * Sends the recent-contact update without showing a dialog. Both outcomes are ignored, so the
     * view never hears the result.
     */
    override fun updateRecentContact(param: UpdateRecentContactParamEntity) {
        model?.async(
            this,
            apiService.updateRecentContact(param),
            object : ICallbackResponse<Any> {
                override fun onSuccess(response: Any?) {
                }

                override fun onFail(error: String?) {
                }

            }
        )
    }
}
