/*
 * Holds an optional list of document ID strings, null by default.
 */
package com.cyretro.amis.data.entities.process.resourceprofile

import java.util.ArrayList

data class DenySign(
        var DocsID: ArrayList<String>? = null
)
