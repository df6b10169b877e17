package com.cyretro.amis.data.entities.process.detailprocess

class ProcessExecution
