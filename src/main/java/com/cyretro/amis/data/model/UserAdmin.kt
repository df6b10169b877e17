/*
 * Wraps a single optional user group ID, null when not set.
 */
package com.cyretro.amis.data.model

data class UserAdmin(var UserGroupID: Int? = null)
