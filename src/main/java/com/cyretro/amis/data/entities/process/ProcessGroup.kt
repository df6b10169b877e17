package com.cyretro.amis.data.entities.process

/**
 * Every field defaults to null; ListProcess may be null and may contain null entries.
 */
data class ProcessGroup(
	var ProcessGroupID: String? = null,
	var ProcessGroupName: String? = null,
	var ListProcess: MutableList<Process?>? = null,
	var TenantID: String? = null,
	var CreatedDate: String? = null,
	var CreatedBy: Any? = null,
	var ModifiedDate: String? = null,
	var ModifiedBy: Any? = null,
	var EditVersion: Any? = null,
	var State: Int? = null,
	var OldData: Any? = null,
	var PassWarningCode: Any? = null
)
