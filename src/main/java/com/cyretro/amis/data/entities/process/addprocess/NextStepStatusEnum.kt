package com.cyretro.amis.data.entities.process.addprocess

/**
 * Map codes to constants by value, not by ordinal. Values start at 1 and ordinals start at 0, so
 * an ordinal lookup is off by one.
 */
enum class NextStepStatusEnum(val value: Int) {
    /**
     * 1 – Redirect: Force
     */
    Force(1),

    /**
     * 2 – Redirect: Option
     */
    Option(2),

    /**
     * 3 – Redirect: EndProcess
     */
    EndProcess(3),

    /**
     * 4 – Redirect: Completed
     */
    Completed(4),

    //5 – Redirect: ParallelBranchCompletion
    ParallelBranchCompletion(5),

    //6 – Redirect: ParallelBranchCompletionNext
    ParallelBranchCompletionNext(6),

    // 7 – Redirect: ParallelBranchRefuse
    ParallelBranchRefuse(7),

    //8 – Redirect: ParallelBranchRefusePrevious
    ParallelBranchRefusePrevious(8),

    //9 – Redirect: ParallelBranchEnd
    ParallelBranchEnd(9);

}
