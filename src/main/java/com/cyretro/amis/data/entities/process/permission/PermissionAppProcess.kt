/*
 * Holds admin flags typed as Any, a multiple-unit Boolean and nested license subscription details,
 * each mapped from its annotated JSON key and defaulting to null.
 */
package com.cyretro.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName
data class PermissionAppProcess(
	@SerializedName("IsAdmin") var isAdmin: Any? = null,

	@SerializedName("IsAdminApp") var isAdminApp: Any? = null,

	@SerializedName("IsMultiPleUnit") var isMultiPleUnit: Boolean? = null,

	@SerializedName("AMISProcess_LicenseSubscription") var amisProcess_LicenseSubscription: AMISProcessLicenseSubscription? = null
)
