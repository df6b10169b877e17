/*
 * Shows whether the employee has face data and lets them register new face photos. A tap on the
 * take-photo text asks for camera permission and opens the camera screen. The photos come back as
 * a TakePhotoSettingEvent on EventBus, which is received only while the view exists. addPerson
 * scales and encodes the photos and sends them in one gRPC AddPerson call over TLS. On a 200 reply
 * it records face data in preferences, the host activity and the presenter, then shows the success
 * dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import com.google.protobuf.ByteString
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.TakePhotoSettingEvent
import io.grpc.Grpc
import io.grpc.TlsChannelCredentials
import io.grpc.stub.StreamObserver
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_choose_face.*
import mface.MFaceGrpc
import mface.Mface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.FileInputStream

/**
 * Face data for face check-in: says whether faces are registered, and takes four photos (straight,
 * left, right, up) with the camera screen, which are registered with the face service. done runs
 * once the faces are saved.
 */
class ChooseFaceFragment : BaseFragment<IChooseFaceContact.IChooseFacePresenter>() {
    /**
     * Only chooses the first status text; a successful save sets the registered text itself.
     */
    private var isSettingFace = false
    private var isFromTimekeeping = false
    /**
     * Runs from the success dialog's continue button; it does nothing unless newInstance set it.
     */
    private var done: () -> Unit = {}

    override fun getLayoutId() = R.layout.fragment_choose_face

    override fun getPresenter(): IChooseFaceContact.IChooseFacePresenter =
        ChooseFacePresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView, so photo events arrive only while
        // tvStatus and the other views can be touched.
        EventBus.getDefault().register(this)
        icBack.setOnClickListener { navigator.popFragment() }
        tvStatus.setText(if (isSettingFace) R.string.face_data_registered else R.string.face_data_not_registered)
        tvTakePhoto.setOnClickListener {
            mActivity.requestPermissionCameras {
                startActivity(Intent(mActivity, CustomCameraUIActivity::class.java).putExtra("SCREEN", true))
            }
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onTakePhotoSettingEvent(event: TakePhotoSettingEvent) {
        // An event without files means there is nothing to register, so no call is made.
        val paths = event.file?.map { it.absolutePath } ?: return
        addPerson(paths)
    }

    /** Registers the photos as the signed-in employee's faces with the face service. */
    private fun addPerson(paths: List<String>) {
        try {
            showDialogLoading()
            // A new channel is built for each registration. The server certificate is checked
            // against the credential file from the app's assets. The channel is shut down in
            // onError and onCompleted.
            val channel = Grpc.newChannelBuilderForAddress(
                MISACommon.ipGrpc, 9900,
                TlsChannelCredentials.newBuilder()
                    .apply { FileInputStream(MISACommon.assetFilePath(mActivity, MISACommon.credentialGrpc)).use { trustManager(it) } }
                    .build()
            ).build()
            // With no cached user, the ids and names are sent as empty strings instead of failing.
            val user = AppPreferences.cacheUserCAndB?.userInfo
            // Each photo is decoded, scaled and re-encoded. A photo whose bytes come back null is
            // sent as an empty image, so there is one image per path.
            val images = paths.map { path ->
                val bytes = MISACommon.convertBitmapToByteArray(MISACommon.scaleBitmap(BitmapFactory.decodeFile(path)))
                ByteString.copyFrom(bytes ?: ByteArray(0))
            }
            val request = Mface.AddPersonRequest.newBuilder()
                .setCompanyId(user?.tenantID ?: "")
                .setPerson(
                    Mface.Person.newBuilder()
                        .setId(user?.userID ?: "")
                        .setName(user?.fullName ?: "")
                        .setPosition(user?.jobPositionName ?: "")
                        .build()
                )
                .addAllImages(images)
                .build()
            // Async stub: the observer methods run off the UI thread, hence runOnUiThread before
            // any view work.
            MFaceGrpc.newStub(channel).addPerson(request, object : StreamObserver<Mface.AddPersonResponse> {
                override fun onNext(reply: Mface.AddPersonResponse?) {
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                        // Only code 200 counts as saved. Any other code, or a null reply, shows
                        // the not-saved message.
                        if (reply?.code == 200) {
                            // The flag and the other updates happen before the dialog, so they are
                            // already in place when continue runs done.
                            AppPreferences.setBoolean(MISAConstant.IS_HAS_FACE, true)
                            tvStatus.setText(R.string.face_data_registered)
                            (mActivity as? TimeKeepingActivity)?.setHasFaceData()
                            mPresenter.updateIsTimeKeeping()
                            AddFaceSuccessDialog(isFromTimekeeping, ArrayList(paths), continueConsumer = { done() })
                                .show(parentFragmentManager)
                        } else {
                            showMessage(getString(R.string.face_data_not_saved))
                        }
                    }
                }

                override fun onError(t: Throwable?) {
                    channel.shutdown()
                    mActivity.runOnUiThread {
                        hideDialogLoading()
                        showMessage(getString(R.string.face_data_not_saved))
                    }
                }

                override fun onCompleted() {
                    channel.shutdown()
                }
            })
        } catch (e: Exception) {
            // Failures while setting up the call, such as reading the credential file or decoding
            // photos, end here. Failures after the call is sent come through onError.
            hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * The settings are written to plain fields, not to the fragment's arguments.
         */
        fun newInstance(isSettingFace: Boolean, isFromTimekeeping: Boolean, done: () -> Unit): ChooseFaceFragment {
            val fragment = ChooseFaceFragment()
            fragment.isSettingFace = isSettingFace
            fragment.isFromTimekeeping = isFromTimekeeping
            fragment.done = done
            return fragment
        }
    }
}
