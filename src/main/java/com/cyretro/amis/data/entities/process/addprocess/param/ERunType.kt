package com.cyretro.amis.data.entities.process.addprocess.param

/**
 * Run type sent when a process is started.
 */
enum class ERunType(val value: Int) {
    RUN(1)
}
