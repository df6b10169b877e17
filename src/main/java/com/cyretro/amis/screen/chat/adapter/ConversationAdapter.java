/*
 * Renders a Stringee chat conversation in a RecyclerView. Each Message becomes one row built from
 * a single layout that holds the current user's bubble, other senders' bubble, a centred notice
 * and a time line. bind compares the sender id with the cached UserID to choose a half, then
 * processMyMessage or processMessage switches on the message type to a display method for photo,
 * file, video, contact, location, audio, sticker or text. Bubble shape, avatar, sender name and
 * time-line visibility depend on the items at position-1 and position+1 and on the FIVE_MIN gap,
 * with position+1 treated as the later message. Click listeners are attached once per holder and
 * find their message through the position tag that bind rewrites on every call.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyretro.amis.R;
import com.cyretro.amis.data.storage.sharef.AppPreferences;
import com.cyretro.amis.screen.chat.ChatActivity;
import com.cyretro.amis.screen.chat.DetailVideoChatActivity;
import com.cyretro.amis.screen.chat.STContactData;
import com.cyretro.amis.screen.chat.STContactParser;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.customview.DialogPermission;
import com.cyretro.amis.screen.chat.entity.ChatGroupNotify;
import com.cyretro.amis.screen.chat.entity.ConversationUserEntity;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.entity.Metadata;
import com.cyretro.amis.screen.chat.util.ChatUtil;
import com.cyretro.amis.screen.chat.util.Config;
import com.cyretro.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.amis.screen.chat.util.FileUtils;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.screen.chat.util.MediaPlayerManager;
import com.cyretro.amis.screen.chat.util.Utils;
import com.cyretro.amis.services.ServiceRetrofit;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.Message;
import com.stringee.messaging.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * List adapter over Stringee Message items, read through mData and getData from
 * AbstractListAdapter. Every row uses one ViewHolder type. The participant list and the group flag
 * decide names, avatars and grouping, and ItemListener reports taps and long presses back to the
 * screen.
 */
public class ConversationAdapter extends AbstractListAdapter<Message, ConversationAdapter.ViewHolder> {
    /**
     * Receives preview taps and long presses on text bubbles. It may be null, and every call site
     * checks for that before calling it.
     */
    private ItemListener mItemListener;
    /**
     * Conversation participants. getName and getAvatar search it by user id, ignoring case, to
     * turn a sender id into a display name or an avatar path.
     */
    private ArrayList<User> listUser;
    /**
     * When true, other users' messages show the sender name above the bubble. It also moves the
     * "first item, read only its next neighbour" case from position 1 to position 0 in the
     * grouping and time methods.
     */
    private boolean isGroup;
    /**
     * Position of the sent message whose status and time were last revealed by a tap. It starts at
     * 0 until setLastPositionSelected or chooseItemListener changes it, and chooseItemListener
     * rebinds this row before moving the selection.
     */
    private int lastPositionSelected;

    /**
     * Equals 300000 ms. Two messages whose createdAt values differ by at most this count as one
     * run for bubble shape, avatar, sender name and time line. For example, 10:00:00 and 10:04:59
     * group together, while 10:00:00 and 10:05:01 do not.
     */
    private final long FIVE_MIN = 5 * 60 * 1000;

