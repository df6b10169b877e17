/*
 * Holds one setting value as text under the ConfigValue key.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class EmployeeBreakPermissionEntity(
    @SerializedName("ConfigValue") var configValue: String? = null
)
