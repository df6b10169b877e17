/*
 * Carries a process ID, a process name and an integer State, which Gson maps by key. Every
 * property is nullable and defaults to null.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class UpdateFavouriteObject(
	@SerializedName("ProcessID") var processID: String? = null,
	@SerializedName("ProcessName") var processName: String? = null,
	@SerializedName("State") var state: Int? = null
)
