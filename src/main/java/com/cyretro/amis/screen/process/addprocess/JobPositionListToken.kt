/*
 * Gson type token for deserializing a list of job position entities.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class JobPositionListToken : TypeToken<ArrayList<JobPositionEntity>>() {
}
