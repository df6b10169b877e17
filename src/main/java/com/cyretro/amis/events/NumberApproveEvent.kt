/*
 * Holds a reassignable Boolean flag and a count that may be null.
 */
package com.cyretro.amis.events

class NumberApproveEvent(var isTypeOfMe: Boolean, var count: Int?)
