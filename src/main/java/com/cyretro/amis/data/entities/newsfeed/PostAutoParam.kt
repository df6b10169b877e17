/*
 * Wraps one HR notification id under the JSON key HRNotifyID.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class PostAutoParam(@SerializedName("HRNotifyID") var hRNotifyID: String? = null)
