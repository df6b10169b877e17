/*
 * An empty class with no members, so it carries no data.
 */
package com.cyretro.amis.screen.main.dashboard.revenuesale

class ItemRevenueSaleReport
