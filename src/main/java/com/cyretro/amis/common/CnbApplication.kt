/*
 * Read-only view of an application record's ids, status and step.
 */
package com.cyretro.amis.common

interface CnbApplication {
    fun employeeId(): Int?
    fun applicationId(): Int?
    fun approvalToId(): Int?
    fun status(): Int?
    fun step(): Int?
    fun isProcess(): Boolean?
}
