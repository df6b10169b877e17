/*
 * Handles the parent-organization reply for one option by copying parent names onto entries of the
 * given list that share an organizationUnitID. That list becomes the option's default data. Each
 * row of the input's current data then gets the first returned organization, and the view is
 * notified.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.listener.ICallbackResponse

class ParentOrganizationOptionCallback(
    private val option: Option,
    private val list: ArrayList<OrganizationEntity>,
    private val inputConfig: InputConfig,
    private val presenter: AddProcessPresenter
) : ICallbackResponse<ArrayList<OrganizationEntity>> {

    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
        response?.forEach { res ->
            val org = list.firstOrNull {
                it.organizationUnitID == res.organizationUnitID
            }
            org?.let {
                org.organizationUnitParentsName = res.organizationUnitParentsName
            }
        }
        option.valueDefault?.listData = list
        // Round-trips the current data through JSON so each row becomes a JsonObject that can take
        // an extra property; a null conversion result falls back to an empty list.
        val listDataJson: ArrayList<JsonObject>? = inputConfig.inputValue?.listData?.toJson()?.let {
            MISACommon.convertJsonToList(it, ParentOrganizationJsonListType().type) ?: ArrayList()
        }
        // Every row gets the same value under a key such as "Header/5" for optionID 5, or JSON
        // null when the response is null or empty.
        listDataJson?.forEach {
            it.add(
                "Header/${option.optionID}", Gson().toJsonTree(
                    response?.firstOrNull()
                )
            )
        }
        inputConfig.inputValue?.listData = listDataJson
        presenter.view.onSuccessParentOrganization()
    }

    /**
     * Failure leaves the option, the input data and the view untouched.
     */
    override fun onFail(error: String?) {

    }
}
