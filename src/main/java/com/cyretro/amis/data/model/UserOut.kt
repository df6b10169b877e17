/*
 * Wraps a single optional user group ID, which defaults to null when omitted.
 */
package com.cyretro.amis.data.model

data class UserOut(var UserGroupID: Int? = null)
