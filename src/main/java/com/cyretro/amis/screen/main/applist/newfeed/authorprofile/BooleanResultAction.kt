/*
 * Wraps an action as a Boolean callback that runs it only for true; false is ignored.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class BooleanResultAction(private val action: ()-> Unit) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        this.invokeIfTrue(result)
    }

    private fun invokeIfTrue(result: Boolean){
        if(result){
            action()
        }
    }
}
