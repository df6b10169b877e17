package com.cyretro.amis.screen.process.addprocess.dialog

/**
 * Each next-step status carries an Int code, running 1 through 9 in declared order.
 */
enum class ENextStepStatus(val value: Int) {
    Force(1), Option(2), EndProcess(3), Completed(4), ParallelBranchCompletion(5), ParallelBranchCompletionNext(6),
    ParallelBranchRefuse(7), ParallelBranchRefusePrevious(8), ParallelBranchEnd(9)
}
