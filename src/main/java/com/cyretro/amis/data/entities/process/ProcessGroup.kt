package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
/**
 * Every field defaults to null; ListProcess may be null.
 */
data class ProcessGroup(
	@SerializedName("ProcessGroupID") var processGroupID: String? = null,
	@SerializedName("ProcessGroupName") var processGroupName: String? = null,
	@SerializedName("ListProcess") var listProcess: MutableList<Process>? = null,
	@SerializedName("TenantID") var tenantID: String? = null,
	@SerializedName("CreatedDate") var createdDate: String? = null,
	@SerializedName("CreatedBy") var createdBy: Any? = null,
	@SerializedName("ModifiedDate") var modifiedDate: String? = null,
	@SerializedName("ModifiedBy") var modifiedBy: Any? = null,
	@SerializedName("EditVersion") var editVersion: Any? = null,
	@SerializedName("State") var state: Int? = null,
	@SerializedName("OldData") var oldData: Any? = null,
	var PassWarningCode: Any? = null
)
