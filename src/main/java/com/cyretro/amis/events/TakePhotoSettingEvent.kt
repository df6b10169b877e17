/*
 * Carries a nullable, reassignable java.util.ArrayList of File objects.
 */
package com.cyretro.amis.events

import java.io.File
import java.util.ArrayList

class TakePhotoSettingEvent(var file: ArrayList<File>?) {
}
