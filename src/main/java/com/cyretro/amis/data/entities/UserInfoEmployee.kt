package com.cyretro.amis.data.entities

/**
 * Permission holds the employee's permission entries. Data class equality compares the list
 * contents.
 */
data class UserInfoEmployee(
    var Permission:ArrayList<EmployeePermission>
)
