/*
 * Guava TypeToken subclass that keeps ArrayList<JobPositionEntity> as a full generic type
 * available at runtime despite erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

import java.util.ArrayList

class JobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
