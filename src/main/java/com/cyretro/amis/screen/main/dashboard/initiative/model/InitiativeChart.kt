/*
 * Chart state: a loading flag that starts true and a nullable list of chart items.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.model

import com.cyretro.amis.data.entities.ItemChartInitiative
import java.util.ArrayList

data class InitiativeChart(
    var isShowLoading: Boolean = true,
    var list: ArrayList<ItemChartInitiative>? = null
)
