/*
 * Captures ArrayList<ProcessEmployee> as a runtime type so Gson can build typed employee lists.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessCommonMapTableInListDataListEmployee1 : TypeToken<ArrayList<ProcessEmployee>>() {
}
