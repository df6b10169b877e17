/*
 * Gives Gson the full generic type ArrayList<JobPositionEntity>, so that a JSON array can be read
 * into job position entities.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class JobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
