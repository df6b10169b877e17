/*
 * A folder of saved posts with its ID and name; IsViewAll and IsSelected are nullable flags, null
 * when omitted.
 */
package com.cyretro.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

class ArchiveFolder(
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int? = null,
    @SerializedName("IsViewAll") var isViewAll: Boolean? = null,
    @SerializedName("ArchiveFolderName") var archiveFolderName: String? = null,
    @SerializedName("IsSelected") var isSelected: Boolean? = null
)
