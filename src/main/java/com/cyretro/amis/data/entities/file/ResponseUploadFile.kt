package com.cyretro.amis.data.entities.file

class ResponseUploadFile
