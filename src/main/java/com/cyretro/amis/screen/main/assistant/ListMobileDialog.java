/*
 * A full-screen-width dialog lists one employee's phone numbers above their name, unit and avatar,
 * and when isFromList is true it also speaks a prompt through a text-to-speech URL. The factory
 * methods store the list and employee, and initView then builds a ListMobileNumberChooseAdapter
 * from them. initView copies the send mode and the ICallSendMessage listener into that adapter, so
 * setSendMess and setiCallSendMessage must be called before the view is created. A tap on a row
 * either dials or hands the number on. onDismiss releases the prompt players and notifies the
 * optional birthday dismiss callback.
 */
package com.cyretro.amis.screen.main.assistant;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.util.MISACache;

import java.util.ArrayList;
import java.util.List;

public class ListMobileDialog extends BaseDialogFragment {
    private RecyclerView rvDialog;
    private ListMobileNumberChooseAdapter adapter;
    /**
     * Starts as an empty list and is replaced by whichever list a factory method receives; the
     * adapter is given this same list.
     */
    private List<String> lsMobileNumber = new ArrayList<>();
    private EmployeeEntity employeeEntity;
    /**
     * Created only in initView when isFromList is true, so it stays null otherwise; onDismiss
     * checks for that.
     */
    private ArrayList<MediaPlayer> mediaPlayerList;
    /**
     * When true, initView plays a spoken prompt asking the user to choose a number.
     */
    public boolean isFromList;
    private TextView tvTitle;
    private TextView tvName;
    private AvatarView ivAvatar;
    /**
     * Transparent area of the layout; a tap on it dismisses the dialog.
     */
    public FrameLayout frameTransfarence;
    private ICallSendMessage iCallSendMessage;
    /**
     * Read once, in initView, when it is copied into the adapter; changes made after the view
     * exists do not reach the adapter.
     */
    private boolean isSendMess;
    /**
     * Optional callback, set only by the four-argument factory; onDismiss calls it after the
     * players are released.
     */
    private DialogBirthdayNewFeed.IDialogBirthdayDismiss dialogBirthdayDismiss;


    /**
     * Same as the three-argument form with isFromList false, so no prompt is spoken.
     */
    public static ListMobileDialog newInstance(List<String> lsMobileNumber, EmployeeEntity employeeEntity) {
        ListMobileDialog listMobileDialog = new ListMobileDialog();
        listMobileDialog.lsMobileNumber = lsMobileNumber;
        listMobileDialog.employeeEntity = employeeEntity;
        listMobileDialog.isFromList = false;
        return listMobileDialog;
    }

    public static ListMobileDialog newInstance(List<String> lsMobileNumber, EmployeeEntity employeeEntity, boolean isFromList) {
        ListMobileDialog listMobileDialog = new ListMobileDialog();
        listMobileDialog.lsMobileNumber = lsMobileNumber;
        listMobileDialog.employeeEntity = employeeEntity;
        listMobileDialog.isFromList = isFromList;
        return listMobileDialog;
    }

    /**
     * The extra callback lets the caller learn when this dialog closes, whichever way it is
     * dismissed.
     */
    public static ListMobileDialog newInstance(List<String> lsMobileNumber, EmployeeEntity employeeEntity, boolean isFromList, DialogBirthdayNewFeed.IDialogBirthdayDismiss birthdayDismiss) {
        ListMobileDialog listMobileDialog = new ListMobileDialog();
        listMobileDialog.lsMobileNumber = lsMobileNumber;
        listMobileDialog.employeeEntity = employeeEntity;
        listMobileDialog.isFromList = isFromList;
        listMobileDialog.dialogBirthdayDismiss = birthdayDismiss;
        return listMobileDialog;
    }

    /**
     * Used by onStart so that the dialog window spans the full screen width.
     */
    @Override
    public int getDialogWidth() {
        return ContextCommon.getScreenWidth(getActivity());
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_mobile_number_selector;
    }

    @Override
    public String getTAG() {
        return ListMobileDialog.class.getSimpleName();
    }

