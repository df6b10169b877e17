/*
 * Sorts salary analysis bands by fromSalary in ascending order, so a band starting at 5 comes
 * before one starting at 10.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject

class SalaryAnalysisComparator : Comparator<AnalysisSalaryObject> {
    override fun compare(o1: AnalysisSalaryObject, o2: AnalysisSalaryObject) =
        compareValues(o1.fromSalary, o2.fromSalary)
}
