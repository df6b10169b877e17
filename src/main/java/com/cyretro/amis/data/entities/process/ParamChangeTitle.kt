/*
 * Carries an ID with a title and title template, serialized as Title and TitleTemplate.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class ParamChangeTitle(
    var ID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("TitleTemplate") var titleTemplate: String? = null
)
