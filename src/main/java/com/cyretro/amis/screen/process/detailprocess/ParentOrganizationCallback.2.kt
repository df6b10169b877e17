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

class ParentOrganizationCallback(
    private val option: Option,
    private val list: ArrayList<OrganizationEntity>?,
    private val inputConfig: InputConfig,
    private val presenter: ProcessDetailPresenter
) : ICallbackResponse<ArrayList<OrganizationEntity>> {

    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
        // Copy the parent unit names onto the matching units of the local list
        response?.forEach {
            val organizationItem = list?.find { item ->
                item.organizationUnitID == it.organizationUnitID
            }
            organizationItem?.organizationUnitParentsName = it.organizationUnitParentsName
        }
        // The list is assigned even when the response is null, so the default value always ends up
        // holding the local list.
        option.valueDefault?.listData = list

        // Rows go through JSON so a header key can be added to each. Unparsable JSON gives an
        // empty list, and null listData stays null.
        val listJson: ArrayList<JsonObject>? = inputConfig.inputValue?.listData?.toJson()?.let {
            MISACommon.convertJsonToList(it, object : TypeToken<ArrayList<JsonObject>>() {}.type) ?: ArrayList()
        }

        // Each row gets the first parent unit under the option's header key
        listJson?.forEach {
            // A null or empty response writes a JSON null under this key on every row.
            it.add("Header/${option.optionID}", Gson().toJsonTree(response?.firstOrNull()))
        }

        inputConfig.inputValue?.listData = listJson
        presenter.view.onSuccessParentOrganization()
    }

    override fun onFail(error: String?) {

    }
}
