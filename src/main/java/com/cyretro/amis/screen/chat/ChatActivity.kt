package com.cyretro.amis.screen.chat

import androidx.appcompat.app.AppCompatActivity
import com.cyretro.amis.screen.chat.entity.EmployeeEntity

/**
 * The chat module's home activity. It keeps the company's employees that the chat screens match
 * conversation members against (listAllEmployee).
 */
class ChatActivity : AppCompatActivity() {
    companion object {
        @JvmField
        val listAllEmployee: ArrayList<EmployeeEntity> = ArrayList()
    }
}
