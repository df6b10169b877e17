package com.cyretro.amis.screen.process.needprocess.search

/**
 * Tabs of the process search; type is also the tab position.
 */
enum class ESearchProcess(val type: Int) {
    ALL(0),
    ID(1),
    TITLE(2),
    EXECUTOR(3),
    PROCESS(4)
}
