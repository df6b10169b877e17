package com.cyretro.amis.data.entities.process

/**
 * Every field defaults to null, so omitted arguments stay null, not empty.
 */
data class UpdateFavouriteObject(
	var ProcessID: String? = null,
	var ProcessName: String? = null,
	var State: Int? = null
)
