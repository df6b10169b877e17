/*
 * Pairs an approval's name and integer ID with a manager's name and string ID, which Gson fills by
 * key. Implementing Serializable lets the object be written with Java serialization.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReviewApprovalEntity(
	@SerializedName("ApprovalName") var approvalName: String? = null,
	@SerializedName("ApprovalID") var approvalID: Int? = null,
	@SerializedName("ManagerName") var managerName: String? = null,
	@SerializedName("ManagerID") var managerID: String? = null,
) : Serializable
