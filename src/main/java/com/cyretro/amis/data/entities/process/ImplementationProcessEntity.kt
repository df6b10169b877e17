/*
 * Holds an id, icon number, content text and total, all unset by default.
 */
package com.cyretro.amis.data.entities.process

data class ImplementationProcessEntity(
    var id: String? = null,
    var icon: Int? = null,
    var content: String? = null,
    var total: Int? = null,
)
