/*
 * Captures ArrayList<JobPositionEntity> as a runtime type so Gson can deserialize JSON arrays into
 * job position lists.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

import java.util.ArrayList

class Show6JobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
