/*
 * Holds one user's newsfeed rights (comment, management, post and view report), each kept as the
 * server's raw text.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class PermissionDetailNewfeed(
    @SerializedName("Comment") var comment: String? = null,
    @SerializedName("Management") var management: String? = null,
    @SerializedName("Post") var post: String? = null,
    @SerializedName("ViewReport") var viewReport: String? = null
)
