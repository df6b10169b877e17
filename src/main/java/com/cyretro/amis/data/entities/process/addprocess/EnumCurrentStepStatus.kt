/*
 * Gives each current-step status a fixed integer code, running from 0 to 9 without gaps.
 */
package com.cyretro.amis.data.entities.process.addprocess

enum class EnumCurrentStepStatus(val value: Int) {
    WaitingToExecute(0),
    Returned(1),
    Agreed(2),
    MoveNext(3),
    Reject(4),
    MovePrev(5),
    RejectAndFinish(6),
    Completed(7),
    Sent(8),
    Reassign(9)
}
