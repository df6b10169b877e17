/*
 * A callback that does nothing when invoked; used as the search view's clear consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

object ClearSearchAction: () -> Unit {
    override fun invoke() {

    }

}
