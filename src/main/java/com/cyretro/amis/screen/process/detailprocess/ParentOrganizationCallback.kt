/*
 * Response units are matched to the held list by organizationUnitID and their parent names copied
 * onto those list items in place. The list is then stored according to whether an option was
 * given, and the presenter's view is told through onSuccessParentOrganization.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse

/**
 * Puts the full names (with parents) of the chosen units into an organisation input, or, for a
 * table column (option), into the column's default value and rows.
 */
class ParentOrganizationCallback(
    private val inputConfig: InputConfig,
    private val list: java.util.ArrayList<OrganizationEntity>?,
    private val presenter: ProcessDetailPresenter,
    private val option: Option? = null
) : ICallbackResponse<ArrayList<OrganizationEntity>> {

    /**
     * Secondary constructor taking the option first; it fills the same fields as the primary one.
     */
    constructor(option: Option, list: ArrayList<OrganizationEntity>?, inputConfig: InputConfig, presenter: ProcessDetailPresenter) :
            this(inputConfig, list, presenter, option)

    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
        response?.forEach {
            // Units in the response with no matching ID are ignored, and a null list makes this a
            // no-op.
            list?.find { item ->
                item.organizationUnitID == it.organizationUnitID
            }?.organizationUnitParentsName = it.organizationUnitParentsName
        }
        if (option == null) {
            inputConfig.inputValue?.listData = list
        } else {
            option.valueDefault?.listData = list
            // Rows come from the input's current listData, turned into JsonObject rows through
            // JSON; a null conversion gives an empty list.
            val listJson: ArrayList<JsonObject>? = inputConfig.inputValue?.listData?.toJson()?.let {
                MISACommon.convertJsonToList(it, object : TypeToken<ArrayList<JsonObject>>() {}.type) ?: ArrayList()
            }
            // Each row gets the first parent unit under the option's header key
            listJson?.forEach {
                // An empty or null response adds a JSON null under the key.
                it.add("Header/${option.optionID}", Gson().toJsonTree(response?.firstOrNull()))
            }
            inputConfig.inputValue?.listData = listJson
        }
        presenter.view.onSuccessParentOrganization()
    }

    /**
     * Failure leaves the inputs untouched and sends nothing to the view.
     */
    override fun onFail(error: String?) {
    }
}
