/*
 * A class with no members, so any instance carries no data beyond its type.
 */
package com.cyretro.amis.screen.main.dashboard

class InitiativeChartRefreshEvent
