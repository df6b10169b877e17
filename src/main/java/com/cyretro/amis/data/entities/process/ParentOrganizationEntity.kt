/*
 * Declares an empty class with no fields, constructor arguments or methods.
 */
package com.cyretro.amis.data.entities.process

class ParentOrganizationEntity
