package com.cyretro.amis.data.entities.contact

/**
 * Each flag starts null, so callers must tell unset from false.
 */
class PermissonContact {
    var Employee:Boolean?=null
    var Accomplishment:Boolean?=null
    var Incident :Boolean ?=null
    var EmployeeSalaryHistory: Boolean ?=null
}
