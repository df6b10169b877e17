/*
 * A single-choice list screen shared by a booking's repeat and remind options. Each factory sets
 * the title, registers the binder for its own enum type along with the current choice, and fills
 * the adapter with every value of that enum, all before any view exists. initView then only
 * attaches the prepared adapter. A tap calls the consumer first and pops this screen afterwards,
 * so the caller holds the new value before it is back on screen.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.formchoose

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.amis.data.enums.roombooking.ERepeatRoomBooking
import com.cyretro.amis.screen.main.personal.roombooking.add.formchoose.delegate.FormChooseRemindDelegate
import com.cyretro.amis.screen.main.personal.roombooking.add.formchoose.delegate.FormChooseRepeatDelegate
import kotlinx.android.synthetic.main.fragment_form_choose_room_booking.*

/**
 * Chooses how a booking repeats, or when to be reminded: one row per choice, the current one
 * checked; a tap hands the choice on and closes the screen.
 */
class FormChooseFragment : BaseFragment<BaseEmptyPresenter>() {
    // Created together with the fragment so the factories can register binders and items on it
    // before initView runs.
    private val adapter = MultiTypeAdapter()
    // Holds the repeat title by default; only the remind factory changes it.
    private var titleRes: Int = R.string.repeat_room_booking

    companion object {
        fun newInstance(selected: ERepeatRoomBooking?, consumer: (ERepeatRoomBooking) -> Unit): FormChooseFragment =
            FormChooseFragment().apply {
                titleRes = R.string.repeat_room_booking
                // navigator is touched only inside the tap lambda, so it is used once the fragment
                // is shown, not while the factory runs.
                adapter.register(ERepeatRoomBooking::class.java, FormChooseRepeatDelegate(selected) {
                    consumer(it)
                    navigator.popFragment()
                })
                // Rows follow the enum's declaration order.
                adapter.items = ERepeatRoomBooking.values().toList()
            }

        fun newInstance(selected: ERemindRoomBooking?, consumer: (ERemindRoomBooking) -> Unit): FormChooseFragment =
            FormChooseFragment().apply {
                // The same screen reused for reminders, with its own title and binder.
                titleRes = R.string.remind_room_booking
                adapter.register(ERemindRoomBooking::class.java, FormChooseRemindDelegate(selected) {
                    consumer(it)
                    navigator.popFragment()
                })
                adapter.items = ERemindRoomBooking.values().toList()
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_form_choose_room_booking

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    // Any failure while wiring the views goes to MISACommon.handleException instead of being
    // thrown.
    override fun initView(view: View) {
        try {
            tvFormChooseTitle.setText(titleRes)
            ivFormChooseBack.setOnClickListener { navigator.popFragment() }
            rvFormChoose.layoutManager = LinearLayoutManager(context)
            rvFormChoose.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
