package com.cyretro.amis.data.entities.tag

class EmployeeRemoveTagParam
