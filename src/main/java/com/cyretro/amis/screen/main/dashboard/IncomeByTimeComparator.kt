/*
 * Sorts income-by-time entries by reportTime, earliest first. compareValues places a null
 * reportTime before any value.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject

class IncomeByTimeComparator : Comparator<IncomeByTimeObject> {
    override fun compare(o1: IncomeByTimeObject, o2: IncomeByTimeObject) = compareValues(o1.reportTime, o2.reportTime)
}
