/*
 * An empty class: it declares no properties, so it carries no data.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

class RelationshipEntiyItem
