/*
 * Paged request body, by default page 1 with 15 rows, carrying filter entries and a JSON sort
 * descending by ProcessExecutionCode.
 */
package com.cyretro.amis.services

import java.util.ArrayList

data class GetNeedProcessEntity(
    val PageSize: Int = 15,
    val PageIndex: Int = 1,
    val CustomParam: ArrayList<CustomParam> = ArrayList<CustomParam>(),
    val Sort: String = "[{\"selector\":\"ProcessExecutionCode\",\"desc\": true}]"
)
