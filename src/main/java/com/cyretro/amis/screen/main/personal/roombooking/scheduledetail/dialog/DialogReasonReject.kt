/*
 * Lets the user type a reason, or pick one from a server-supplied list, and passes the final text
 * to consumer when Done is tapped. initView does all the setup: it builds the suggestion list,
 * wires the buttons, starts the fetch and watches the text field. Two lists share state.
 * listReason holds every fetched reason, and items is the subset the adapter shows. Typing filters
 * items out of listReason, and clearing the field restores the full list. Picking a suggestion
 * writes it into the field, which filters again. Done stays disabled while the field is blank.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.dialog.adapter.ReasonRefuseRBAdapter
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_reason.*

class DialogReasonReject(var consumer: ((String) -> Unit) = {}) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Rebuilt by the system (a rotation, a process restore), the dialog lacks the
            // consumer that its creator hands in, so it closes instead of offering a Done that
            // refuses nothing.
            if (savedInstanceState != null) dismissAllowingStateLoss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reason
    }

    private var adapter:ReasonRefuseRBAdapter?=null
    // Holds every non-blank reason from the last successful fetch and serves as the source that
    // every filter reads from.
    var listReason:ArrayList<String>? = ArrayList()
    // The list the adapter displays. It is only changed in place with clear and addAll, each time
    // followed by notifyDataSetChanged.
    var items:ArrayList<String>?=ArrayList()

    // onSuccess drops null and blank reasonText values. For example, texts "Busy", " " and null
    // give just "Busy". On failure nothing changes, so the list stays empty.
    private fun getAllReason(){
        try {
            val model = BaseModel()
            model.async(
                CompositeDisposable(),
                RoomBookingAPIClient.newInstance().getAllReasonRefuseRB(),
                object : ICallbackResponse<ArrayList<ReasonRefuseEntity>> {
                    override fun onSuccess(response: ArrayList<ReasonRefuseEntity>?) {
                        val list = ArrayList<String>()
                        response?.forEach {
                            if (!it.reasonText.isNullOrEmptyOrBlankValue()){
                                // The elvis only skips to the next element; it does not leave
                                // onSuccess.
                                list.add(it.reasonText ?: return@forEach)
                            }
                        }
                        listReason = list
                        // Fills items with every reason, whatever text is already in the field
                        // when the response arrives.
                        items?.clear()
                        items?.addAll(list)
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onFail(error: String?) {

                    }

                }
            )
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initRv(){
        try {
            // A tapped suggestion replaces the field's text. The watcher then filters items to
            // that reason and enables Done.
            adapter = ReasonRefuseRBAdapter {
                edtReason.setText("")
                edtReason.text.append(it)
            }
            adapter?.items = items ?: ArrayList()
            rvData.layoutManager = LinearLayoutManager(requireContext())
            rvData.adapter = adapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    // Matches a substring of each reason, ignoring case, after both sides pass through
    // MISACommon.removeVietnameseSign. For example, "ROOM" matches "Room is busy". A null
    // listReason leaves the list empty.
    private fun searchReason(newText:String){
        try {
            items?.clear()
            items?.addAll(listReason?.filter {
                MISACommon.removeVietnameseSign(it).contains(
                    MISACommon.removeVietnameseSign(newText),
                    true
                )
            } ?:ArrayList()
            )
            adapter?.notifyDataSetChanged()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    // Done starts disabled at half alpha. initRv runs before getAllReason so the adapter already
    // exists when the response calls notifyDataSetChanged.
    override fun initView(view: View) {
        try {
            tvDone.isEnabled = false
            tvDone.alpha = 0.5f
            initRv()
            ivCancel.onClick {
                this.dismissAllowingStateLoss()
            }
            tvCancel.onClick {
                this.dismissAllowingStateLoss()
            }
            ivClearText.setOnClickListener {
                edtReason.setText("")
            }
            getAllReason()
            edtReason.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Whitespace-only text counts as blank here. Non-blank text is trimmed before
                    // it is searched, so " busy " filters on "busy".
                    if (!s.isNullOrEmptyOrBlankValue()){
                        tvDone.isEnabled = true
                        tvDone.alpha = 1f
                        searchReason(s.toString().trim())
                        ivClearText.visibility = View.VISIBLE
                    }else{
                        // An emptied field shows all fetched reasons again and disables Done.
                        items?.clear()
                        items?.addAll(listReason?:ArrayList())
                        adapter?.notifyDataSetChanged()

                        tvDone.isEnabled = false
                        tvDone.alpha = 0.5f
                        ivClearText.visibility = View.GONE
                    }
                }

            })
            tvDone.onClick {
                // The field's text goes to consumer exactly as typed, without trimming.
                consumer.invoke(edtReason.text.toString())
                this.dismissAllowingStateLoss()
            }
            // Focuses the field and opens the keyboard so the user can type as soon as the dialog
            // appears.
            edtReason.requestFocus()
            MISACommon.showKeyboardWithEditText(edtReason)
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width minus one margin. For example, a 1080 px screen
        // with _50sdp at 150 px gives 930 px.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)

    }
}
