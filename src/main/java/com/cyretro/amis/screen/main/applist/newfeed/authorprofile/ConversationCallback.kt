/*
 * Handles the reply of a messaging-library request: on success the result is cast to Conversation,
 * turned into JSON with Gson and passed in the CONVERSATION extra to open ConversationActivity
 * from the author profile activity. An error is only logged as JSON, so the user sees no message.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.cyretro.amis.screen.chat.ConversationActivity
import com.stringee.exception.StringeeError
import com.stringee.messaging.Conversation
import com.stringee.messaging.listeners.CallbackListener

class ConversationCallback(private val activity: AuthorProfileActivity) : CallbackListener<Any?>() {
    override fun onError(error: StringeeError?) {
        Log.e("jdoe error", Gson().toJson(error))
    }

    override fun onSuccess(result: Any?) {
        val intent = Intent(activity, ConversationActivity::class.java)
        val conversation = result as Conversation
        intent.putExtra("CONVERSATION", Gson().toJson(conversation))
        activity.startActivity(intent)
    }
}
