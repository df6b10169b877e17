/*
 * Guava TypeToken subclass capturing ArrayList<JobPositionEntity> as a full generic type at
 * runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

internal class InitView4JobPositionListType : TypeToken<ArrayList<JobPositionEntity>>()
