/*
 * Response holding favourite and grouped process lists, both null when their keys are absent.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class CreatedProcessResponse(
    @SerializedName("ListFavourite") var listFavourite: List<ProcessGroup>? = null,
    @SerializedName("ListGroup") var listGroup: List<ProcessGroup>? = null,
)
