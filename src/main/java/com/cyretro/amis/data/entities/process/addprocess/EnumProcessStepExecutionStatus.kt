package com.cyretro.amis.data.entities.process.addprocess

/**
 * Codes run 0 to 11 in order; WaitingToExecute, Agreed and RejectAndFinish differ from
 * EnumCurrentStepStatus.
 */
enum class EnumProcessStepExecutionStatus(val value: Int) {
    None(0), //None
    WaitingToSend(1), //WaitingToSend
    Sent(2), //Sent
    WaitingToExecute(3), //WaitingToExecute
    Executed(4), //Executed
    Agreed(5), //Agreed
    Rejected(6), //Rejected
    Completed(7), //Completed
    Cancel(8), //Cancel
    CompleteTheApprovalStep(9), //Hoàn thành bước duyệt
    RejectAndFinish(10), //RejectAndFinish
    WaitingToSign(11), //WaitingToSign

}
