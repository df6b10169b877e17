/*
 * Holds one field's old and new values as strings, which Gson fills from the FieldName, OldValue
 * and NewValue keys; any key that is absent stays null.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class RawDataHistoryProcessComment(
	@SerializedName("FieldName") var fieldName: String? = null,
	@SerializedName("OldValue") var oldValue: String? = null,
	@SerializedName("NewValue") var newValue: String? = null
)
