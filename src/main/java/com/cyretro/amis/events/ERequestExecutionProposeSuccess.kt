/*
 * Declares an empty class; constructing it needs no arguments or state.
 */
package com.cyretro.amis.events

class ERequestExecutionProposeSuccess
