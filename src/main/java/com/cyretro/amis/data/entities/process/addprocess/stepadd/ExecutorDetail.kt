package com.cyretro.amis.data.entities.process.addprocess.stepadd

/**
 * Both fields default to null, and Executor.ExecutorDetail does not use this type.
 */
data class ExecutorDetail(
    var JobTitleID: String? = null,
    var JobTitleName: String? = null
)
