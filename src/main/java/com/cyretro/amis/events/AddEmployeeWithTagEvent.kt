/*
 * Declares an empty class; instances carry no data, only their type.
 */
package com.cyretro.amis.events

class AddEmployeeWithTagEvent {
}
