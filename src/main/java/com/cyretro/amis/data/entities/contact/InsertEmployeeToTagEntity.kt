package com.cyretro.amis.data.entities.contact

class InsertEmployeeToTagEntity
