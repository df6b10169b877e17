/*
 * Lets Gson read JSON into ArrayList<JobPositionEntity> by capturing the full generic type.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class AddPeopleRelate7JobPositionListTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
