/*
 * Captures ArrayList<ResponsibilityPerson> through Guava's TypeToken rather than the Gson
 * TypeToken that the sibling list tokens use.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.roombooking.ResponsibilityPerson

class ResponsibilityPersonListTypeToken : TypeToken<ArrayList<ResponsibilityPerson>>() {
}
