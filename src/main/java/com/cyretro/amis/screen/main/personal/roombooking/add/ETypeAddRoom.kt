/*
 * The three modes the room booking add screen can be opened in: ADD, COPY and EDIT.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

enum class ETypeAddRoom {
    ADD,
    COPY,
    EDIT,
}
