/*
 * Pairs each action with a fixed integer code, 0 through 6, in declaration order.
 */
package com.cyretro.amis.data.entities.process.addprocess

enum class ActionExecutionEnum(val value: Int) {
    Draft(0),
    CreateProcess(1),
    Approved(2),
    MoveNext(3),
    Rejected(4),
    MovePrevious(5),
    Complete(6);
}
