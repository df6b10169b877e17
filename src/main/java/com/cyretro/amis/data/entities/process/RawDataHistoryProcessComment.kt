package com.cyretro.amis.data.entities.process

/**
 * All three fields default to null, so no-argument construction is possible.
 */
data class RawDataHistoryProcessComment(
	var FieldName: String? = null,
	var OldValue: String? = null,
	var NewValue: String? = null
)