    /**
     * Keeps the participant list and listener as given. getName and getAvatar read listUser on
     * every bind, so changes the caller makes to that list show up in later binds.
     */
    public ConversationAdapter(Context context, ArrayList<User> listUser, ItemListener mItemListener) {
        super(context);
        this.mItemListener = mItemListener;
        this.listUser = listUser;
    }

    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Read during every bind, so it should be set before rows are drawn. Rows already on screen
     * only reflect a change after they are bound again.
     */
    public void setGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Lets the screen restore or reset which sent message counts as selected. chooseItemListener
     * compares a new tap against this value and rebinds the old position before replacing it.
     */
    public void setLastPositionSelected(int lastPositionSelected) {
        this.lastPositionSelected = lastPositionSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every message type and both directions, so viewType is ignored. As a
        // result, each bind must set the visibility of every content view, because a recycled
        // holder still shows whatever the previous message left visible.
        View view = mInflater.inflate(R.layout.item_conversation_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is passed on because bind stores it as a view tag for the click listeners.
        // The grouping and time methods also use it to read the neighbouring messages.
        holder.bind(mData.get(position), position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds the views for both halves of a row: the my* fields for the user's own bubble and the
     * unprefixed fields for received ones. It also owns the audio seek-bar handler and the
     * listeners that turn taps into dial, map, preview and status actions.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMyMessage, tvMessage, tvSenderName, tvTimeCreate, tvNotice, tvMyStatus;
        private TextView tvContactName, tvContactNumber, tvContactAlpha;
        private ImageView ivAvatar;
        private LinearLayout lnMessage, lnMyMessage, lnContact, lnMyContact, lnLocation, lnMyLocation;
        private LinearLayout lnBg, lnMyBg;
        private TextView tvMyContactName, tvMyContactNumber, tvMyContactAlpha;
        private View contentView;
        /**
         * Created with the no-argument constructor, so it posts to the looper of the thread that
         * builds the holder. updateSeekBar and updateMySeekBar re-post themselves through it while
         * audio plays.
         */
        private android.os.Handler mHandler = new android.os.Handler();
        private ImageView ivPreview, ivMyPreview, ivPlayPreview, ivMyPlayPreview, ivLocation, ivMyLocation, ivEmotion, ivMyEmotion;
        private RelativeLayout rlPreview, rlMyPreview;
        private ProgressBar progressPreview, progressMyPreview;

        ///AUDIO

        private TextView durationTextView;
        private TextView fileTime;
        private SeekBar audioSeekbar;
        private ProgressBar audioProgressBar;
        private ImageView playImageView;
        private RelativeLayout downloadLayout;
        private ImageView downloadImageView;
        private FrameLayout iconLayout;
        private TextView fileNameTextView;
        private FrameLayout attachIcon;
        private RelativeLayout audioLayout;

        private TextView myDurationTextView;
        private TextView myFileTime;
        private SeekBar myAudioSeekbar;
        private ProgressBar myAudioProgressBar;
        private ImageView myPlayImageView;
        private RelativeLayout myDownloadLayout;
        private ImageView myDownloadImageView;
        private FrameLayout myIconLayout;
        private TextView myFileNameTextView;
        private FrameLayout myAttachIcon;

        private RelativeLayout myAudioLayout;

        ///ATTACHMENT
        private AppCompatTextView tvFileName;
        private AppCompatTextView tvFileSize;
        private AppCompatImageView ivAttachment;

        private AppCompatImageView ivMyAttachment;

        private AppCompatTextView tvMyFileName;
        private AppCompatTextView tvMyFileSize;

        /**
         * Looks up every child view once, so bind and the display methods only change visibility
         * and content. Lookups with the vn.com.cyretro.ml.amis.R class and with R both resolve
         * against the same inflated view.
         */
        public ViewHolder(View contentView) {
            super(contentView);
            try {
                this.contentView = contentView;
                tvTimeCreate = contentView.findViewById(R.id.tvTimeCreate);
                tvNotice = contentView.findViewById(R.id.tvNotice);
                lnMyMessage = contentView.findViewById(R.id.lnMyMessage);
                tvMyMessage = contentView.findViewById(R.id.tvMyMessage);
                ivMyPreview = contentView.findViewById(R.id.ivMyPreview);
                ivMyPlayPreview = contentView.findViewById(R.id.ivMyPlayPreview);
                progressMyPreview = contentView.findViewById(R.id.progressMyPreview);
                rlMyPreview = contentView.findViewById(R.id.rlMyPreview);
                lnMyContact = contentView.findViewById(R.id.lnMyContact);
                tvMyContactName = contentView.findViewById(R.id.tvMyContactName);
                tvMyContactNumber = contentView.findViewById(R.id.tvMyContactNumber);
                tvMyContactAlpha = contentView.findViewById(R.id.tvMyContactAlpha);
                tvMyStatus = contentView.findViewById(R.id.tvMyStatus);
                lnMyLocation = contentView.findViewById(R.id.lnMyLocation);
                ivMyLocation = contentView.findViewById(R.id.ivMyLocation);
                //audio
                myAudioLayout = contentView.findViewById(R.id.myAudioLayout);
                myIconLayout = contentView.findViewById(R.id.myIconLayout);
                myPlayImageView = contentView.findViewById(R.id.myPlayImageView);
                myAttachIcon = contentView.findViewById(R.id.myAttachIcon);
                myDownloadLayout = contentView.findViewById(R.id.myDownloadLayout);
                myDownloadImageView = contentView.findViewById(R.id.myDownloadImageView);
                myAudioProgressBar = contentView.findViewById(R.id.myAudioProgressBar);
                myAudioSeekbar = contentView.findViewById(R.id.myAudioSeekbar);
                myFileNameTextView = contentView.findViewById(R.id.myFileNameTextView);
                myDurationTextView = contentView.findViewById(R.id.myDurationTextView);
                myFileTime = contentView.findViewById(R.id.myFileTime);

                ivMyEmotion = contentView.findViewById(R.id.ivMyEmotion);

                lnMessage = contentView.findViewById(R.id.lnMessage);
                tvSenderName = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvSenderName);
                tvMessage = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvMessage);
                ivAvatar = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
                ivPreview = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivPreview);
                ivPlayPreview = contentView.findViewById(R.id.ivPlayPreview);
                progressPreview = contentView.findViewById(R.id.progressPreview);
                rlPreview = contentView.findViewById(R.id.rlPreview);
                lnContact = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.lnContact);
                tvContactName = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvContactName);
                tvContactNumber = contentView.findViewById(R.id.tvContactNumber);
                tvContactAlpha = contentView.findViewById(R.id.tvContactAlpha);
                lnLocation = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.lnLocation);
                ivLocation = contentView.findViewById(R.id.ivLocation);
                //audio
                audioLayout = contentView.findViewById(R.id.audioLayout);
                iconLayout = contentView.findViewById(R.id.iconLayout);
                playImageView = contentView.findViewById(R.id.playImageView);
                attachIcon = contentView.findViewById(R.id.attachIcon);
                downloadLayout = contentView.findViewById(R.id.downloadLayout);
                downloadImageView = contentView.findViewById(R.id.downloadImageView);
                audioProgressBar = contentView.findViewById(R.id.audioProgressBar);
                audioSeekbar = contentView.findViewById(R.id.audioSeekbar);
                fileNameTextView = contentView.findViewById(R.id.fileNameTextView);
                durationTextView = contentView.findViewById(R.id.durationTextView);
                fileTime = contentView.findViewById(R.id.fileTime);

                ivEmotion = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivEmotion);

                ///ATTACHMENT
                lnBg = contentView.findViewById(R.id.lnBg);
                tvFileName = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvFileName);
                tvFileSize = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvFileSize);
                ivAttachment = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAttachment);

                lnMyBg = contentView.findViewById(R.id.lnMyBg);
                tvMyFileName = contentView.findViewById(R.id.tvMyFileName);
                tvMyFileSize = contentView.findViewById(R.id.tvMyFileSize);
                ivMyAttachment = contentView.findViewById(R.id.ivMyAttachment);

                // The listener fields are instance initialisers, so they already hold their
                // objects when this constructor body runs after super(). Because each listener is
                // attached once and the holder is reused for other positions, it must read the
                // row's position from the view tag rather than capture a message.
                rlMyPreview.setOnClickListener(onClickImagePreview);
                rlPreview.setOnClickListener(onClickImagePreview);
                lnMyContact.setOnClickListener(onClickContact);
                lnContact.setOnClickListener(onClickContact);
                lnMyLocation.setOnClickListener(onClickLocation);
                lnLocation.setOnClickListener(onClickLocation);
                // A tap anywhere on the row goes to chooseItemListener. That listener only acts
                // for the user's own sent messages.
                this.contentView.setOnClickListener(chooseItemListener);
            } catch (Exception e) {
                // A failure here is passed to MISACommon.handleException, and any fields after the
                // failing lookup stay null for the rest of the holder's life.
                MISACommon.handleException(e);
            }
        }

        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    // The tag holds the adapter position that bind wrote, unboxed from Integer.
                    // The message is then fetched fresh from getData, so it reflects the list as
                    // it is at tap time.
                    int position = (int) v.getTag();
                    Message message = getData().get(position);
                    // Only outgoing (SEND) messages react, and tapping the row that is already
                    // selected does nothing. This keeps the status line from being redrawn over
                    // and over.
                    if (message != null
                            && message.getMsgType() == Message.MsgType.SEND
                            && lastPositionSelected != position) {
                        // Rebinding the old row makes bind hide its status again, unless it is the
                        // last item, whose status bind shows anyway for the user's own message.
                        // The new position is stored only after that call.
                        notifyItemChanged(lastPositionSelected);
                        lastPositionSelected = position;
                        // Shows this message's time even when processTimeMessage hid it as part of
                        // a five-minute run. The status text then comes from getStatus for the
                        // message's current state.
                        showTimeCreate(message);
                        tvMyStatus.setText(getStatus(message));
                        tvMyStatus.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        /**
         * Attached to both preview containers. rlPreview and rlMyPreview are visible for photo,
         * file and video rows, so all three forward a tap on the preview to
         * ItemListener.onClickItem with the tagged message.
         */
        private View.OnClickListener onClickImagePreview = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    int position = (int) v.getTag();
                    Message message = getData().get(position);
                    if (mItemListener != null) {
                        mItemListener.onClickItem(message);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        /**
         * Dials the phone number found in the tagged message's contact payload. The payload is
         * parsed again at tap time instead of reusing the text shown in the row.
         */
        private View.OnClickListener onClickContact = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    int position = (int) v.getTag();
                    Message message = getData().get(position);
                    if (message != null) {
                        STContactParser parser = new STContactParser();
                        // Uses the same parser as displayContact. If the parsed contact has no
                        // phone number, the tap does nothing.
                        STContactData contactData = parser.parseCVFContactData(message.getContact());
                        if (!TextUtils.isEmpty(contactData.getPhone())) {
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in but does not place the call. This intent needs no call
                            // permission.
                            Uri number = Uri.parse("tel:" + contactData.getPhone());
                            Intent intent = new Intent(Intent.ACTION_DIAL, number);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        /**
         * Opens the tagged message's coordinates in a maps app through a geo: URI.
         */
        private View.OnClickListener onClickLocation = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    int position = (int) v.getTag();
                    Message message = getData().get(position);
                    if (message != null) {
                        // Latitude and longitude are joined with a comma. For example, 21.0285 and
                        // 105.8542 give geo:21.0285,105.8542.
                        String strUri = "geo:" + message.getLatitude() + "," + message.getLongitude();
                        Uri gmmIntentUri = Uri.parse(strUri);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // The intent is restricted to the package named here, so startActivity
                        // throws ActivityNotFoundException when that app is not installed. The
                        // catch below passes that exception to handleException.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        context.startActivity(mapIntent);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        /**
         * Sets up a received audio row. It tints and pads the seek bar, fixes the bubble width,
         * shows the duration, and chooses between a download button and a play button based on
         * whether the message already has a local file path.
         */
        private void displayAudio(Message message, int position) {
            try {
                // Tints the progress blue and hides the thumb, so the seek bar reads as a plain
                // progress line. The 15 px side padding is in raw pixels, not dp.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    audioSeekbar.getProgressDrawable().setColorFilter(Color.parseColor("#3177D3"), PorterDuff.Mode.SRC_IN);
                    audioSeekbar.getThumb().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    audioSeekbar.getThumb().setVisible(false, false);
                    int paddingSeekbar = 15;
                    audioSeekbar.setPadding(paddingSeekbar, 0, paddingSeekbar, 0);
                }
                // Fixes the audio bubble at 55% of the screen width. On a 1080 px wide screen that
                // is (int)(1080 * 0.55) = 594 px, with wrap_content height.
                audioLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.55), LinearLayout.LayoutParams.WRAP_CONTENT));
                playImageView.setImageResource(R.drawable.ic_play);
                fileNameTextView.setVisibility(View.GONE);
                fileTime.setVisibility(View.GONE);
                durationTextView.setVisibility(View.VISIBLE);
                // getAudioTime shows the duration as mm:ss. For example, 95000 ms is shown as
                // 01:35.
                durationTextView.setText(getAudioTime(message.getDuration()));
                attachIcon.setVisibility(View.GONE);
                // A message with a null or blank local path has not been fetched yet. The download
                // button replaces the play button until a file path is stored on the message.
                String existFilePath = message.getFilePath();
                if (existFilePath == null || existFilePath.trim().length() == 0) { // check xem da download file chua
                    downloadLayout.setVisibility(View.VISIBLE);
                    playImageView.setVisibility(View.GONE);
                } else {
                    downloadLayout.setVisibility(View.GONE);
                    playImageView.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every bind so it captures the current message.
                // Otherwise a recycled holder would download for the message it showed before.
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runtime storage permission is only checked above API 22, because runtime
                        // permissions start at API 23. Older devices go straight to the download
                        // in the else branch.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (ContextCommon.isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                audioProgressBar.setVisibility(View.VISIBLE);
                                downloadImageView.setVisibility(View.GONE);
                                // The target file name is audio_ followed by the current time in
                                // the yyyyMMdd_HHmmss pattern and a .m4a suffix.
                                // FileUtils.getFilePath resolves where that name lives.
                                final String audioFilePath = FileUtils.getFilePath("audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a", context, "audio/m4a").getAbsolutePath();
                                // Only success is handled. The callback hides the spinner, swaps
                                // the download button for play, stores the path on the message,
                                // and passes the message to the chat client's updateAttachment, so
                                // later binds see a file path and show play straight away.
                                Utils.downloadAttachment(message.getFileUrl(), audioFilePath, new StatusListener() {
                                    @Override
                                    public void onSuccess() {
                                        audioProgressBar.setVisibility(View.GONE);
                                        downloadLayout.setVisibility(View.GONE);
                                        playImageView.setVisibility(View.VISIBLE);
                                        message.setFilePath(audioFilePath);
                                        ChatUtil.getInstance().client.updateAttachment(message);
                                    }
                                });
                            } else {
                                // Context is cast to Activity and AppCompatActivity here, so this
                                // branch needs the adapter to be created with an
                                // AppCompatActivity. It shows either the app's explanation dialog
                                // or the system permission request, and the user has to tap
                                // download again after granting.
                                if (ContextCommon.isShouldShowCustomDialogPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    DialogPermission.newInstance((Activity) context, context.getString(R.string.permission_storage)).show(((AppCompatActivity) context).getSupportFragmentManager());
                                } else {
                                    ContextCommon.requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10002);
                                }
                            }
                        } else {
                            // Same download steps as the permission-granted branch above, without
                            // any permission check, for API 22 and below.
                            audioProgressBar.setVisibility(View.VISIBLE);
                            downloadImageView.setVisibility(View.GONE);
                            final String audioFilePath = FileUtils.getFilePath("audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a", context, "audio/m4a").getAbsolutePath();
                            Utils.downloadAttachment(message.getFileUrl(), audioFilePath, new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    audioProgressBar.setVisibility(View.GONE);
                                    downloadLayout.setVisibility(View.GONE);
                                    playImageView.setVisibility(View.VISIBLE);
                                    message.setFilePath(audioFilePath);
                                    ChatUtil.getInstance().client.updateAttachment(message);
                                }
                            });
                        }
                    }
                });
                // Play is only visible once a local path exists, so playAudio can build its URI
                // from message.getFilePath.
                playImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playAudio(message);
                    }
                });

            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Fills the received contact card with the parsed name, its initials, and the phone
         * number. The phone number is only set when the parsed contact has one.
         */
        private void displayContact(Message message, int position) {
            try {
                STContactParser parser = new STContactParser();
                STContactData contactData = parser.parseCVFContactData(message.getContact());
                String contactName = contactData.getName();
                tvContactName.setText(MISACommon.getStringData(contactName));
                if (!MISACommon.isNullOrEmpty(contactName)) {
                    String alpha = "";
                    // Initials are the first letters of the first and last space-separated words.
                    // For example, "alpha beta gamma" gives "ag", which is upper-cased to "AG",
                    // and a single word gives just its first letter.
                    String[] tempName = contactData.getName().trim().split(" ");
                    if (tempName.length > 1) {
                        alpha = String.valueOf(tempName[0].charAt(0)) + String.valueOf(tempName[tempName.length - 1].charAt(0));
                    } else if (tempName.length > 0) {
                        alpha = String.valueOf(tempName[0].charAt(0));
                    }

                    tvContactAlpha.setText(alpha.toUpperCase());
                }
                if (!TextUtils.isEmpty(contactData.getPhone())) {
                    tvContactNumber.setText(MISACommon.getStringData(contactData.getPhone()));
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Loads the sticker image for a received sticker message, then loads the sender's avatar
         * and applies the same bubble grouping as text messages.
         */
        private void displayEmotion(Message message, int position) {
            try {
                String sticker = message.getStickerName();
                // Stickers in the "sticker" category (compared ignoring case) are stored by bare
                // name and get a .png suffix. Other categories use the name unchanged.
                // getStickerCategory must not return null here.
                if (message.getStickerCategory().equalsIgnoreCase("sticker")) {
                    sticker = message.getStickerName() + ".png";
                }
                String url = MISACommon.getFullLinkSticker(message.getStickerCategory(), sticker);
                // A URL containing ".gif" is decoded as an animated GIF, and anything else loads
                // as a static image. DiskCacheStrategy.ALL keeps both the downloaded data and the
                // decoded result on disk.
                if (url.contains(".gif")) {
                    Glide.with(context).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivEmotion);
                } else {
                    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivEmotion);
                }
                // The relative path from getAvatar is appended to the Retrofit base URL. The
                // default avatar covers both the loading time and any failure. processMessage has
                // already loaded the same avatar before this.
                Glide.with(context).load(ServiceRetrofit.INSTANCE.getBaseUrl() + getAvatar(message)).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
                // Shapes the background of tvMessage and sets avatar and name visibility from the
                // neighbouring messages, exactly as for plain text.
                processBackGroundMessage(message, position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Fills the received file card with name, size and a type icon. It prefers the metadata
         * attached to the message and falls back to the Stringee file fields.
         */
        private void displayFile(Message message) {
            try {
                // Metadata is built from message.C through convertJsonToObject. When it carries a
                // file list, only the first entry is shown.
                Metadata objectData = com.cyretro.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.C, Metadata.class);

                if (objectData.getListFile() != null) {

                    String fileName = objectData.getListFile().get(0).getFileName();
                    String fileExtension = objectData.getListFile().get(0).getFileType();
                    tvFileName.setText(fileName);
                    // A null file size counts as 0, which getNicelyFormatFileSize shows as 1Kb.
                    tvFileSize.setText(getNicelyFormatFileSize(objectData.getListFile().get(0).getFileSize() == null ? 0L : objectData.getListFile().get(0).getFileSize().longValue()));
                    // Icons are chosen by substring of the lower-cased type, checked in this
                    // order: doc, xls, pdf, ppt, then the unknown icon. For example, "PDF" becomes
                    // "pdf" and gets the PDF icon, and "xlsx" matches the xls check.
                    if (fileExtension.toLowerCase().contains("doc") || fileExtension.toLowerCase().contains("docx")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_doc);
                    } else if (fileExtension.toLowerCase().contains("xls") || fileExtension.toLowerCase().contains("xlsx")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_exel);
                    } else if (fileExtension.toLowerCase().contains("pdf")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_pdf);
                    } else if (fileExtension.toLowerCase().contains("ppt")) {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_powerpoint);
                    } else {
                        ivAttachment.setImageResource(R.drawable.ic_attachment_unknow);
                    }
                } else {
                    // Without a metadata file list, name and size come from the message's own file
                    // fields, and the icon is left as set earlier.
                    tvFileName.setText(message.getFileName());
                    tvFileSize.setText(getNicelyFormatFileSize(message.getFileLength()));
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Shows a static map image of the received location. The image is requested from the URL
         * that loadStaticMap builds for the message's coordinates.
         */
        private void displayLocation(Message message, int position) {
            try {
                // The map preview is half the screen wide, for example 540 px on a 1080 px screen,
                // with wrap_content height.
                ivLocation.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT));
                Glide.with(context)
                        .load(loadStaticMap(message, context))
                        .placeholder(R.drawable.map_offline_thumbnail)
                        .listener(new RequestListener<Drawable>() {
                            // Both callbacks return false, so Glide's normal handling still
                            // applies after them. onResourceReady also sets the drawable directly
                            // on ivLocation.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivLocation.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(ivLocation);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Own-message version of displayAudio. It uses the my* views, tints the bar, thumb and
         * download spinner white instead of blue and gray, and sets the play and pause icons
         * through playMyAudio.
         */
        private void displayMyAudio(Message message, int position) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    myAudioSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    myAudioSeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    myAudioSeekbar.getThumb().setVisible(false, false);
                    int paddingSeekbar = 15;
                    myAudioSeekbar.setPadding(paddingSeekbar, 0, paddingSeekbar, 0);
                    myAudioProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            // This is a separate try block, so a failure while tinting does not stop the layout,
            // visibility and listeners below from being set.
            try {
                myAudioLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.55), LinearLayout.LayoutParams.WRAP_CONTENT));
                myPlayImageView.setImageResource(R.drawable.ic_my_play);
                myFileNameTextView.setVisibility(View.GONE);
                myFileTime.setVisibility(View.GONE);
                myDurationTextView.setVisibility(View.VISIBLE);
                myDurationTextView.setText(getAudioTime(message.getDuration()));
                myAttachIcon.setVisibility(View.GONE);
                String existFilePath = message.getFilePath();
                if (existFilePath == null || existFilePath.trim().length() == 0) { // check xem da download file chua
                    myDownloadLayout.setVisibility(View.VISIBLE);
                    myPlayImageView.setVisibility(View.GONE);
                } else {
                    myDownloadLayout.setVisibility(View.GONE);
                    myPlayImageView.setVisibility(View.VISIBLE);
                }
                // Same download handler as in displayAudio, wired to the my* views. The two copies
                // share the file naming, permission flow and success steps, so a change to one
                // belongs in the other too.
                myDownloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (ContextCommon.isHavePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                myAudioProgressBar.setVisibility(View.VISIBLE);
                                myDownloadImageView.setVisibility(View.GONE);
                                final String audioFilePath = FileUtils.getFilePath("audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a", context, "audio/m4a").getAbsolutePath();
                                Utils.downloadAttachment(message.getFileUrl(), audioFilePath, new StatusListener() {
                                    @Override
                                    public void onSuccess() {
                                        myAudioProgressBar.setVisibility(View.GONE);
                                        myDownloadLayout.setVisibility(View.GONE);
                                        myPlayImageView.setVisibility(View.VISIBLE);
                                        message.setFilePath(audioFilePath);
                                        ChatUtil.getInstance().client.updateAttachment(message);
                                    }
                                });
                            } else {
                                if (ContextCommon.isShouldShowCustomDialogPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    DialogPermission.newInstance((Activity) context, context.getString(R.string.permission_storage)).show(((AppCompatActivity) context).getSupportFragmentManager());
                                } else {
                                    ContextCommon.requestPermission((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10002);
                                }
                            }
                        } else {
                            myAudioProgressBar.setVisibility(View.VISIBLE);
                            myDownloadImageView.setVisibility(View.GONE);
                            final String audioFilePath = FileUtils.getFilePath("audio_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".m4a", context, "audio/m4a").getAbsolutePath();
                            Utils.downloadAttachment(message.getFileUrl(), audioFilePath, new StatusListener() {
                                @Override
                                public void onSuccess() {
                                    myAudioProgressBar.setVisibility(View.GONE);
                                    myDownloadLayout.setVisibility(View.GONE);
                                    myPlayImageView.setVisibility(View.VISIBLE);
                                    message.setFilePath(audioFilePath);
                                    ChatUtil.getInstance().client.updateAttachment(message);
                                }
                            });
                        }
                    }
                });
                // Play goes through playMyAudio, which keys the player the same way but drives the
                // my* seek bar and icons.
                myPlayImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playMyAudio(message);
                    }
                });

            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Own-message version of displayContact. It writes the parsed name, initials and phone
         * number into the my* contact views using the same first-and-last-word initials rule.
         */
        private void displayMyContact(Message message, int position) {
            try {
                STContactParser parser = new STContactParser();
                STContactData contactData = parser.parseCVFContactData(message.getContact());
                String contactName = contactData.getName();
                tvMyContactName.setText(MISACommon.getStringData(contactName));
                if (!MISACommon.isNullOrEmpty(contactName)) {
                    String alpha = "";
                    String[] tempName = contactData.getName().trim().split(" ");
                    if (tempName.length > 1) {
                        alpha = String.valueOf(tempName[0].charAt(0)) + String.valueOf(tempName[tempName.length - 1].charAt(0));
                    } else if (tempName.length > 0) {
                        alpha = String.valueOf(tempName[0].charAt(0));
                    }
                    tvMyContactAlpha.setText(alpha.toUpperCase());
                }
                if (!TextUtils.isEmpty(contactData.getPhone())) {
                    tvMyContactNumber.setText(MISACommon.getStringData(contactData.getPhone()));
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Own-message version of displayEmotion. It uses the same .png rule for the sticker
         * category and the same GIF check, but loads no avatar and applies no bubble grouping.
         */
        private void displayMyEmotion(Message message, int position) {
            try {
                String sticker = message.getStickerName();
                if (message.getStickerCategory().equalsIgnoreCase("sticker")) {
                    sticker = message.getStickerName() + ".png";
                }
                String url = MISACommon.getFullLinkSticker(message.getStickerCategory(), sticker);
                if (url.contains(".gif")) {
                    Glide.with(context).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivMyEmotion);
                } else {
                    Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivMyEmotion);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Own-message version of displayFile. It reads the first metadata file when a list exists
         * and otherwise the message's file fields, and uses the same icon order: doc, xls, pdf,
         * ppt, unknown.
         */
        private void displayMyFile(Message message) {
            try {
                Metadata objectData = com.cyretro.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.C, Metadata.class);

                if (objectData.getListFile() != null) {

                    String fileName = objectData.getListFile().get(0).getFileName();
                    String fileExtension = objectData.getListFile().get(0).getFileType();

                    tvMyFileName.setText(fileName);
                    tvMyFileSize.setText(getNicelyFormatFileSize(objectData.getListFile().get(0).getFileSize() == null ? 0L : objectData.getListFile().get(0).getFileSize().longValue()));
                    if (fileExtension.toLowerCase().contains("doc") || fileExtension.toLowerCase().contains("docx")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_doc);
                    } else if (fileExtension.toLowerCase().contains("xls") || fileExtension.toLowerCase().contains("xlsx")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_exel);
                    } else if (fileExtension.toLowerCase().contains("pdf")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_pdf);
                    } else if (fileExtension.toLowerCase().contains("ppt")) {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_powerpoint);
                    } else {
                        ivMyAttachment.setImageResource(R.drawable.ic_attachment_unknow);
                    }
                } else {
                    tvMyFileName.setText(message.getFileName());
                    tvMyFileSize.setText(getNicelyFormatFileSize(message.getFileLength()));
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Same as displayLocation for the user's own bubble, with centerCrop added so the square
         * 400x400 map fills the half-width view.
         */
        private void displayMyLocation(Message message, int position) {
            try {
                ivMyLocation.setLayoutParams(new LinearLayout.LayoutParams((int) (ContextCommon.getScreenWidth(context) * 0.5), LinearLayout.LayoutParams.WRAP_CONTENT));
                Glide.with(context)
                        .load(loadStaticMap(message, context))
                        .centerCrop()
                        .placeholder(R.drawable.map_offline_thumbnail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                ivMyLocation.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(ivMyLocation);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Shows the user's own photo at a size derived from its aspect ratio. It prefers the
         * server preview link from metadata, sent with the session header, and falls back to the
         * message's own file URL.
         */
        private void displayMyPhoto(Message message) {
            try {
                ivMyPlayPreview.setVisibility(View.GONE);
                // A stored ratio of 0 is treated as square.
                float ratio = 1;
                if (message.getImageRatio() == 0) {
                    ratio = 1;
                } else {
                    ratio = message.getImageRatio();
                }
                int maxWidth = ContextCommon.getScreenWidth(context);
                int width = maxWidth;
                int height = maxWidth;
                // The longer side is set to half the screen width. On a 1080 px screen, ratio 2.0
                // gives 540 x 270, ratio 0.5 gives 270 x 540, and ratio 1 gives 540 x 540.
                if (ratio > 1) {
                    width = (int) (maxWidth * 0.5);
                    height = (int) (width / ratio);
                } else {
                    height = (int) (maxWidth * 0.5);
                    width = (int) (height * ratio);
                }
                ivMyPreview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                progressMyPreview.setVisibility(View.VISIBLE);
                // fileURl starts empty, so whenever metadata has a non-empty file list, the
                // preview link is built from the first file's ID.
                String fileURl = "";
                Metadata objectData = com.cyretro.amis.common.MISACommon.INSTANCE.convertJsonToObject(message.C, Metadata.class);

                if (StringUtils.isEmpty(fileURl) && CollectionUtils.isNotEmpty(objectData.getListFile())) {
                    if (objectData.getListFile().size() >= 1) {
                        fileURl = MISACommon.getLinkImagePreview(objectData.getListFile().get(0).getFileID());
                    }
                }

                // Without a metadata link, the message's own file URL is parsed and loaded without
                // the session header, still centre-cropped with rounded corners.
                if (MISACommon.isNullOrEmpty(fileURl)) {
                    Uri imageFileUri = Uri.parse(message.getFileUrl());
                    Glide.with(context)
                            .load(imageFileUri)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_medium)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(ivMyPreview);
                } else {
                    // Preview links from the server are fetched with the value stored under the
                    // COOKIE preference, decrypted and sent as the x-sessionid header. Glide then
                    // loads it at the computed size with crop and rounded corners.
                    GlideUrl glideUrl = new GlideUrl(fileURl, new LazyHeaders.Builder()
                            .addHeader("x-sessionid", AppPreferences.INSTANCE.getStringDecrypt("COOKIE"))
                            .build());
                    Glide.with(context)
                            .load(glideUrl)
                            .override(width, height)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(width, height)
                            .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_medium)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(ivMyPreview);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * A CREATE_CONVERSATION message gets no visible bubble and no time line. Every other text
         * message shows its text and gets own-bubble grouping from processBackGroundMyMessage.
         */
        private void displayMyTextMessage(Message message, int position) {
            try {
                if (message.getType() == Message.Type.CREATE_CONVERSATION) {
                    lnMyMessage.setVisibility(View.GONE);
                    tvTimeCreate.setVisibility(View.GONE);
                } else {
                    lnMyMessage.setVisibility(View.VISIBLE);
                    tvMyMessage.setText(message.getText());
                    processBackGroundMyMessage(message, position);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Shows the user's own video as a thumbnail with a play overlay. Tapping the overlay opens
         * either the local file through FileProvider or the remote URL in DetailVideoChatActivity.
         */
        private void displayMyVideo(Message message, int position) {
            try {
                ivMyPlayPreview.setVisibility(View.VISIBLE);
                ivMyPreview.setVisibility(View.VISIBLE);
                // The ratio is used as stored. The sizing follows the same half-screen rule as
                // displayMyPhoto.
                float ratio = message.getImageRatio();
                int maxWidth = ContextCommon.getScreenWidth(context);
                int width = maxWidth;
                int height = maxWidth;
                if (ratio > 1) {
                    width = (int) (maxWidth * 0.5);
                    height = (int) (width / ratio);
                } else {
                    height = (int) (maxWidth * 0.5);
                    width = (int) (height * ratio);
                }
                ivMyPreview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                progressMyPreview.setVisibility(View.VISIBLE);
                if (MISACommon.isNullOrEmpty(message.getThumbnailUrl())) {
                    Uri thumbFileUri = Uri.parse("file://" + message.getThumbnail());
                    Glide.with(context)
                            .load(thumbFileUri)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(width, height)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(ivMyPreview);
                } else {
                    Glide.with(context)
                            .load(message.getThumbnailUrl())
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(width, height)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressMyPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(ivMyPreview);
                }
                // Read once per bind and captured by the listener. A null URL sends the tap to the
                // local file path instead.
                final String fileUrl = message.getFileUrl();
                ivMyPlayPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (fileUrl == null) {
                                // Local videos are shared as content URIs from the app's
                                // FileProvider, whose authority is the package name plus
                                // .provider, with read permission granted to the viewer.
                                // FLAG_ACTIVITY_NEW_TASK allows the start even when context is not
                                // an Activity.
                                File fileModel = new File(message.getFilePath());
                                Uri videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileModel);
                                Intent intentPlayVideo = new Intent(Intent.ACTION_VIEW);
                                intentPlayVideo.setDataAndType(videoURI, "video/mp4");
                                intentPlayVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intentPlayVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentPlayVideo);

                            } else {
                                // Remote videos open in DetailVideoChatActivity, which receives
                                // the URL under the URL_VIDEO_CHAT extra.
                                Intent intent = new Intent(context, DetailVideoChatActivity.class);
                                intent.putExtra("URL_VIDEO_CHAT", fileUrl);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // Failures in this handler are printed rather than passed to
                            // MISACommon.handleException, unlike the rest of the class.
                            e.printStackTrace();
                        }
                    }
                });
                ivMyPlayPreview.setImageResource(R.drawable.ic_my_play);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Received-photo version of displayMyPhoto. It uses the same zero-ratio and half-screen
         * sizing, but always loads the metadata preview link with the x-sessionid header and
         * decodes it as a Bitmap with crop and rounded corners.
         */
        private void displayPhoto(Message message) {
            try {
                float ratio = 1;
                if (message.getImageRatio() == 0) {
                    ratio = 1;
                } else {
                    ratio = message.getImageRatio();
                }
                int maxWidth = ContextCommon.getScreenWidth(context);
                int width = maxWidth;
                int height = maxWidth;
                if (ratio > 1) {
                    width = (int) (maxWidth * 0.5);
                    height = (int) (width / ratio);
                } else {
                    height = (int) (maxWidth * 0.5);
                    width = (int) (height * ratio);
                }
                ivPreview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                progressPreview.setVisibility(View.VISIBLE);
                String fileURl = "";
                com.cyretro.amis.common.MISACommon miSACommon = com.cyretro.amis.common.MISACommon.INSTANCE;
                Metadata objectData = miSACommon.convertJsonToObject(message.C, Metadata.class);

                if (StringUtils.isEmpty(fileURl) && CollectionUtils.isNotEmpty(objectData.getListFile())) {
                    fileURl = MISACommon.getLinkImagePreview(objectData.getListFile().get(0).getFileID());
                }

                // The session header travels with the GlideUrl, so every fetch of this preview,
                // including retries by Glide, carries it.
                GlideUrl glideUrl = new GlideUrl(fileURl, new LazyHeaders.Builder()
                        .addHeader("x-sessionid", AppPreferences.INSTANCE.getStringDecrypt("COOKIE"))
                        .build());
                Glide.with(context)
                        .asBitmap()
                        .load(glideUrl)
                        .placeholder(R.drawable.bg_gray_radius_4dp)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.radius_medium)))
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                progressPreview.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                progressPreview.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(ivPreview);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Shows received text and the sender's avatar, then applies the neighbour-based bubble
         * shape. CREATE_CONVERSATION messages hide the whole received bubble and the time line
         * instead.
         */
        private void displayTextMessage(Message message, int position) {
            try {
                if (message.getType() == Message.Type.CREATE_CONVERSATION) {
                    lnMessage.setVisibility(View.GONE);
                    tvTimeCreate.setVisibility(View.GONE);
                } else {
                    lnMessage.setVisibility(View.VISIBLE);
                    tvMessage.setText(message.getText());
                    Glide.with(context).load(ServiceRetrofit.INSTANCE.getBaseUrl() + getAvatar(message)).placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
                    processBackGroundMessage(message, position);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Received-video version of displayMyVideo. It has the same thumbnail choice between
         * remote URL and local file, the same sizing, and the same local-or-remote play handling,
         * with the plain play icon.
         */
        private void displayVideo(Message message, int position) {
            try {
                ivPlayPreview.setVisibility(View.VISIBLE);
                ivPreview.setVisibility(View.VISIBLE);
                float ratio = message.getImageRatio();
                int maxWidth = ContextCommon.getScreenWidth(context);
                int width = maxWidth;
                int height = maxWidth;
                if (ratio > 1) {
                    width = (int) (maxWidth * 0.5);
                    height = (int) (width / ratio);
                } else {
                    height = (int) (maxWidth * 0.5);
                    width = (int) (height * ratio);
                }
                ivPreview.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                progressPreview.setVisibility(View.VISIBLE);
                if (MISACommon.isNullOrEmpty(message.getThumbnailUrl())) {
                    Uri thumbFileUri = Uri.parse("file://" + message.getThumbnail());
                    Glide.with(context)
                            .load(thumbFileUri)
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(width, height)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(ivPreview);
                } else {
                    Glide.with(context)
                            .load(message.getThumbnailUrl())
                            .placeholder(R.drawable.bg_gray_radius_4dp)
                            .override(width, height)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressPreview.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(ivPreview);
                }
                final String fileUrl = message.getFileUrl();
                ivPlayPreview.setImageResource(R.drawable.ic_play);
                ivPlayPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (fileUrl == null) {
                            File fileModel = new File(message.getFilePath());
                            Uri videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", fileModel);
                            Intent intentPlayVideo = new Intent(Intent.ACTION_VIEW);
                            intentPlayVideo.setDataAndType(videoURI, "video/mp4");
                            intentPlayVideo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intentPlayVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentPlayVideo);

                        } else {
                            Intent intent = new Intent(context, DetailVideoChatActivity.class);
                            intent.putExtra("URL_VIDEO_CHAT", fileUrl);
                            context.startActivity(intent);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        //// AUDIO FUNCTION
        private String getAudioTime(long duration) {
            // Formats the duration as a Date with the mm:ss pattern. For example, 95000 ms becomes
            // 01:35. Only minutes and seconds appear in the result.
            String fileTime = new SimpleDateFormat("mm:ss").format(new Date(duration));
            return (fileTime == null) ? "00:00" : fileTime;
        }

        /**
         * Builds the avatar path for a message's sender. Callers append the result to
         * ServiceRetrofit's base URL, and an empty result is returned when no participant matches.
         */
        private String getAvatar(Message message) {
            String url = "";
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            try {
                // Stops at the first participant whose id matches the sender id, ignoring case. A
                // participant's stored avatar URL wins over the employee lookup.
                for (User user : listUser) {
                    if (user.getUserId().equalsIgnoreCase(message.getSenderId())) {
                        if (MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                            // With no stored avatar, it scans ChatActivity.listAllEmployee for the
                            // entry whose MD5 of CompanyCode plus EmployeeID equals the user id,
                            // ignoring case. It then fills a string resource with the base URL,
                            // employee id, company code, a 150 x 150 size and today's date as
                            // ddMMyyyy, so the URL, and with it Glide's cache entry, changes each
                            // day.
                            for (EmployeeEntity entity : ChatActivity.listAllEmployee) {
                                String userID = MISACommon.encryptMD5(companyCode + entity.EmployeeID);
                                if (userID.equalsIgnoreCase(user.getUserId())) {
                                    url = context.getString(R.string.string_image_handler, Config.BASE_URL, entity.EmployeeID,
                                            MISACache.getInstance().getString("CompanyCode"), String.valueOf(150),
                                            String.valueOf(150), DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                                    break;
                                }
                            }
                        } else {
                            url = user.getAvatarUrl();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return url;
        }

        /**
         * Joins the message's latitude and longitude with a comma, for example 21.0285,105.8542.
         * loadStaticMap uses this string as both the map centre and the marker, and any exception
         * yields an empty string.
         */
        private String getLocationFromMessage(Message message) {
            try {
                String latitude = String.valueOf(message.getLatitude());
                String longitude = String.valueOf(message.getLongitude());
                return latitude + "," + longitude;
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return "";
        }

        /**
         * Linear search of listUser on the userId field, ignoring case. An unknown id gives an
         * empty string. userId must not be null, because equalsIgnoreCase is called on it.
         */
        private String getName(String userId) {
            for (User user : listUser) {
                if (userId.equalsIgnoreCase(user.userId)) {
                    return user.getName();
                }
            }
            return "";
        }

        /**
         * Turns a byte count into a short label using decimal units and two decimal places.
         */
        private String getNicelyFormatFileSize(long length) {
            String result = "";
            try {
                // Worked values: 2500000 gives 2.50MB, 1500 gives 1.50KB, and anything up to 1000
                // bytes, including 0 and exactly 1000, shows 1Kb. String.format follows the
                // default locale, so the decimal mark may print as a comma.
                if (length >= 1000000) {
                    result = String.format("%.2f", length / (float) 1000000) + "MB";
                } else if (length > 1000) {
                    result = String.format("%.2f", length / (float) 1000) + "KB";
                } else {
                    result = "1Kb";
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
                result = "0MB";
            }
            return result;
        }

        /**
         * Joins the participants named in a group notice, using each display name when present and
         * otherwise the name from listUser, and adds the fixed Vietnamese phrase used for newly
         * added members.
         */
        private String getNotifyAddMember(ChatGroupNotify entity) {
            String result = "";
            try {
                StringBuilder members = new StringBuilder();
                for (ConversationUserEntity userEntity : entity.getParticipants()) {
                    if (!MISACommon.isNullOrEmpty(userEntity.getDisplayName())) {
                        members.append(userEntity.getDisplayName());
                    } else {
                        members.append(getName(userEntity.getUser()));
                    }
                    members.append(", ");
                }
                if (!MISACommon.isNullOrEmpty(members.toString())) {
                    // Removes the trailing ", " added after the last name: "A, B, " becomes "A,
                    // B". An empty participant list leaves the result empty, and a null list
                    // throws and also returns an empty string.
                    result = (members.substring(0, members.length() - 2)) + " đã được thêm vào nhóm";
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Prefixes the new group name with a fixed Vietnamese phrase. getStringData is applied to
         * the name before it is appended.
         */
        private String getNotifyChangeName(ChatGroupNotify entity) {
            String result = "";
            try {
                result = "Nhóm được đổi tên thành: " + MISACommon.getStringData(entity.getGroupName());
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Same joining and trimming as getNotifyAddMember, ending with the Vietnamese phrase used
         * for members who leave. For example, participants "A" and "B" produce "A, B" followed by
         * that phrase.
         */
        private String getNotifyRemoveMember(ChatGroupNotify entity) {
            String result = "";
            try {
                StringBuilder members = new StringBuilder();
                for (ConversationUserEntity userEntity : entity.getParticipants()) {
                    if (!MISACommon.isNullOrEmpty(userEntity.getDisplayName())) {
                        members.append(userEntity.getDisplayName());
                    } else {
                        members.append(getName(userEntity.getUser()));
                    }
                    members.append(", ");
                }
                if (!MISACommon.isNullOrEmpty(members.toString())) {
                    result = (members.substring(0, members.length() - 2)) + " đã rời nhóm";
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Parses the notice text into ChatGroupNotify through ContextCommon.getGson and picks the
         * wording by type. Type 1 goes to getNotifyAddMember, type 2 to getNotifyRemoveMember and
         * type 3 to getNotifyChangeName; any other type, a null result, or a parse exception gives
         * an empty notice.
         */
        private String getNotifyText(String notifyText) {
            String result = "";
            try {
                ChatGroupNotify entity = (ChatGroupNotify) ContextCommon.getGson(notifyText, ChatGroupNotify.class);
                if (entity != null) {
                    switch (entity.getType()) {
                        case 1:
                            result = getNotifyAddMember(entity);
                            break;
                        case 2:
                            result = getNotifyRemoveMember(entity);
                            break;
                        case 3:
                            result = getNotifyChangeName(entity);
                            break;
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return result;
        }

        /**
         * Maps the message's send state to a string resource. INITIALIZE maps to the try-again
         * text, and any state not listed gives an empty string.
         */
        private String getStatus(Message message) {
            String status = "";
            switch (message.getState()) {
                case INITIALIZE:
                    status = context.getString(R.string.try_again);
                    break;
                case SENDING:
                    status = context.getString(R.string.sending);
                    break;
                case SENT:
                    status = context.getString(R.string.sent);
                    break;
                case DELIVERED:
                    status = context.getString(R.string.received);
                    break;
                case READ:
                    status = context.getString(R.string.watched);
                    break;
            }
            return status;
        }

        /**
         * Builds a Google Static Maps request for the message location: a roadmap PNG of 400 x 400
         * at zoom 17, centred on and marked at the same lat,lng, with the value in apiKey sent as
         * the key parameter.
         */
        private String loadStaticMap(Message message, Context context) {
            String latLng = getLocationFromMessage(message);
            try {
                String apiKey = "YOUR_GOOGLE_MAPS_API_KEY";
                return "http" + "://maps.googleapis.com/maps/api/staticmap?center=" + latLng + "&zoom=" + String.valueOf(17) + "&size=400x400&maptype=roadmap&format=png&visual_refresh=true&markers=" + latLng + "&key=" + apiKey;
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return "";
        }

        /**
         * Starts or toggles playback of a received audio file through the shared
         * MediaPlayerManager. It then updates the play icon from the resulting state and starts
         * the seek-bar refresh.
         */
        private void playAudio(Message message) {
            Uri uri;
            // From API 24 the stored path is wrapped in a FileProvider content URI, whose
            // authority is the package name plus .provider. Older versions parse the path string
            // directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(message.getFilePath()));
            } else {
                uri = Uri.parse(message.getFilePath());
            }
            MediaPlayerManager.getInstance(context).play(uri, message, playImageView, audioSeekbar, durationTextView);
            String mediaId;
            // The player is keyed by server id for received messages and by local id for sent
            // ones. updateSeekBar derives the same key, so the two must stay in step.
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                mediaId = message.getId();
            } else {
                mediaId = message.getLocalId();
            }

            int audioState = MediaPlayerManager.getInstance(context).getAudioState(mediaId);
            playImageView.setVisibility(View.VISIBLE);
            // The icon shows the state after play returns: pause while playing, play otherwise.
            if (audioState == MediaPlayerManager.STATE_PLAYING) {
                playImageView.setImageResource(R.drawable.ic_pause);
            } else {
                playImageView.setImageResource(R.drawable.ic_play);
            }
            updateSeekBar(message);
        }

        /**
         * Own-message version of playAudio. It uses the same URI choice and player key, but the
         * my* views and the ic_my_play and ic_my_pause icons, and it refreshes through
         * updateMySeekBar.
         */
        private void playMyAudio(Message message) {
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(message.getFilePath()));
            } else {
                uri = Uri.parse(message.getFilePath());
            }
            MediaPlayerManager.getInstance(context).play(uri, message, myPlayImageView, myAudioSeekbar, myDurationTextView);
            String mediaId;
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                mediaId = message.getId();
            } else {
                mediaId = message.getLocalId();
            }

            int audioState = MediaPlayerManager.getInstance(context).getAudioState(mediaId);
            myPlayImageView.setVisibility(View.VISIBLE);
            if (audioState == MediaPlayerManager.STATE_PLAYING) {
                myPlayImageView.setImageResource(R.drawable.ic_my_pause);
            } else {
                myPlayImageView.setImageResource(R.drawable.ic_my_play);
            }
            updateMySeekBar(message);
        }

        /**
         * Chooses the received bubble background, avatar visibility and sender-name visibility
         * from the neighbouring items. A neighbour only counts when it has the same sender id
         * (ignoring case) and is not a NOTIFICATION.
         */
        private void processBackGroundMessage(Message message, int position) {
            try {
                Message nextMessage = null;
                Message prevMessage = null;

                // For the last item, only the previous neighbour is read.
                if (position == getData().size() - 1) {
                    if (position - 1 >= 0) {
                        prevMessage = getItem(position - 1);
                    }
                    if (prevMessage != null && (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || prevMessage.getType() == Message.Type.NOTIFICATION)) {
                        prevMessage = null;
                    }
                } else if ((position == 0 && isGroup) || (position == 1 && !isGroup)) {
                    if (position + 1 < getItemCount()) {
                        nextMessage = getItem(position + 1);
                    }
                    if (nextMessage != null && (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || nextMessage.getType() == Message.Type.NOTIFICATION)) {
                        nextMessage = null;
                    }
                } else {
                    if (position - 1 >= 0) {
                        prevMessage = getItem(position - 1);
                    }
                    if (position + 1 < getItemCount()) {
                        nextMessage = getItem(position + 1);
                    }
                    if (nextMessage != null && (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || nextMessage.getType() == Message.Type.NOTIFICATION)) {
                        nextMessage = null;
                    }
                    if (prevMessage != null && (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || prevMessage.getType() == Message.Type.NOTIFICATION)) {
                        prevMessage = null;
                    }
                }

                // The remaining neighbours pick the shape. No neighbours gives a fully rounded
                // bubble with avatar. Only a next neighbour marks the start of a run, only a
                // previous one marks the end, and both mark the middle. Each shape also needs its
                // gap to be at most FIVE_MIN, or the bubble falls back to fully rounded.
                if (nextMessage == null && prevMessage == null) {
                    tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                    ivAvatar.setVisibility(View.VISIBLE);
                    if (isGroup) {
                        tvSenderName.setVisibility(View.VISIBLE);
                        tvSenderName.setText(getName(message.getSenderId()));
                    } else {
                        tvSenderName.setVisibility(View.GONE);
                    }
                } else if (prevMessage == null) {
                    // Start of a run: the avatar is INVISIBLE, which keeps its space so the
                    // bubbles stay aligned, and in groups the sender name is shown once above the
                    // run.
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_top_left_25dp);
                        ivAvatar.setVisibility(View.INVISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    } else {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                        ivAvatar.setVisibility(View.VISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    }
                } else if (nextMessage == null) {
                    // End of a run: the avatar is visible beside the last bubble and the name is
                    // hidden. The rounded-bottom shape applies only if the previous message is
                    // within FIVE_MIN.
                    if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_bottom_left_25dp);
                    } else {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                    }
                    ivAvatar.setVisibility(View.VISIBLE);
                    tvSenderName.setVisibility(View.GONE);
                } else {
                    // Example with the same sender at 10:00 (previous), 10:03 (this) and 10:09
                    // (next). The next gap of 6 minutes fails and the previous gap of 3 minutes
                    // passes, so the third branch applies: end-of-run shape with the avatar and no
                    // name.
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN
                            && (message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_25dp);
                        ivAvatar.setVisibility(View.INVISIBLE);
                        tvSenderName.setVisibility(View.GONE);
                    } else if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_top_left_25dp);
                        ivAvatar.setVisibility(View.INVISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    } else if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_right_bottom_left_25dp);
                        tvSenderName.setVisibility(View.GONE);
                        ivAvatar.setVisibility(View.VISIBLE);
                    } else {
                        tvMessage.setBackgroundResource(R.drawable.bg_gray_radius_25dp);
                        ivAvatar.setVisibility(View.VISIBLE);
                        if (isGroup) {
                            tvSenderName.setVisibility(View.VISIBLE);
                            tvSenderName.setText(getName(message.getSenderId()));
                        } else {
                            tvSenderName.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Own-bubble version of processBackGroundMessage. It uses the same neighbour selection and
         * FIVE_MIN tests, but only changes the background of tvMyMessage, since own messages have
         * no avatar or name here.
         */
        private void processBackGroundMyMessage(Message message, int position) {
            try {
                Message nextMessage = null;
                Message prevMessage = null;

                if (position == getData().size() - 1) {
                    if (position - 1 >= 0) {
                        prevMessage = getItem(position - 1);
                    }
                    if (prevMessage != null && (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || prevMessage.getType() == Message.Type.NOTIFICATION)) {
                        prevMessage = null;
                    }
                } else if ((position == 0 && isGroup) || (position == 1 && !isGroup)) {
                    if (position + 1 < getItemCount()) {
                        nextMessage = getItem(position + 1);
                    }
                    if (nextMessage != null && (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || nextMessage.getType() == Message.Type.NOTIFICATION)) {
                        nextMessage = null;
                    }
                } else {
                    if (position - 1 >= 0) {
                        prevMessage = getItem(position - 1);
                    }
                    if (position + 1 < getItemCount()) {
                        nextMessage = getItem(position + 1);
                    }
                    if (nextMessage != null && (!nextMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || nextMessage.getType() == Message.Type.NOTIFICATION)) {
                        nextMessage = null;
                    }
                    if (prevMessage != null && (!prevMessage.getSenderId().equalsIgnoreCase(message.getSenderId()) || prevMessage.getType() == Message.Type.NOTIFICATION)) {
                        prevMessage = null;
                    }
                }

                if (nextMessage == null && prevMessage == null) {
                    tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                } else if (prevMessage == null) {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_top_right_25dp);
                    } else {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                    }
                } else if (nextMessage == null) {
                    if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_bottom_right_25dp);
                    } else {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                    }
                } else {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN
                            && (message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_25dp);
                    } else if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_top_right_25dp);
                    } else if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_left_bottom_right_25dp);
                    } else {
                        tvMyMessage.setBackgroundResource(R.drawable.bg_primary_radius_25dp);
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Lays out a received message. It first hides the preview, play icon and spinner left by
         * whatever type the recycled holder showed. Each case then shows its own container and
         * hides the rest before calling its display method; FILE shows both rlPreview and lnBg.
         */
        private void processMessage(Message message, int position) {
            try {
                ivPreview.setVisibility(View.GONE);
                ivPlayPreview.setVisibility(View.GONE);
                progressPreview.setVisibility(View.GONE);
                // The avatar is loaded for every received type. displayTextMessage and
                // displayEmotion load the same URL again.
                Glide.with(context).load(ServiceRetrofit.INSTANCE.getBaseUrl() + getAvatar(message)).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar);
                // Types without their own case fall to default, which shows the text bubble and
                // lets displayTextMessage handle CREATE_CONVERSATION.
                switch (message.getType()) {
                    case PHOTO:
                        rlPreview.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.GONE);
                        ivPreview.setVisibility(View.VISIBLE);
                        displayPhoto(message);
                        break;
                    case FILE:
                        rlPreview.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.VISIBLE);
                        displayFile(message);
                        break;
                    case VIDEO:
                        rlPreview.setVisibility(View.VISIBLE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.GONE);
                        displayVideo(message, position);
                        break;
                    case CONTACT:
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.VISIBLE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        lnBg.setVisibility(View.GONE);
                        displayContact(message, position);
                        break;
                    case LOCATION:
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        displayLocation(message, position);
                        break;
                    case AUDIO:
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.VISIBLE);
                        ivEmotion.setVisibility(View.GONE);
                        displayAudio(message, position);
                        break;
                    case STICKER:
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.GONE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.VISIBLE);
                        displayEmotion(message, position);
                        break;
                    default:
                        lnBg.setVisibility(View.GONE);
                        rlPreview.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                        lnContact.setVisibility(View.GONE);
                        lnLocation.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        ivEmotion.setVisibility(View.GONE);
                        displayTextMessage(message, position);
                        break;
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Own-message version of processMessage. It resets the my* preview views, then shows
         * exactly the containers for the message type, with no avatar load.
         */
        private void processMyMessage(Message message, int position) {
            try {
                ivMyPreview.setVisibility(View.GONE);
                ivMyPlayPreview.setVisibility(View.GONE);
                progressMyPreview.setVisibility(View.GONE);
                switch (message.getType()) {
                    case PHOTO:
                        rlMyPreview.setVisibility(View.VISIBLE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);
                        ivMyPreview.setVisibility(View.VISIBLE);
                        displayMyPhoto(message);
                        break;
                    case FILE:
                        rlMyPreview.setVisibility(View.VISIBLE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.VISIBLE);
                        displayMyFile(message);
                        break;
                    case VIDEO:
                        rlMyPreview.setVisibility(View.VISIBLE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);
                        displayMyVideo(message, position);
                        break;
                    case CONTACT:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.VISIBLE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);
                        displayMyContact(message, position);
                        break;
                    case LOCATION:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.VISIBLE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);
                        displayMyLocation(message, position);
                        break;
                    case AUDIO:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.VISIBLE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);
                        displayMyAudio(message, position);
                        break;
                    case STICKER:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.GONE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.VISIBLE);
                        lnMyBg.setVisibility(View.GONE);
                        displayMyEmotion(message, position);
                        break;
                    default:
                        rlMyPreview.setVisibility(View.GONE);
                        tvMyMessage.setVisibility(View.VISIBLE);
                        lnMyContact.setVisibility(View.GONE);
                        lnMyLocation.setVisibility(View.GONE);
                        myAudioLayout.setVisibility(View.GONE);
                        ivMyEmotion.setVisibility(View.GONE);
                        lnMyBg.setVisibility(View.GONE);
                        displayMyTextMessage(message, position);
                        break;
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Decides whether the time line appears above this row. It reads the same neighbour
         * positions as the grouping methods, but counts neighbours of any sender or type.
         */
        private void processTimeMessage(Message message, int position) {
            try {
                Message nextMessage = null;
                Message prevMessage = null;
                if (position == getData().size() - 1) {
                    if (position - 1 >= 0) {
                        prevMessage = getItem(position - 1);
                    }
                } else if ((position == 0 && isGroup) || (position == 1 && !isGroup)) {
                    if (position + 1 < getItemCount()) {
                        nextMessage = getItem(position + 1);
                    }
                } else {
                    if (position - 1 >= 0) {
                        prevMessage = getItem(position - 1);
                    }
                    if (position + 1 < getItemCount()) {
                        nextMessage = getItem(position + 1);
                    }
                }
                // Working through the branches, the time shows exactly when there is no previous
                // item or the previous one is more than FIVE_MIN older. For example, with the
                // previous message at 10:00, a message at 10:06 shows its time and one at 10:04
                // hides it.
                if (nextMessage == null && prevMessage == null) {
                    showTimeCreate(message);
                } else if (prevMessage == null) {
                    showTimeCreate(message);
                } else if (nextMessage == null) {
                    if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvTimeCreate.setVisibility(View.GONE);
                    } else {
                        showTimeCreate(message);
                    }
                } else {
                    if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN
                            && (message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvTimeCreate.setVisibility(View.GONE);
                    } else if ((nextMessage.getCreatedAt() - message.getCreatedAt()) <= FIVE_MIN) {
                        showTimeCreate(message);
                    } else if ((message.getCreatedAt() - prevMessage.getCreatedAt()) <= FIVE_MIN) {
                        tvTimeCreate.setVisibility(View.GONE);
                    } else {
                        showTimeCreate(message);
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Formats the creation time relative to the device's current date and shows it in
         * tvTimeCreate.
         */
        private void showTimeCreate(Message message) {
            try {
                tvTimeCreate.setVisibility(View.VISIBLE);
                Calendar calendarToday = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(message.getCreatedAt());
                String date = DateTimeUtils.convertDateToString(calendar.getTime(), "HH:mm, dd/MM/yyyy");
                // A message from today shows only the time, for example 14:05.
                if (calendarToday.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                        && calendarToday.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && calendarToday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    date = DateTimeUtils.convertDateToString(calendar.getTime(), "HH:mm");
                } else if (calendarToday.get(Calendar.WEEK_OF_MONTH) == calendar.get(Calendar.WEEK_OF_MONTH)
                        && calendarToday.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && calendarToday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                    // A message from the same WEEK_OF_MONTH, month and year shows the time plus
                    // the weekday name in Vietnamese. Anything else keeps the HH:mm, dd/MM/yyyy
                    // text set above. WEEK_OF_MONTH depends on the Calendar's first day of the
                    // week.
                    date = DateTimeUtils.convertDateToStringWithLocale(calendar.getTime(), "HH:mm, EEEE", new Locale("vi"));
                }
                tvTimeCreate.setText(date);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Keeps the own-bubble seek bar in step with the player found under the same key
         * playMyAudio uses.
         */
        private void updateMySeekBar(final Message message) {
            String mediaId;
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                mediaId = message.getId();
            } else {
                mediaId = message.getLocalId();
            }

            // If there is no player for this key, the bar is reset to 0.
            MediaPlayer mediaPlayer = MediaPlayerManager.getInstance(context).getMediaPlayer(mediaId);
            if (mediaPlayer == null) {
                myAudioSeekbar.setProgress(0);
            } else if (mediaPlayer.isPlaying()) {
                myAudioSeekbar.setMax(mediaPlayer.getDuration());
                myAudioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
                Runnable runnable = new Runnable() {
                    public void run() {
                        updateMySeekBar(message);
                    }
                };
                mHandler.postDelayed(runnable, 0);
            } else {
                // A paused or stopped player leaves the bar at its last position, with max set to
                // the player's duration.
                myAudioSeekbar.setMax(mediaPlayer.getDuration());
                myAudioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }

        /**
         * Received-bubble version of updateMySeekBar. It uses the same player key and the same
         * zero-delay re-post loop, and drives audioSeekbar.
         */
        private void updateSeekBar(final Message message) {
            String mediaId;
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                mediaId = message.getId();
            } else {
                mediaId = message.getLocalId();
            }
            MediaPlayer mediaPlayer = MediaPlayerManager.getInstance(context).getMediaPlayer(mediaId);
            if (mediaPlayer == null) {
                audioSeekbar.setProgress(0);
            } else if (mediaPlayer.isPlaying()) {
                audioSeekbar.setMax(mediaPlayer.getDuration());
                audioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
                Runnable runnable = new Runnable() {
                    public void run() {
                        updateSeekBar(message);
                    }
                };
                mHandler.postDelayed(runnable, 0);
            } else {
                audioSeekbar.setMax(mediaPlayer.getDuration());
                audioSeekbar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }

        /**
         * Entry point for each row. It picks the notice, own or received layout, applies the time
         * rule, shows the status only where allowed, rewires long presses, and refreshes the
         * position tags the click listeners read.
         */
        public void bind(Message message, int position) {
            try {
                // The current user's id comes from MISACache under the UserID key, and the
                // comparison with the sender ignores case.
                String myUserId = MISACache.getInstance().getString("UserID");
                // A notification row shows only the centred notice built from the message text by
                // getNotifyText. Both bubbles are hidden.
                if (message.getType() == Message.Type.NOTIFICATION) {
                    lnMyMessage.setVisibility(View.GONE);
                    lnMessage.setVisibility(View.GONE);
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(getNotifyText(message.getText()));
                } else {
                    tvNotice.setVisibility(View.GONE);
                    if (message.getSenderId().equalsIgnoreCase(myUserId)) {
                        lnMyMessage.setVisibility(View.VISIBLE);
                        lnMessage.setVisibility(View.GONE);
                        processMyMessage(message, position);
                    } else {
                        lnMyMessage.setVisibility(View.GONE);
                        lnMessage.setVisibility(View.VISIBLE);
                        processMessage(message, position);
                    }
                }
                // CREATE_CONVERSATION rows show neither the time nor the notice. Every other row
                // gets the time rule from processTimeMessage.
                if (message.getType() == Message.Type.CREATE_CONVERSATION) {
                    tvTimeCreate.setVisibility(View.GONE);
                    tvNotice.setVisibility(View.GONE);
                } else {
                    processTimeMessage(message, position);
                }
                // The status appears only under the last item, when it is the user's own
                // non-notification message and not a conversation-creation message at position 0.
                // Every other row hides it, which also clears a status that chooseItemListener
                // revealed earlier.
                if (position == getItemCount() - 1 && message.getSenderId().equalsIgnoreCase(myUserId)
                        && message.getType() != Message.Type.NOTIFICATION
                        && (!(position == 0 && message.getType() == Message.Type.CREATE_CONVERSATION))) {
                    tvMyStatus.setText(getStatus(message));
                    tvMyStatus.setVisibility(View.VISIBLE);
                } else {
                    tvMyStatus.setVisibility(View.GONE);
                }
                // A long press reports the message to the listener and returns false, which leaves
                // the event unconsumed.
                tvMessage.setOnLongClickListener(view -> {
                    if (mItemListener != null) {
                        mItemListener.onLongClickItem(message);
                    }
                    return false;
                });

                tvMyMessage.setOnLongClickListener(view -> {
                    if (mItemListener != null) {
                        mItemListener.onLongClickItem(message);
                    }
                    return false;
                });

                // Tags are rewritten on every bind because the listeners attached in the
                // constructor read the position from them. Without this, a recycled row would act
                // on the message it showed before.
                contentView.setTag(position);
                rlMyPreview.setTag(position);
                rlPreview.setTag(position);
                lnMyContact.setTag(position);
                lnContact.setTag(position);
                lnMyLocation.setTag(position);
                lnLocation.setTag(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }

    /**
     * Callback to the hosting screen. onClickItem fires for taps on photo, file and video
     * previews, and onLongClickItem fires for long presses on either text bubble.
     */
    public interface ItemListener {
        void onClickItem(Message message);

        void onLongClickItem(Message message);
    }
}
