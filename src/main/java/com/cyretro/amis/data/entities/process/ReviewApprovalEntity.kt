package com.cyretro.amis.data.entities.process

import java.io.Serializable

/**
 * No serialVersionUID is declared, so changing fields changes the computed one.
 */
data class ReviewApprovalEntity(
	var ApprovalName: String? = null,
	var ApprovalID: Int? = null,
	var ManagerName: String? = null,
	var ManagerID: String? = null,
) : Serializable
