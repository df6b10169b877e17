/*
 * Gson reads ArrayList<Option> from this subclass's type argument, which erasure would otherwise
 * drop.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class ProcessCommonMapDataSendList1 : TypeToken<ArrayList<Option>>() {
}
