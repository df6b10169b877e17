package com.cyretro.amis.data.entities.process.permission

/**
 * IsAdmin and IsAdminApp are typed Any?, unlike IsMultiPleUnit, so their values need type checks.
 */
data class PermissionAppProcess(
	var IsAdmin: Any? = null,

	var IsAdminApp: Any? = null,

	var IsMultiPleUnit: Boolean? = null,

	var AMISProcess_LicenseSubscription: AMISProcessLicenseSubscription? = null
)
