/*
 * Declares an empty class with no members or behavior.
 */
package com.cyretro.amis.screen.process.needprocess.search.binder.iteminfor

class ItemExecutorSearchProcessInfor {
}
