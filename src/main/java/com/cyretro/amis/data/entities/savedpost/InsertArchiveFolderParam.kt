/*
 * Request body naming a saved-post folder by ArchiveFolderName, with its ArchiveFolderID, a Type
 * and the TenantID.
 */
package com.cyretro.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

class InsertArchiveFolderParam(
    @SerializedName("ArchiveFolderName") var archiveFolderName: String? = null,
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
