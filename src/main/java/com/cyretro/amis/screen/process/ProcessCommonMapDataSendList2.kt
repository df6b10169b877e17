/*
 * Captures ArrayList<ProcessEmployee> as a runtime type so Gson can build typed lists.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessCommonMapDataSendList2 : TypeToken<ArrayList<ProcessEmployee>>() {
}
