package com.cyretro.amis.data.entities.process

/**
 * A process in the list of processes to start from, with its place in its group's card (first,
 * last) that sets the row's corners and divider.
 */
class ProcessEntityBind(
    var process: Process? = null,
    var isFirst: Boolean = false,
    var isEnd: Boolean = false
)
