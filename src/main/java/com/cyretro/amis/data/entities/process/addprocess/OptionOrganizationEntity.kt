/*
 * Declares OptionOrganizationEntity, a class with no properties or members.
 */
package com.cyretro.amis.data.entities.process.addprocess

class OptionOrganizationEntity
