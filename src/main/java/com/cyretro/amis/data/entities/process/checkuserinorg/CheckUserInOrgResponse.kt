/*
 * Holds the CheckUserInOrg answer. Result has no SerializedName, so it keeps the key Result, and
 * it stays null when the key is absent.
 */
package com.cyretro.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName

class CheckUserInOrgResponse(
    @SerializedName("ListDataValueSelectI") var listDataValueSelectI: String? = null,
    @SerializedName("Pro") var pro: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    var Result: Boolean? = null
)
