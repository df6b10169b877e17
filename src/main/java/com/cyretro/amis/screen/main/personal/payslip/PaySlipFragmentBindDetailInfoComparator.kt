/*
 * Orders CompositionJson items by compositionNature, and compareValues puts null natures before
 * any non-null one.
 */
package com.cyretro.amis.screen.main.personal.payslip

import com.cyretro.amis.data.entities.salary.CompositionJson
import kotlin.comparisons.compareValues

class PaySlipFragmentBindDetailInfoComparator: Comparator<CompositionJson> {
    override fun compare(p0: CompositionJson, p1: CompositionJson): Int {
        return compareValues(p0.compositionNature, p1.compositionNature)
    }

}
