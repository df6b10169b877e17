/*
 * Subclassing TypeToken keeps ArrayList<JobPositionEntity> visible at runtime for Gson list
 * parsing.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class ProcessCommonMapDataSendList4 : TypeToken<ArrayList<JobPositionEntity>>() {
}