    @Override
    public void initView(View view) {

        // An exception at any step stops setup at that point and goes to
        // MISACommon.handleException, leaving the remaining views unset.
        try {
            if (isFromList) {
                // The cached IS_MALE flag picks the word for the voice's gender, and a missing
                // value defaults to the male string; that word is formatted into the choose-phone
                // prompt.
                String gender = MISACache.getInstance().getBoolean("IS_MALE", true) ? getString(R.string.employee_action_dialog_male) : getString(R.string.employee_action_dialog_female);
                String call = String.format(getString(R.string.employee_action_choose_phone), gender);
                mediaPlayerList = new ArrayList<>();
                // The prompt is URI-encoded and put into the assistant_link_tts template together
                // with the cached voice name, which falls back to "google" when none is cached.
                String syncSpeech = String.format(getString(R.string.assistant_link_tts), Uri.encode(call), MISACache.getInstance().getString("ASSISTANT_VOICE", "google"));
                // Run number 0 and a null listener mean that no one is told when playback ends;
                // the player releases itself on completion.
                mediaPlayerList.add(PlayAudioUtil.getMediaPlayer(getActivity(), syncSpeech, 0, null));
                // The player only starts once asynchronous preparation finishes, so playback never
                // begins before the stream is ready.
                mediaPlayerList.get(0).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayerList.get(0).start();
                    }
                });
                for (int i = 0; i < mediaPlayerList.size(); i++) {
                    mediaPlayerList.get(i).prepareAsync();
                }
            }

            ivAvatar = view.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
            tvTitle = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvTitle);
            tvName = view.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);

            // The name and unit are set only when they are non-empty; otherwise the layout's own
            // text stays visible.
            if (!MISACommon.isNullOrEmpty(employeeEntity.FullName))
                tvName.setText(employeeEntity.FullName);
            if (!MISACommon.isNullOrEmpty(employeeEntity.OrganizationUnitName))
                tvTitle.setText(employeeEntity.OrganizationUnitName);

            if (getActivity() != null) {
                ivAvatar.setAvatarFromId(employeeEntity.EmployeeID, true);
                adapter = new ListMobileNumberChooseAdapter(employeeEntity, lsMobileNumber, getActivity());
            } else {
                ivAvatar.setAvatarFromId(employeeEntity.EmployeeID, true);
                adapter = new ListMobileNumberChooseAdapter(employeeEntity, lsMobileNumber, getActivity());
            }
            // The adapter gets this dialog so that a tapped row can dismiss it, along with the
            // send mode and listener as they stand at this moment.
            adapter.setDialog(this);
            adapter.setSendMess(isSendMess);
            adapter.setiSendMessageListener(iCallSendMessage);
            rvDialog = view.findViewById(R.id.rvMobileList);
            frameTransfarence = view.findViewById(R.id.frameTransfarence);
            frameTransfarence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            rvDialog.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = null;
            if (getActivity() != null) {

                linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            } else {
                linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            }
            // A vertical, non-reversed list with one row per phone number.
            rvDialog.setLayoutManager(linearLayoutManager);
            if (adapter != null) {
                rvDialog.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Every prompt player is stopped and released so speech does not continue after the
            // dialog closes.
            if (mediaPlayerList != null && !mediaPlayerList.isEmpty()) {
                for (MediaPlayer mediaPlayer : mediaPlayerList) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.release();
                    }
                }
                mediaPlayerList.clear();
            }
            // Runs after the players are released and before the superclass handles the dismissal.
            if (dialogBirthdayDismiss != null) {
                dialogBirthdayDismiss.onDismiss();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        // Called outside the try, so the dismissal completes even if releasing players or the
        // callback throws.
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Applied on each start: the width is the full screen width and the height is
            // MATCH_PARENT, the same -1 constant that ViewGroup.LayoutParams defines.
            getDialog().getWindow().setLayout(getDialogWidth(), RadioGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Takes effect only if called before initView, because the value is copied into the adapter
     * there.
     */
    public void setSendMess(boolean isSendMess) {
        this.isSendMess = isSendMess;
    }

    /**
     * Takes effect only if called before initView; in send mode the adapter calls this listener
     * without a null check, so it must be set whenever setSendMess(true) is used.
     */
    public void setiCallSendMessage(ICallSendMessage iCallSendMessage) {
        this.iCallSendMessage = iCallSendMessage;
    }
}
