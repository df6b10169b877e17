package com.cyretro.amis.data.entities.process.addprocess.param

import com.cyretro.amis.data.entities.process.addprocess.stepadd.ExecutorDetail

/**
 * Both fields are non-null, so an executor list and an integer type are always required.
 */
data class NextStepExecutor(
    val ExecutorDetail: List<ExecutorDetail>,
    val ExecutorType: Int
)
