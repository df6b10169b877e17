/*
 * Declares the contract for a preview screen whose presenter sends a birthday message and passes
 * an integer count to a caller-supplied consumer.
 */
package com.cyretro.amis.screen.main.sendsms

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.gift.MessageBirthDay

interface IPreviewSmsContact {
    interface IPreviewSmsView : IBaseView {

    }

    interface IPreviewSmsPresenter : IBasePresenter {
        fun sendBirthdayCard(msg: MessageBirthDay, sendCardCountConsumer: (count: Int) -> Unit)
    }
}
