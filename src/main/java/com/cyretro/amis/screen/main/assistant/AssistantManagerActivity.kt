/*
 * Runs a chat-like exchange with a server-side assistant. Typed text, or the speech recogniser's
 * first result, goes to ask, which appends the user's message and an empty placeholder, then
 * fetches the answer. showAnswer fills the placeholder and passes the answer to runAction, which
 * may open a call dialog, the SMS screen or the employee search. The adapter shares the messages
 * list, so each change goes through addMessage or a notify at the changed entry's index.
 */
package com.cyretro.amis.screen.main.assistant

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.chat.entity.AssistantAnswerActionEntities
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder

/**
 * The voice assistant: a typed or spoken request goes to the assistant (getAssistantAnswer), its
 * answer is shown as a message and its action runs: call or SMS a colleague, find a colleague, or
 * list birthdays.
 */
class AssistantManagerActivity : BaseActivity<BaseEmptyPresenter>() {

    companion object {
        const val REQUEST_SPEECH = 301

        /** Address of the assistant, relative to the app's server. */
        const val ASSISTANT_PATH = "APIS/AssistantAPI/api/Assistant/answer?text="

        /**
         * Compared with the answer's action after it is upper-cased, so the server's casing
         * doesn't matter.
         */
        const val ACTION_CALL = "CALL"
        const val ACTION_SMS = "SMS"
        const val ACTION_FIND = "FIND"
        const val ACTION_BIRTHDAY = "BIRTHDAY"
    }

    private lateinit var adapter: AssistantMessageAdapter
    private val messages = ArrayList<AssistantMessageEntity>()

    override fun getLayoutID(): Int = R.layout.activity_assistant_manager

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun initView() {
        adapter = AssistantMessageAdapter(this, object : AssistantMessageAdapter.IAssistantMessageListener {
            override fun onSelected(assistantMessageEntity: AssistantMessageEntity) {}
            override fun onAddNewSms(assistantMessageEntity: AssistantMessageEntity) {}
        })
        // The list must be set before the greeting is added, as addMessage notifies an insertion
        // at the list's last index.
        adapter.data = messages
        findViewById<RecyclerView>(R.id.rvMessage).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvMessage).adapter = adapter
        addMessage(AssistantMessageEntity(true, getString(R.string.assistant_greeting)))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            val edt = findViewById<EditText>(R.id.edtMessage)
            val text = edt.text.toString().trim()
            if (text.isNotEmpty()) {
                edt.setText("")
                ask(text)
            }
        }
        // The microphone hands the request to the device's speech recogniser.
        findViewById<ImageView>(R.id.ivMic).setOnClickListener {
            // startActivityForResult throws ActivityNotFoundException when no app handles the
            // intent; the exception is passed to handleException and nothing is asked.
            try {
                startActivityForResult(
                    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
                    REQUEST_SPEECH
                )
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SPEECH && resultCode == Activity.RESULT_OK) {
            // Only a successful result with request code REQUEST_SPEECH counts, and only its first
            // candidate is asked; a missing or empty list asks nothing.
            data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { ask(it) }
        }
    }

    private fun addMessage(message: AssistantMessageEntity) {
        messages.add(message)
        adapter.notifyItemInserted(messages.size - 1)
        findViewById<RecyclerView>(R.id.rvMessage).scrollToPosition(messages.size - 1)
    }

    /** Shows the request, then the answer once the assistant replies. */
    fun ask(text: String) {
        addMessage(AssistantMessageEntity(false, text))
        // The placeholder is kept by reference so showAnswer can find its row with indexOf even if
        // other messages were appended while waiting.
        val pending = AssistantMessageEntity(true, "")
        addMessage(pending)
        // Held in compositeDisposable; the call runs on the io scheduler and its result is handled
        // on the main thread. The URL is the base URL without trailing slashes, one slash,
        // ASSISTANT_PATH and the text form-encoded as UTF-8, so a text "a b" is sent as "a+b".
        compositeDisposable.add(
            ServiceRetrofit.newInstance().getAssistantAnswer(
                null, null, MISACache.getInstance().getString("ASSISTANT_VOICE", "google"), "application/json",
                MessageEnum.BOTH, MISACommon.getStringDecrypt("COOKIE"), null,
                ServiceRetrofit.getBaseUrl().trimEnd('/') + "/" + ASSISTANT_PATH + URLEncoder.encode(text, "UTF-8")
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val answer = response.data?.let {
                        // data is turned into JSON and parsed again as
                        // AssistantAnswerActionEntities, converting whatever Gson built for it;
                        // null data gives a null answer.
                        Gson().fromJson(Gson().toJson(it), AssistantAnswerActionEntities::class.java)
                    }
                    showAnswer(pending, answer)
                }, {
                    // A failed request fills the placeholder as an answer that was not understood,
                    // and runAction receives null.
                    showAnswer(pending, null)
                })
        )
    }

    private fun showAnswer(pending: AssistantMessageEntity, answer: AssistantAnswerActionEntities?) {
        // A missing answer or answer text shows the not-understood string; the colleagues list is
        // attached to the message for its row to show.
        pending.message = answer?.text ?: getString(R.string.assistant_not_understood)
        pending.listEmployee = answer?.employees
        adapter.notifyItemChanged(messages.indexOf(pending))
        runAction(answer)
    }

    /**
     * Runs what the answer asks for. A call or SMS needs exactly one colleague; with several, the
     * list in the answer lets the user say whom.
     */
    fun runAction(answer: AssistantAnswerActionEntities?): String? {
        // A null answer or list counts as no colleagues, so the size checks below need no null
        // checks.
        val employees = answer?.employees ?: arrayListOf()
        // Returns the action it started, or null when nothing was started: any other action, CALL
        // or SMS with zero or several colleagues, or FIND with at least one match.
        when (answer?.action?.uppercase()) {
            ACTION_CALL -> if (employees.size == 1) {
                DialogActionCall.newInstance(this, toEmployee(employees[0])).show(supportFragmentManager)
                return ACTION_CALL
            }
            ACTION_SMS -> if (employees.size == 1) {
                startActivity(
                    Intent(this, SendSmsActivity::class.java)
                        .putExtra(SendSmsActivity.LIST_EMPLOYEE, Gson().toJson(arrayListOf(toEmployee(employees[0]))))
                )
                return ACTION_SMS
            }
            // With one or more matches nothing opens here and null is returned.
            ACTION_FIND -> if (employees.isEmpty()) {
                // Nobody matched: the search screen opens with the request's name.
                startActivity(Intent(this, SearchEmployeeActivity::class.java).putExtra("input", answer.text))
                return ACTION_FIND
            }
        }
        return null
    }

    private fun toEmployee(employee: AssistantAnswerActionEntities.ActionEmployeeEntity) = EmployeeEntity().apply {
        EmployeeID = employee.EmployeeID
        UserID = employee.UserID
        FullName = employee.FullName
        JobPositionName = employee.JobPositionName
        OrganizationUnitName = employee.OrganizationUnitName
        Mobile = employee.Mobile
        BirthDate = employee.BirthDate
        Gender = employee.Gender
        AvatarUrl = employee.AvatarUrl
    }
}
