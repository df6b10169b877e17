/*
 * Holds nullable permission flags that Gson maps from PascalCase keys; a plain class, so instances
 * compare by identity.
 */
package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName
class PermissonContact {
    @SerializedName("Employee") var employee:Boolean?=null
    @SerializedName("Accomplishment") var accomplishment:Boolean?=null
    @SerializedName("Incident") var incident :Boolean ?=null
    @SerializedName("EmployeeSalaryHistory") var employeeSalaryHistory: Boolean ?=null
}
