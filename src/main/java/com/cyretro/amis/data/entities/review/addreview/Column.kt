/*
 * Adds a table ID to a form field. Both Transient fields are skipped by Java serialization and by
 * Gson.
 */
package com.cyretro.amis.data.entities.review.addreview

import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import java.io.Serializable

data class Column(
    var tableID: String? = null
) : FormFieldsEntity(),Serializable {
    @Transient
    var idOfListOption : Any? = null
    @Transient
    var result_2 : Any? = null
}
