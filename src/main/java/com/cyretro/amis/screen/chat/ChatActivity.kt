/*
 * Lists the signed-in user's chat conversations from ChatUtil's client and opens the chosen one in
 * ConversationActivity, passing it as JSON under "CONVERSATION". onCreate registers the activity
 * in AMISApplication.chatActivity, wires the adapter's delete and click callbacks, and starts
 * getChatUser. The conversations are listed only after that account is cached, and onResume
 * reloads only once the cache holds it. Each client callback updates views through runOnUiThread.
 * New groups go through ChooseMemberActivity and come back in onActivityResult.
 */
package com.cyretro.amis.screen.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.chat.adapter.ListChatAdapter
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.entity.StringeeBodyEntity
import com.cyretro.amis.screen.chat.searchemployee.SearchEmployeeChatFragment
import com.cyretro.amis.screen.chat.util.ChatUtil
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.services.ServiceRetrofit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.stringee.exception.StringeeError
import com.stringee.listener.StatusListener
import com.stringee.messaging.Conversation
import com.stringee.messaging.User
import com.stringee.messaging.listeners.CallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The chat module's home: the signed-in user's conversations, the latest first. A row opens the
 * conversation, its delete action removes it; "new chat" finds a colleague to talk to and "new
 * group" picks several. It keeps the company's employees that the chat screens match conversation
 * members against (listAllEmployee).
 */
class ChatActivity : AppCompatActivity() {
    companion object {
        @JvmField
        val listAllEmployee: ArrayList<EmployeeEntity> = ArrayList()
        /**
         * Separates the group-creation result from any other result reaching onActivityResult.
         */
        private const val REQUEST_CODE_CREATE_GROUP = 2001
    }

    private lateinit var adapter: ListChatAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // onDestroy clears this reference only while it still points at this instance.
        AMISApplication.chatActivity = this
        adapter = ListChatAdapter(this, object : ListChatAdapter.ItemListener {
            override fun onDeleteItem(conversation: Conversation) {
                // On success the whole list is fetched again rather than the row being dropped
                // locally; there is no onError override, so a failed delete leaves the list as it
                // was.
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
        findViewById<RecyclerView>(R.id.rcvData).apply {
            layoutManager = LinearLayoutManager(this@ChatActivity)
            adapter = this@ChatActivity.adapter
        }
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvNewChat).setOnClickListener {
            val fragment = SearchEmployeeChatFragment()
            fragment.consumer = { openConversation(it) }
            supportFragmentManager.beginTransaction()
                .add(R.id.flRoot, fragment, fragment.getTAG())
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
        findViewById<View>(R.id.tvNewGroup).setOnClickListener {
            startActivityForResult(Intent(this, ChooseMemberActivity::class.java), REQUEST_CODE_CREATE_GROUP)
        }
        getChatUser()
    }

    override fun onResume() {
        super.onResume()
        // An empty cached value means getChatUser has not yet succeeded, so no load is tried
        // without an account; on the first start getChatUser's own success does the load.
        if (MISACache.getInstance().getString("KEY_CACHE_USER_CHAT").isNotEmpty()) {
            loadConversations()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer ChatActivity may already have registered itself, and clearing the field
        // unconditionally would drop its reference.
        if (AMISApplication.chatActivity === this) {
            AMISApplication.chatActivity = null
        }
    }

    /**
     * Caches the signed-in user's chat account (the screens read it as "UserID", "CompanyCode" and
     * KEY_CACHE_USER_CHAT), then lists the conversations.
     */
    private fun getChatUser() {
        ServiceRetrofit.newInstance().getChatUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val user = response.data
                if (response.success && user != null) {
                    MISACache.getInstance().putString("KEY_CACHE_USER_CHAT", Gson().toJson(user))
                    // Null ids are cached as empty strings, so readers of "UserID" and
                    // "CompanyCode" get "" rather than null.
                    MISACache.getInstance().putString("UserID", user.stringeeUserID ?: "")
                    MISACache.getInstance().putString("CompanyCode", user.tenantCode ?: "")
                    // ChatUtil's logout runs before the list is loaded with the newly cached
                    // account.
                    ChatUtil.getInstance().logout()
                    loadConversations()
                }
            }, { MISACommon.handleException(Exception(it)) })
    }

    private fun loadConversations() {
        ChatUtil.getInstance().client.getConversations(object : CallbackListener<List<Conversation>>() {
            override fun onSuccess(result: List<Conversation>) {
                runOnUiThread {
                    // The result is copied because the adapter keeps the very list it is given.
                    adapter.setData(ArrayList(result))
                    findViewById<TextView>(R.id.tvEmpty).visibility = if (result.isEmpty()) View.VISIBLE else View.GONE
                }
            }

            override fun onError(error: StringeeError?) {
                MISACommon.handleException(Exception(error.toString()))
            }
        })
    }

    private fun openConversation(conversation: Conversation) {
        val intent = Intent(this, ConversationActivity::class.java)
        intent.putExtra("CONVERSATION", Gson().toJson(conversation))
        startActivity(intent)
    }

    /** The people picked for a new group ("LIST_USER") make a group conversation, which opens. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancellations and results for other request codes are ignored.
        if (requestCode != REQUEST_CODE_CREATE_GROUP || resultCode != Activity.RESULT_OK) return
        val json = data?.getStringExtra("LIST_USER") ?: return
        // The TypeToken gives Gson the element type, so the entries are StringeeBodyEntity objects
        // and not maps.
        val picked: List<StringeeBodyEntity> = Gson().fromJson(json, object : TypeToken<List<StringeeBodyEntity>>() {}.type)
        val users = picked.map { body ->
            User(body.user_id).apply {
                name = body.display_name
                avatarUrl = body.avatar_url
            }
        }
        // The group name joins the picked display names, e.g. "A" and "B" give "A, B"; a null name
        // adds an empty piece, giving "A, ".
        val name = picked.joinToString(", ") { it.display_name ?: "" }
        // The new conversation arrives as Any and is cast before opening; with no onError
        // override, a failed creation opens nothing.
        ChatUtil.getInstance().createConversation(name, users, true, object : CallbackListener<Any>() {
            override fun onSuccess(result: Any?) {
                runOnUiThread { openConversation(result as Conversation) }
            }
        })
    }
}
