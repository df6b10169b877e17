package com.cyretro.amis.screen.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.screen.chat.adapter.ListChatAdapter
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.searchemployee.SearchEmployeeChatFragment
import com.cyretro.amis.screen.chat.util.ChatUtil
import com.stringee.exception.StringeeError
import com.stringee.listener.StatusListener
import com.stringee.messaging.Conversation
import com.stringee.messaging.listeners.CallbackListener

/**
 * The chat module's home: the signed-in user's conversations (open one, delete one) and a new
 * chat with a colleague. It keeps the company's employees that the chat screens match
 * conversation members against (listAllEmployee).
 */
class ChatActivity : AppCompatActivity() {
    companion object {
        @JvmField
        val listAllEmployee: ArrayList<EmployeeEntity> = ArrayList()
    }

    private lateinit var adapter: ListChatAdapter
    private val conversations = ArrayList<Conversation>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        adapter = ListChatAdapter(this, object : ListChatAdapter.ItemListener {
            override fun onDeleteItem(conversation: Conversation) {
                conversation.delete(ChatUtil.getInstance().client, object : StatusListener() {
                    override fun onSuccess() {
                        runOnUiThread { loadConversations() }
                    }
                })
            }

            override fun onClickItem(conversation: Conversation) {
                openConversation(conversation)
            }
        })
        adapter.data = conversations
        findViewById<RecyclerView>(R.id.rcvConversation).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcvConversation).adapter = adapter
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivNewChat).setOnClickListener {
            supportFragmentManager.beginTransaction()
                .add(R.id.flChat, SearchEmployeeChatFragment.newInstance(conversations) { openConversation(it) })
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        loadConversations()
    }

    private fun openConversation(conversation: Conversation) {
        startActivity(Intent(this, ConversationActivity::class.java).putExtra("CONVERSATION", Gson().toJson(conversation)))
    }

    private fun loadConversations() {
        try {
            ChatUtil.getInstance().client.getConversations(object : CallbackListener<List<Conversation>>() {
                override fun onSuccess(result: List<Conversation>) {
                    runOnUiThread {
                        conversations.clear()
                        conversations.addAll(result)
                        adapter.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tvNoConversation).visibility =
                            if (conversations.isEmpty()) View.VISIBLE else View.GONE
                    }
                }

                override fun onError(error: StringeeError?) {
                    runOnUiThread { findViewById<TextView>(R.id.tvNoConversation).visibility = View.VISIBLE }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
