package com.cyretro.amis.data.entities.process

import java.io.Serializable

/**
 * Java-serializable with a computed serialVersionUID; changing fields breaks deserializing older
 * copies.
 */
data class TargetScoreReviews(
	var EmployeeName: String? = null,
	var EmployeeID: Int? = null,
) : Serializable
