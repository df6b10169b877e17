/*
 * Runs one chat screen over a Stringee Conversation: it lists messages and sends text, stickers,
 * audio, contacts, locations, photos, videos and files. newInstance stores the conversation.
 * initView binds the views, requests participant profiles, builds the message adapter, wires the
 * listeners, fills the header and sticker panel, registers a local broadcast receiver, then asks
 * ChatUtil for the latest page. Broadcast events and paging callbacks change the adapter's list on
 * the UI thread. Attachments pass through uploadFile, then saveListFile, and only then the
 * ChatUtil send, all sharing uploadFileChatEntities. CURRENT_CONVERSATION holds this
 * conversation's id between onResume and onStop.
 */
package com.cyretro.amis.screen.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.amis.AMISApplication;
import com.cyretro.amis.R;
import com.cyretro.amis.common.FileUtility;
import com.cyretro.amis.common.MISACommon;
import com.cyretro.amis.customview.dialogs.CustomProgressDialog;
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment;
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType;
import com.cyretro.amis.customview.image.OverlayPreview;
import com.cyretro.amis.data.entities.file.FileModel;
import com.cyretro.amis.data.response.base.BaseAppResponse;
import com.cyretro.amis.screen.chat.adapter.ChooseMultimediaAdapter;
import com.cyretro.amis.screen.chat.adapter.ConversationAdapter;
import com.cyretro.amis.screen.chat.adapter.EmoticonsGridAdapter;
import com.cyretro.amis.screen.chat.adapter.EmoticonsPagerAdapter;
import com.cyretro.amis.screen.chat.adapter.MisaStickerGridAdapter;
import com.cyretro.amis.screen.chat.adapter.MisaStickerPagerAdapter;
import com.cyretro.amis.screen.chat.base.BaseFragment;
import com.cyretro.amis.screen.chat.bottomsheet.CopyBottomSheet;
import com.cyretro.amis.screen.chat.common.Constants;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.EmotionCommon;
import com.cyretro.amis.screen.chat.customview.DialogPermission;
import com.cyretro.amis.screen.chat.entity.ETypeAttachmentChat;
import com.cyretro.amis.screen.chat.entity.EmotionCategory;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.entity.Metadata;
import com.cyretro.amis.screen.chat.entity.MultimediaEntity;
import com.cyretro.amis.screen.chat.entity.ParamUserListStringee;
import com.cyretro.amis.screen.chat.entity.StickerCategoryEntity;
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity;
import com.cyretro.amis.screen.chat.entity.UserChatEntity;
import com.cyretro.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.amis.screen.chat.listener.ListMessageListener;
import com.cyretro.amis.screen.chat.service.MISAService;
import com.cyretro.amis.screen.chat.service.StickerResult;
import com.cyretro.amis.screen.chat.util.ChatUtil;
import com.cyretro.amis.screen.chat.util.FileUtils;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.services.ServiceRetrofit;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.Message;
import com.stringee.messaging.User;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * A BaseFragment that supplies its layout through getLayout and does all setup in initView. The
 * conversation must already be set through newInstance before initView runs, because nearly every
 * method here reads it, and a NullPointerException from a missing conversation ends up in the
 * handlers' catch blocks.
 */
public class ConversationFragment extends BaseFragment {
    @BindView(vn.com.cyretro.ml.amis.R.id.edMessage)
    public EditText edMessage;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivSend)
    public ImageView ivSend;

    @BindView(vn.com.cyretro.ml.amis.R.id.rcvData)
    public RecyclerView rcvData;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.ivInfo)
    public ImageView ivInfo;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvEmployeeName)
    public TextView tvEmployeeName;
    @BindView(vn.com.cyretro.ml.amis.R.id.lnEmployee)
    public LinearLayout lnEmployee;
    @BindView(R.id.btnOpenMore)
    public ImageButton btnOpenMore;
    @BindView(R.id.btnCloseMore)
    public ImageButton btnCloseMore;
    @BindView(R.id.lnMoreAction)
    public LinearLayout lnMoreAction;
    @BindView(R.id.btnOpenAction)
    public ImageButton btnOpenAction;
    @BindView(R.id.btnSendMultimedia)
    public ImageButton btnSendMultimedia;
    @BindView(R.id.prLoad)
    public ProgressBar prLoad;
    @BindView(R.id.ivMultiChoose)
    public ImageView ivMultiChoose;
    @BindView(R.id.rvChooseMultiMedia)
    public RecyclerView rvChooseMultiMedia;
    @BindView(R.id.btnTakePicture)
    public ImageButton btnTakePicture;
    @BindView(R.id.btnContact)
    public ImageButton btnContact;
    @BindView(R.id.btnLocation)
    public ImageButton btnLocation;
    @BindView(R.id.btnCamera)
    public ImageButton btnCamera;
    @BindView(R.id.btnVoice)
    public ImageButton btnVoice;
    @BindView(R.id.rlAvatarGroup)
    public RelativeLayout rlAvatarGroup;
    @BindView(R.id.lnEmotionRoot)
    public LinearLayout lnEmotionRoot;

    @BindView(R.id.tabs)
    public TabLayout tabIcon;
    @BindView(R.id.emoticons_pager)
    public ViewPager viewPaperEmotion;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivEmotion)
    public ImageView ivEmotion;
    @BindView(R.id.ivStickSetting)
    public ImageView ivStickSetting;
    @BindView(R.id.rlChooseMultiMedia)
    public RelativeLayout rlChooseMultiMedia;
    @BindView(R.id.lnMenuComment)
    public LinearLayout lnMenuComment;
    @BindView(R.id.contextFrameLayout)
    public FrameLayout contextFrameLayout;
    @BindView(R.id.status_message_layout)
    public LinearLayout statusMessageLayout;
    @BindView(vn.com.cyretro.ml.amis.R.id.rlProgress)
    public RelativeLayout rlProgress;

    @BindView(R.id.ivCallAudio)
    public ImageView ivCallAudio;
    @BindView(R.id.ivCallVideo)
    public ImageView ivCallVideo;
    @BindView(R.id.tvOnlineStatus)
    public TextView tvOnlineStatus;
    @BindView(R.id.tvTypingStatus)
    public TextView tvTypingStatus;
    @BindView(R.id.isTyping)
    public TextView isTyping;
    @BindView(R.id.spinner_show)
    public Spinner spinnerShow;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivAvatar)
    public ImageView ivAvatar;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivAvatar1)
    public ImageView ivAvatar1;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivAvatar2)
    public ImageView ivAvatar2;
    /**
     * Returned by ButterKnife.bind in initView; onDestroyView calls unbind on it to release the
     * bound views.
     */
    public Unbinder unbinder;
    /**
     * Holds the displayed message list. Most handlers change adapter.getData() directly and then
     * notify, so that list is the single in-memory copy of every loaded message, oldest at
     * position 0.
     */
    private ConversationAdapter adapter;
    /**
     * Static and shared by every instance: onResume sets it to this conversation's id and onStop
     * resets it to the empty string, so it names the conversation whose screen was last resumed
     * and not yet stopped.
     */
    public static String CURRENT_CONVERSATION = "";
    /**
     * Set by newInstance and replaced by onUpdateConversation when a CONVERSATION_UPDATED
     * broadcast carries the same id; the header, calls, uploads and sends all read it.
     */
    private Conversation conversation;
    /**
     * Sticker categories behind the panel. When built by callServiceGetListMisaSticker its first
     * entry is an st_recent category, which stickerClickListener keeps ordered most recent first
     * and writes back to the cache.
     */
    private ArrayList<StickerCategoryEntity> listMisaSticker;
    private MisaStickerPagerAdapter misaStickerPagerAdapter;
    private CustomProgressDialog mDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; that switch
     * also has a case for the literal code 100.
     */
    private final int REQUEST_CODE_TAKE_PHOTO = 1010;
    private final int REQUEST_CODE_CONTACT_SHARE = 1011;
    public final static int REQUEST_CODE_LOCATION = 1012;
    public final static int REQUEST_CODE_VIDEO = 1013;
    /**
     * Output file of the last camera capture. imageCapture and videoCapture set it before
     * launching, and onActivityResult reads it back for REQUEST_CODE_TAKE_PHOTO and
     * REQUEST_CODE_VIDEO, so a second capture started before the first returns overwrites it.
     */
    private File mediaFile;
    /**
     * Paging guard: set true when a load-more request starts and back to false in both callbacks
     * of loadMoreMessageListener, so only one older page is requested at a time.
     */
    private boolean isLoading;
    /**
     * Set from the second argument of each ListMessageListener callback; the scroll listener
     * requests another page only while it is true.
     */
    private boolean canLoadMore;
    /**
     * Filled side by side by getMultimedia with one entry per media row each; the second list is
     * handed to DialogMultiChoose after its selection flags are cleared.
     */
    private final ArrayList<MultimediaEntity> listMultimediaFile = new ArrayList<>();
    private final ArrayList<MultimediaEntity> listMultiChooseFile = new ArrayList<>();
    /**
     * Replaced by each successful upload response in uploadFile and read by the send call that
     * follows, so it always holds the most recent upload response.
     */
    private ArrayList<UploadFileChatEntity> uploadFileChatEntities = new ArrayList<>();
    /**
     * Set by any touch on the message list and cleared when a page load starts, so scrolling done
     * by code alone never starts a load.
     */
    private boolean isTouched;
    private ChooseMultimediaAdapter adapterMultimedia;
    /**
     * Set in initData when the cached company code equals a fixed value; enablePopUpView then
     * chooses the first sticker tab by a different rule.
     */
    private boolean isMisa;
    private EmoticonsPagerAdapter emoticonsPagerAdapter;
    private ConversationListener mListener;

    public ConversationFragment() {
    }

    /**
     * Handles taps on message rows. The message's C field is parsed as Metadata JSON and the id of
     * its first listed file decides the action.
     */
    private final ConversationAdapter.ItemListener itemListener = new ConversationAdapter.ItemListener() {
        @Override
        public void onClickItem(Message data) {
            Metadata metadata = MISACommon.INSTANCE.convertJsonToObject(data.C, Metadata.class);
            // Returns when the metadata has no file list, so messages without attachments do
            // nothing on tap.
            if (CollectionUtils.isEmpty(metadata.getListFile())) return;
            if (metadata.getListFile().size() < 1) return;
            String fileName = metadata.getListFile().get(0).getFileID();
            // Photos open in the in-app viewer through displayImage and files first fetch a
            // download token; a tap on any other type is ignored.
            if (data.getType() == Message.Type.PHOTO) {
                displayImage(getContext(), fileName);
            } else if (data.getType() == Message.Type.FILE) {
                getTokenDownloadFile(fileName);
            }
        }

        @Override
        public void onLongClickItem(Message data) {
            // A long press offers to copy the message text in a bottom sheet, whatever the message
            // type.
            CopyBottomSheet sheet = new CopyBottomSheet(data.getText());
            sheet.show(getFragmentManager(), CopyBottomSheet.class.getSimpleName());
        }
    };
    /**
     * Receives the first page from getLatestMessage in initView. onError is empty, so a failed
     * load leaves the adapter with its initial empty list.
     */
    private final ListMessageListener refreshMessageListener = new ListMessageListener() {
        @Override
        public void onError(StringeeError error) {

        }

        @Override
        public void onSuccess(ArrayList<Message> messages, boolean isLastMessage) {
            try {
                if (getActivity() != null) {
                    // The work is posted with runOnUiThread because it touches views; when the
                    // fragment has no activity the result is dropped.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is hidden here and shown again by scrollListToBottom once
                            // it has jumped to the last row. With no messages scrollListToBottom
                            // returns early, so the list stays hidden.
                            rcvData.setVisibility(View.GONE);
                            canLoadMore = isLastMessage;
                            if (CollectionUtils.isNotEmpty(messages)) {
                                adapter.setData(messages);
                            }
                            adapter.notifyDataSetChanged();
                            scrollListToBottom();
                            // After the list is filled, readMessages marks the newest received
                            // message as read.
                            readMessages();
                        }
                    });
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Receives older pages requested by the scroll listener. Both callbacks hide the spinner and
     * clear isLoading; if either left isLoading true, the scroll listener would never request
     * another page.
     */
    private final ListMessageListener loadMoreMessageListener = new ListMessageListener() {
        @Override
        public void onError(StringeeError error) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlProgress.setVisibility(View.GONE);
                        isLoading = false;
                    }
                });
            } catch (Exception e) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }

        @Override
        public void onSuccess(ArrayList<Message> messages, boolean isLastMessage) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        canLoadMore = isLastMessage;
                        rlProgress.setVisibility(View.GONE);
                        // Older messages are put in front in the order received and only that
                        // range is notified, so rows already shown keep their order; e.g. 20
                        // messages land at positions 0 to 19 and the former first row moves to 20.
                        adapter.getData().addAll(0, messages);
                        adapter.notifyItemRangeInserted(0, messages.size());
                        isLoading = false;
                    }
                });
            } catch (Exception e) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(e);
            }
        }
    };

    /**
     * Keeps the conversation in a field rather than in the arguments Bundle; an instance built
     * with the no-argument constructor has no conversation.
     */
    public static ConversationFragment newInstance(Conversation conversation) {
        ConversationFragment fragment = new ConversationFragment();
        fragment.conversation = conversation;
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_conversation;
    }

    @Override
    public String getTAG() {
        return ConversationFragment.class.getSimpleName();
    }

    /**
     * Setup order: views are bound first, the profile request starts, the adapter is created
     * before listeners or data touch it, the header and stickers are filled, and the receiver is
     * registered before the latest messages are requested.
     */
    @Override
    public void initView(View view) {
        try {
            unbinder = ButterKnife.bind(this, view);
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // Runs in the background; when it returns it rewrites the participants' names and
            // avatars and refreshes the adapter.
            getListStringeeID();
            initRecyclerView();
            initListener();
            initData(true);
            registerBroadcast();
            ChatUtil.getInstance().getLatestMessage(conversation, refreshMessageListener);
            // Sets the first send-button state from whatever text the field already holds.
            checkEnableSendButton(edMessage.getText().toString());
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Collects the user id of every participant and asks the server for their profiles. Each
     * profile is matched to a participant by Stringee id, ignoring case, and its avatar and
     * display name are copied onto the conversation's User objects, after which the adapter is
     * refreshed.
     */
    private void getListStringeeID() {
        try {
            ArrayList<String> listStringeeId = new ArrayList<>();
            for (User user : conversation.getParticipants()) {
                listStringeeId.add(user.getUserId());
            }
            ParamUserListStringee param = new ParamUserListStringee(listStringeeId);
            ServiceRetrofit.INSTANCE.newInstance().getListStringeeID(param).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseAppResponse<ArrayList<UserChatInfoEntity>>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull BaseAppResponse<ArrayList<UserChatInfoEntity>> arrayListBaseAppResponse) {
                            // A failed or empty response changes nothing, and onError is empty, so
                            // network errors leave names and avatars as they were.
                            if (arrayListBaseAppResponse.getSuccess() && CollectionUtils.isNotEmpty(arrayListBaseAppResponse.getData())) {
                                for (User user : conversation.getParticipants()) {
                                    for (UserChatInfoEntity userChatInfoEntity : arrayListBaseAppResponse.getData()) {
                                        // A null Stringee id becomes the empty string so
                                        // equalsIgnoreCase can be called; it can then match only a
                                        // participant whose id is empty.
                                        String stringeeId = userChatInfoEntity.getStringeeUserID() == null ? "" : userChatInfoEntity.getStringeeUserID();
                                        if (stringeeId.equalsIgnoreCase(user.getUserId())) {
                                            user.setAvatarUrl(userChatInfoEntity.getAvatarUrl());
                                            user.setName(userChatInfoEntity.getDisplayName());
                                            // Stops at the first matching profile, so each
                                            // participant takes data from at most one profile.
                                            break;
                                        }
                                    }
                                }
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Queries MediaStore for external image and video files ordered by date_added ascending and
     * fills listMultimediaFile and listMultiChooseFile, then hands the first to adapterMultimedia
     * and hides the spinner.
     */
    private void getMultimedia() {
        try {
            String[] projection = {"_id", "_data", "date_added", "media_type", "mime_type", "title"};
            Uri queryUri = MediaStore.Files.getContentUri("external");
            // images (1) and videos (3) only
            Cursor cursor = getActivity().getContentResolver().query(queryUri, projection, "media_type=1 OR media_type=3", null, "date_added");
            int count = cursor.getCount();
            String[] paths = new String[count];
            // Walking from count - 1 down to 0 adds the newest row first; e.g. with 3 rows, row 2,
            // the newest, becomes the first entry of both lists.
            for (int i = count - 1; i >= 0; i--) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex("_data");
                new BitmapFactory.Options().inSampleSize = 1;
                int mediaType = cursor.getInt(cursor.getColumnIndex("media_type"));
                Bitmap thumbnail = null;
                // Only videos (media_type 3) get a thumbnail, made by ThumbnailUtils; images carry
                // a null thumbnail.
                if (mediaType == 3) {
                    thumbnail = ThumbnailUtils.createVideoThumbnail(cursor.getString(dataColumnIndex), 1);
                }
                paths[i] = cursor.getString(dataColumnIndex);
                listMultimediaFile.add(new MultimediaEntity(cursor.getInt(dataColumnIndex), cursor.getString(dataColumnIndex), thumbnail));
                listMultiChooseFile.add(new MultimediaEntity(cursor.getInt(dataColumnIndex), cursor.getString(dataColumnIndex), thumbnail));
                Log.i("PATH", paths[i]);
            }
            prLoad.setVisibility(View.GONE);
            adapterMultimedia.setData(listMultimediaFile);
            adapterMultimedia.notifyDataSetChanged();
            if (listMultimediaFile.size() > 1) {
                ivMultiChoose.setVisibility(View.GONE);
            } else {
                ivMultiChoose.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            // The spinner is hidden on failure too, so it does not stay on screen when the query
            // or a row throws.
            prLoad.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the emotion and send buttons: the exact empty string shows the emotion button and a
     * disabled send button dimmed to 0.3 alpha; any other text, even a single space, shows the
     * send button enabled at full alpha.
     */
    private void checkEnableSendButton(String s) {
        try {
            if (s.equalsIgnoreCase("")) {
                ivSend.setVisibility(View.GONE);
                ivEmotion.setVisibility(View.VISIBLE);
                ivSend.setEnabled(false);
                ivSend.setAlpha(0.3f);
            } else {
                ivSend.setVisibility(View.VISIBLE);
                ivEmotion.setVisibility(View.GONE);
                ivSend.setEnabled(true);
                ivSend.setAlpha(1f);
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Fills the header from the held conversation. isGetEmotions is true only on the call from
     * initView; onUpdateConversation passes false so the sticker panel is not rebuilt when a
     * conversation changes.
     */
    private void initData(boolean isGetEmotions) {
        try {
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            // The local id is the MD5 of the cached company code followed by UserID; the group
            // branch passes it to setAvatarForGroup.
            String myUserId = com.cyretro.amis.screen.chat.common.MISACommon.encryptMD5(companyCode + MISACache.getInstance().getString("UserID"));
            // Only ever sets isMisa to true; a later call with another company code does not clear
            // it.
            if (companyCode.equalsIgnoreCase("examplecorp"))
                isMisa = true;
            // One-to-one: the single avatar and the header name come from the first participant
            // whose id differs from the Stringee id of the cached chat user.
            if (!conversation.isGroup()) {
                rlAvatarGroup.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.VISIBLE);
                tvEmployeeName.setPadding(15, 0, 0, 0);
                UserChatEntity user = MISACommon.INSTANCE.convertJsonToObject(MISACache.getInstance().getString("KEY_CACHE_USER_CHAT"), UserChatEntity.class);
                for (User user1 : conversation.getParticipants()) {
                    if (user1.getUserId().equalsIgnoreCase(user.getStringeeUserID())) continue;
                    if (getActivity() != null) {
                        Glide.with(getActivity()).load(user1.getAvatarUrl().contains("https://") ? user1.getAvatarUrl() : ServiceRetrofit.INSTANCE.getBaseUrl() + user1.getAvatarUrl()).placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.ivAvatar);
                    }
                    tvEmployeeName.setText(user1.getName());
                    break;
                }
                // Tapping the name opens the info screen, the same as the ivInfo button.
                tvEmployeeName.setOnClickListener(infoListener);
                tvEmployeeName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                rlAvatarGroup.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.GONE);
                setAvatarForGroup(conversation, myUserId);
                tvEmployeeName.setPadding(0, 0, 0, 0);
                // A null or empty conversation name falls back to getNameGroup, which joins the
                // other members' names.
                if (!com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(conversation.getName())) {
                    tvEmployeeName.setText(conversation.getName());
                } else {
                    tvEmployeeName.setText(getNameGroup());
                }
                ivCallAudio.setVisibility(View.INVISIBLE);
                ivCallVideo.setVisibility(View.INVISIBLE);
            }
            if (isGetEmotions) {
                createEmotion();
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Wires each control to its listener field; those fields are initialised when the fragment is
     * constructed, before initView calls this.
     */
    private void initListener() {
        try {
            ivBack.setOnClickListener(backListener);
            ivInfo.setOnClickListener(infoListener);
            btnOpenMore.setOnClickListener(moreActionListener);
            btnCloseMore.setOnClickListener(moreActionListener);
            btnOpenAction.setOnClickListener(openActionListener);
            edMessage.setOnTouchListener(messageTouchListener);
            edMessage.addTextChangedListener(textChangeListener);
            btnSendMultimedia.setOnClickListener(sendMultimediaListener);
            ivSend.setOnClickListener(sendMessageListener);
            ivMultiChoose.setOnClickListener(multiChooseListener);
            btnTakePicture.setOnClickListener(takePictureListener);
            btnContact.setOnClickListener(contactListener);
            btnLocation.setOnClickListener(locationListener);
            btnVoice.setOnClickListener(voiceListener);
            btnCamera.setOnClickListener(cameraListener);
            ivEmotion.setOnClickListener(emotionListener);
            ivCallAudio.setOnClickListener(callAudioListener);
            ivCallVideo.setOnClickListener(callVideoListener);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Sends the tapped item's content as a sticker through ChatUtil; the send result is not acted
     * on.
     */
    private final EmoticonsGridAdapter.KeyClickListener emotionClickListener = new EmoticonsGridAdapter.KeyClickListener() {
        @Override
        public void keyClickedIndex(String content) {
            try {
                ChatUtil.getInstance().sendSticker(conversation, content, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Before sending a sticker, moves it to the front of the st_recent category and stores the
     * whole category list, so the recent tab keeps one copy of each sticker, most recent first.
     */
    private final MisaStickerGridAdapter.KeyClickListener stickerClickListener = new MisaStickerGridAdapter.KeyClickListener() {
        @Override
        public void keyClickedIndex(String cateName, String gifName, boolean isReload) {
            try {
                if (listMisaSticker.get(0).getName().equalsIgnoreCase("st_recent")) {
                    String image;
                    // The URL uses one of two CDN prefixes, picked by whether the service base URL
                    // contains a fixed marker; it must match the form already stored for remove to
                    // drop the older copy.
                    if (ServiceRetrofit.INSTANCE.getBaseUrl().contains("examplecorp")) {
                        image = "https://cdn-one.example/apps/messenger/assets/sticker/img/" + cateName + "/" + gifName;
                    } else {
                        image = "https://cdn-two.example/apps/messenger/assets/sticker/img/" + cateName + "/" + gifName;
                    }
                    ArrayList<String> listSticker = new ArrayList<>(listMisaSticker.get(0).getListSticker());
                    // remove then add at index 0 keeps a single copy: [a, b, c] with b tapped
                    // becomes [b, a, c]; with a new d tapped it becomes [d, a, b, c].
                    listSticker.remove(image);
                    listSticker.add(0, image);
                    listMisaSticker.get(0).setListSticker(listSticker);
                    // Saved under KEY_CACHE_LIST_MISA_STICKER, the key createEmotion reads the
                    // next time the screen opens.
                    MISACache.getInstance().putString("KEY_CACHE_LIST_MISA_STICKER", ContextCommon.convertJsonToString(listMisaSticker));
                    // When isReload is set, page 0 is rebuilt so the new order shows at once.
                    if (isReload) {
                        misaStickerPagerAdapter.refesh(viewPaperEmotion, 0);
                    }
                }
                // The sticker is sent even when the first category is not st_recent and no recent
                // list was updated.
                ChatUtil.getInstance().sendStickerMisa(conversation, cateName, gifName, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Starts an outgoing audio call from the cached UserID to the id returned by getUserID; when
     * that is the empty string, nothing is launched.
     */
    private final View.OnClickListener callAudioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                String from = MISACache.getInstance().getString("UserID");
                String to = getUserID();
                if (to.length() > 0) {
                    Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("to", to);
                    intent.putExtra("is_video_call", false);
                    getActivity().startActivity(intent);
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Same as callAudioListener, except that is_video_call is true.
     */
    private final View.OnClickListener callVideoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                String from = MISACache.getInstance().getString("UserID");
                String to = getUserID();
                if (to.length() > 0) {
                    Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
                    intent.putExtra("from", from);
                    intent.putExtra("to", to);
                    intent.putExtra("is_video_call", true);
                    getActivity().startActivity(intent);
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Toggles the sticker panel against the soft keyboard. Opening hides the keyboard and the
     * media chooser and shows the panel 150 ms later; closing hides the panel at once and shows
     * the keyboard 150 ms later.
     */
    private final View.OnClickListener emotionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                // GONE counts as closed; any other visibility, INVISIBLE included, takes the
                // closing branch.
                if (lnEmotionRoot.getVisibility() == View.GONE) {
                    edMessage.setCursorVisible(false);
                    // The blue icon marks the open panel; messageTouchListener and the closing
                    // branch set it back to gray.
                    ivEmotion.setImageResource(R.drawable.ic_smile_blue);
                    ContextCommon.hideKeyBoard(getActivity());
                    rlChooseMultiMedia.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lnEmotionRoot.setVisibility(View.VISIBLE);
                        }
                    }, 150);
                } else {
                    edMessage.setCursorVisible(true);
                    ivEmotion.setImageResource(R.drawable.ic_smile_gray);
                    lnEmotionRoot.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            com.cyretro.amis.screen.chat.common.MISACommon.showKeyboardWithEditText(edMessage);
                        }
                    }, 150);
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Re-checks the send button after every edit, including the setText("") after sending,
        // which brings the emotion button back.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                checkEnableSendButton(edMessage.getText().toString());
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Hides the keyboard, then finishes the whole hosting activity rather than only popping this
     * fragment.
     */
    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                ContextCommon.hideKeyBoard(getActivity());
                if (getActivity() != null)
                    getActivity().finish();
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * On API 23 and later, that is above LOLLIPOP_MR1, checks WRITE_CONTACTS. When it is missing,
     * shows the explanation dialog if a rationale applies, else requests both contacts
     * permissions. Below API 23 the picker opens directly.
     */
    private final View.OnClickListener contactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_CONTACTS))
                        openContact();
                    else {
                        if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.WRITE_CONTACTS)) {
                            DialogPermission.newInstance(getActivity(), getString(R.string.permission_contact)).show(getActivity().getSupportFragmentManager());
                        } else {
                            // Request code 10002 is shared by the contact, location and voice
                            // requests.
                            ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 10002);
                        }
                    }
                } else {
                    openContact();
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Same permission pattern as contactListener, for ACCESS_FINE_LOCATION; once allowed,
     * openLocation starts the picker activity.
     */
    private final View.OnClickListener locationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
                        openLocation();
                    else {
                        if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            DialogPermission.newInstance(getActivity(), getString(R.string.permission_location)).show(getActivity().getSupportFragmentManager());
                        } else {
                            ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10002);
                        }
                    }
                } else {
                    openLocation();
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Same permission pattern for RECORD_AUDIO; once allowed, openRecord shows the recording
     * dialog.
     */
    private final View.OnClickListener voiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.RECORD_AUDIO))
                        openRecord();
                    else {
                        if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            DialogPermission.newInstance(getActivity(), getString(R.string.permission_micro)).show(getActivity().getSupportFragmentManager());
                        } else {
                            ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10002);
                        }
                    }
                } else {
                    openRecord();
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Collapses the extra actions row, then shows AudioMessageFragment; recordListener sends the
     * path it reports as an audio message.
     */
    private void openRecord() {
        try {
            closeMoreAction();
            AudioMessageFragment.newInstance(recordListener).show(getActivity().getSupportFragmentManager(), AudioMessageFragment.class.getSimpleName());
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    private final AudioMessageFragment.AudioRecordListener recordListener = new AudioMessageFragment.AudioRecordListener() {
        @Override
        public void onDone(String path) {
            try {
                ChatUtil.getInstance().sendAudio(getActivity(), conversation, path, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Sends the field's text as it stands, without trimming, then clears the field at once, before
     * the send result arrives.
     */
    private final View.OnClickListener sendMessageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(view);
                ChatUtil.getInstance().sendTextMessage(conversation, edMessage.getText().toString(), new StatusListener() {
                    @Override
                    public void onError(StringeeError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                // Clearing fires textChangeListener, which swaps the send button back for the
                // emotion button.
                edMessage.setText("");
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * When CAMERA is already granted, the tapped view is disabled and the media chooser closed; in
     * every case takePictureOrVideo then asks for permissions or starts the photo capture.
     */
    private void handleTakePicture(View view) {
        try {
            // Without CAMERA permission, takePictureOrVideo asks for it.
            if(ContextCommon.isHavePermission(requireContext(), Manifest.permission.CAMERA)){
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(view);
                hideChooseMultimedia();
            }
            takePictureOrVideo(true);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Collapses the extras row and starts a video capture (isImage false), under the same
     * permission checks as a photo.
     */
    private void handleCamera(View view) {
        try {
            com.cyretro.amis.screen.chat.common.MISACommon.disableView(view);
            closeMoreAction();
            takePictureOrVideo(false);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Lambdas that forward the clicked view to handleTakePicture and handleCamera.
     */
    private final View.OnClickListener takePictureListener = view -> handleTakePicture(view);
    private final View.OnClickListener cameraListener = view -> handleCamera(view);

    private final View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                goToGroupInfo();
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Opens GroupInfoFragment through the host activity with groupInfoCallback, for one-to-one and
     * group conversations alike.
     */
    private void goToGroupInfo() {
        try {
            addFragmentChat(GroupInfoFragment.newInstance(conversation, groupInfoCallback));
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Does nothing unless the host is a ConversationActivity; instanceof is already false for a
     * null activity.
     */
    public void addFragmentChat(Fragment fragment) {
        if (getActivity() instanceof ConversationActivity && getActivity() != null) {
            ((ConversationActivity) getActivity()).addFragmentChat(fragment);
        }
    }

    /**
     * onOutGroup tells mListener, when one was set through setmListener, that this conversation is
     * gone, then pops the parent manager's back stack; onRenameGroup only updates the header text.
     */
    private final GroupInfoFragment.GroupInfoListener groupInfoCallback = new GroupInfoFragment.GroupInfoListener() {
        @Override
        public void onOutGroup() {
            try {
                if (mListener != null) {
                    mListener.onDelete(conversation);
                }
                getParentFragmentManager().popBackStack();
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }

        @Override
        public void onRenameGroup(String newName) {
            try {
                tvEmployeeName.setText(newName);
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Requires WRITE_EXTERNAL_STORAGE. With it, and with a non-empty listMultiChooseFile, every
     * selection flag is cleared and DialogMultiChoose opens on that same list, so the dialog
     * always starts with nothing selected.
     */
    private final View.OnClickListener multiChooseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (!listMultiChooseFile.isEmpty()) {
                        for (MultimediaEntity item : listMultiChooseFile) {
                            item.setSelected(false);
                        }
                        DialogMultiChoose dialogMultiChoose = DialogMultiChoose.newInstance(listMultiChooseFile, chooseListener);
                        dialogMultiChoose.setCancelable(true);
                        dialogMultiChoose.show(getFragmentManager());
                    }
                } else {
                    if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogPermission.newInstance(getActivity(), getString(R.string.permission_storage)).show(getFragmentManager());
                    } else {
                        // Request code 10003 is also used by requestChooseImage.
                        ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                    }
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };
    /**
     * Finishing the multi-choose dialog only closes the inline media chooser; the chosen files are
     * not sent from here.
     */
    public DialogMultiChoose.IChooseListener chooseListener = new DialogMultiChoose.IChooseListener() {
        @Override
        public void onChooseDone(ArrayList<MultimediaEntity> lstFile) {
            try {
                hideChooseMultimedia();
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Closes the inline media chooser and tints the media button gray (#b0bec5), the same reset
     * messageTouchListener applies.
     */
    private void hideChooseMultimedia() {
        try {
            rlChooseMultiMedia.setVisibility(View.GONE);
            btnSendMultimedia.setColorFilter(Color.parseColor("#b0bec5"));
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. handlePermissionResult launches it with a file chooser; a null
     * result intent, as on cancel, is ignored, otherwise the picked Uri is copied to a File and
     * uploaded.
     */
    public ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Intent intent = result.getData();
            if (intent == null) return;
            Uri uri = intent.getData();
            try {
                File file = FileUtility.Companion.getFile(requireContext(), uri);
                // The file is passed with a null Uri, so uploadFile sends its bytes unchanged;
                // sendPickedFile runs only after both the upload and the save succeed.
                uploadFile(null, file, ETypeAttachmentChat.ATTACHMENT.getValue(), () -> sendPickedFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads uploadFileChatEntities as set by the upload response that led to this callback.
        private void sendPickedFile(File file) throws Exception {
            ChatUtil.getInstance().sendFile(getActivity(), conversation, file, uploadFileChatEntities, new StatusListener() {
                @Override
                public void onSuccess() {
                }

            });
        }
    });

    private static void onItemSelected(Uri uri) {

    }

    /**
     * With READ_EXTERNAL_STORAGE, hides the keyboard and sticker panel and opens the image chooser
     * 250 ms later; without it, asks for that permission with code 1234 and does nothing else.
     */
    private final View.OnClickListener sendMultimediaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // open image or folder
                if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                    ContextCommon.hideKeyBoard(getActivity());
                    lnEmotionRoot.setVisibility(View.GONE);
                    new Handler().postDelayed(() -> requestChooseImage(), 250);
                } else {
                    if (getActivity() != null) {
                        getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                    }
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }

        // Scrolls to the last message, then also needs WRITE_EXTERNAL_STORAGE before showing the
        // chooser; here the explanation dialog uses the child fragment manager.
        private void requestChooseImage() {
            scrollListToBottom();
            if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showChooseImage();
            } else {
                if (ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DialogPermission.newInstance(getActivity(), getString(R.string.permission_storage)).show(getChildFragmentManager());
                } else {
                    ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10003);
                }
            }
        }
    };


    private final ChooseMultimediaAdapter.IChooseMultiMediaListener itemSelected = uri -> onItemSelected(uri);


    private final View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                rlChooseMultiMedia.setVisibility(View.GONE);
                btnSendMultimedia.setColorFilter(Color.parseColor("#b0bec5"));
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }

        }
    };
    /**
     * Any touch on the input closes the media chooser and sticker panel, restores the caret and
     * gray icon, collapses the action buttons and scrolls to the last row. Returning false lets
     * the EditText still handle the touch, so focus and the keyboard keep working.
     */
    private final View.OnTouchListener messageTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                rlChooseMultiMedia.setVisibility(View.GONE);
                lnEmotionRoot.setVisibility(View.GONE);
                ivEmotion.setImageResource(R.drawable.ic_smile_gray);
                edMessage.setCursorVisible(true);
                btnSendMultimedia.setColorFilter(Color.parseColor("#b0bec5"));
                hideMultimedia();
                scrollListToBottom();
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
            return false;
        }
    };

    /**
     * Expands the action buttons through showMultimedia.
     */
    private final View.OnClickListener openActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(v);
                showMultimedia();
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }

        }
    };
    /**
     * Shared by the open and close buttons, told apart by view id: btnOpenMore starts the file
     * picking flow, btnCloseMore collapses the row.
     */
    private final View.OnClickListener moreActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                com.cyretro.amis.screen.chat.common.MISACommon.disableView(view);
                int id = view.getId();
                if (id == R.id.btnOpenMore) {
                    processOpenFile();
                } else if (id == R.id.btnCloseMore) {
                    closeMoreAction();
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Requests read and write storage together; requestEachCombined emits one combined Permission,
     * granted only when both are. A denial does nothing, and a failure while setting up the
     * request is only printed.
     */
    @SuppressLint("CheckResult")
    private void processOpenFile() {
        try {
            if (getActivity() != null) {
                new RxPermissions(this).requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(it -> handlePermissionResult(it));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Launches the file chooser through startForResult, whose callback uploads and sends the
     * picked file.
     */
    private void handlePermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            Intent i = MISACommon.INSTANCE.createIntentChooseFile();
            startForResult.launch(i);
        }
    }

    /**
     * Hides the extra actions row and shows the open button again in place of the close button.
     */
    private void closeMoreAction() {
        try {
            lnMoreAction.setVisibility(View.GONE);
            btnOpenMore.setVisibility(View.VISIBLE);
            btnCloseMore.setVisibility(View.GONE);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Collapsed state: among the action buttons only btnOpenAction stays visible.
     */
    public void hideMultimedia() {
        try {
            btnOpenAction.setVisibility(View.VISIBLE);
            btnOpenMore.setVisibility(View.GONE);
            btnCloseMore.setVisibility(View.GONE);
            btnSendMultimedia.setVisibility(View.GONE);
            btnTakePicture.setVisibility(View.GONE);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    /**
     * Keeps the open and close buttons in step with the row: exactly one of them is visible, the
     * close button while lnMoreAction is shown.
     */
    public void showOrHideCloseMore() {
        try {
            if (lnMoreAction.getVisibility() == View.VISIBLE) {
                btnOpenMore.setVisibility(View.GONE);
                btnCloseMore.setVisibility(View.VISIBLE);
            } else {
                btnOpenMore.setVisibility(View.VISIBLE);
                btnCloseMore.setVisibility(View.GONE);
            }
        }
        catch (Exception ex){
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    // xem file
    private void getTokenDownloadFile(String fileName) {
        // Asks the server for a download token for the file id and on success passes it to
        // viewFileRemote, which downloads through the token URL; unsuccessful responses and errors
        // are dropped.
        try {
            ServiceRetrofit.INSTANCE.newInstance().getTokenDownloadFileChat(fileName).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull BaseAppResponse<String> stringBaseAppResponse) {
                            if (stringBaseAppResponse.getSuccess()) {
                                String token = stringBaseAppResponse.getData();
                                viewFileRemote(fileName, token);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Returns "" when every participant's id equals the cached UserID or when the lookup throws;
     * both call listeners treat "" as having no callee.
     */
    private String getUserID() {
        String userId = "";
        try {
            String myUserId = MISACache.getInstance().getString("UserID");
            // first participant that is not the current user
            for (User user : conversation.getParticipants()) {
                if (!user.getUserId().equalsIgnoreCase(myUserId)) {
                    userId = user.getUserId();
                    break;
                }
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
        return userId;
    }

    /**
     * Creates the adapter with an empty list so later handlers can always add to
     * adapter.getData(), then adds paging on scroll.
     */
    private void initRecyclerView() {
        try {
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            rcvData.setLayoutManager(llm);
            adapter = new ConversationAdapter(getActivity(), (ArrayList<User>) conversation.getParticipants(), itemListener);
            adapter.setData(new ArrayList<>());
            adapter.setGroup(conversation.isGroup());
            rcvData.setAdapter(adapter);
            scrollListToBottom();

            rcvData.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isTouched = true;
                    // Returns false so the touch still scrolls the list.
                    return false;
                }
            });
            rcvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (adapter.getData() != null && adapter.getItemCount() > 0) {
                        int firstVisiblePosition = llm.findFirstCompletelyVisibleItemPosition();
                        if (com.cyretro.amis.screen.chat.common.MISACommon.checkNetwork(getActivity())) {
                            // A page is requested only when the spinner is hidden, the first row
                            // is fully visible, canLoadMore is true, the user has touched the list
                            // since the last load, no load is running, and checkNetwork passes.
                            if (rlProgress.getVisibility() == View.GONE && firstVisiblePosition == 0 && canLoadMore && isTouched && !isLoading) {
                                rlProgress.setVisibility(View.VISIBLE);
                                isLoading = true;
                                isTouched = false;
                                // The sequence of the oldest loaded message, at position 0, tells
                                // ChatUtil where the older page should end.
                                ChatUtil.getInstance().getMessagesLoadMore(conversation, adapter.getItem(0).getSequence(), loadMoreMessageListener);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    private boolean isImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
            return true;
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            return false;
        }
    }

    /**
     * Scans from the end for the newest RECEIVE message and marks only that one read when its
     * state value is below READ; an empty list returns at once.
     */
    private void readMessages() {
        try {
            if (adapter.getData().size() == 0) return;
            Message unreadMsg = null;
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                Message msg = adapter.getData().get(i);
                if (msg.getMsgType() == Message.MsgType.RECEIVE) {
                    unreadMsg = msg;
                    break;
                }
            }
            if (unreadMsg != null && unreadMsg.getState().getValue() < Message.State.READ.getValue()) {
                unreadMsg.markAsRead(ChatUtil.getInstance().client, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    /**
     * Posts the scroll 150 ms later, so it acts on the list as it stands then. A missing adapter
     * or an empty list leaves rcvData in whatever visibility it had.
     */
    private void scrollListToBottom() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) return;
                    if (adapter.getData() == null) return;
                    if (adapter.getData().isEmpty()) return;
                    rcvData.scrollToPosition(adapter.getItemCount() - 1);
                    // This is the step that shows the list again after refreshMessageListener hid
                    // it.
                    rcvData.setVisibility(View.VISIBLE);
                }
            }, 150);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("back_dev1", "hello");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            CURRENT_CONVERSATION = conversation.getId();
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Cleared in onStop rather than onPause, so the id stays set while the screen is only
            // partly covered.
            CURRENT_CONVERSATION = "";
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Listens through LocalBroadcastManager for four Stringee notify actions; the receiver is
     * removed in onDestroy, not in onDestroyView.
     */
    private void registerBroadcast() {
        try {
            IntentFilter filter = new IntentFilter(StringeeNotifyEnum.MESSAGE_ADDED.getValue());
            filter.addAction(StringeeNotifyEnum.MESSAGE_UPDATED.getValue());
            filter.addAction(StringeeNotifyEnum.CONVERSATION_UPDATED.getValue());
            filter.addAction(StringeeNotifyEnum.CONVERSATION_DELETED.getValue());
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, filter);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Each broadcast carries a serialized Message under "message" or a Conversation under
     * "conversation"; a missing payload is ignored and the work is posted to the UI thread. The
     * conversation id is checked afterwards, in the handler each branch calls.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (StringeeNotifyEnum.MESSAGE_ADDED.getValue().equalsIgnoreCase(intent.getAction()) || StringeeNotifyEnum.MESSAGE_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    // A broadcast without extras throws here and is caught below, so it changes
                    // nothing.
                    Message message = (Message) bundle.getSerializable("message");
                    if (message != null) {
                        if (StringeeNotifyEnum.MESSAGE_ADDED.getValue().equalsIgnoreCase(intent.getAction())) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onAddMessage(message);
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onUpdateMessage(message);
                                }
                            });
                        }
                    }
                } else if (StringeeNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction()) || StringeeNotifyEnum.CONVERSATION_DELETED.getValue().equalsIgnoreCase(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    Conversation changedConversation = (Conversation) bundle.getSerializable("conversation");
                    if (changedConversation != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (StringeeNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        onUpdateConversation(changedConversation);
                                    } else {
                                        onDeleteConversation(changedConversation);
                                    }
                                } catch (Exception ex) {
                                    com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            }
        }
    };

    /**
     * Pops the fragment manager's back stack only when the deleted conversation is this one,
     * comparing ids without regard to case.
     */
    private void onDeleteConversation(Conversation conversation) {
        try {
            if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
                getFragmentManager().popBackStack();
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Keeps only messages of this conversation, by exact id match, unlike the case-insensitive
     * checks for conversation events. The message is appended, the list scrolls to it, and a
     * received message is marked read right away.
     */
    public void onAddMessage(Message message) {
        if (!message.getConversationId().equals(conversation.getId())) {
            return;
        }
        try {
            // No duplicate check: a message equal to one already listed is still appended.
            adapter.getData().add(message);
            adapter.notifyDataSetChanged();
            scrollListToBottom();
            if (message.getMsgType() == Message.MsgType.RECEIVE) {
                List<Message> msgList = new ArrayList<>();
                msgList.add(message);
                ChatUtil.getInstance().readMessages(msgList, new StatusListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Walks the list from the newest row back. A sent update whose localId matches a row replaces
     * that row when the same object is not yet in the list. Sent rows are then raised to the
     * update's state.
     */
    public void onUpdateMessage(Message message) {
        if (!message.getConversationId().equals(conversation.getId())) {
            return;
        }
        try {
            for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
                Message msg = adapter.getData().get(i);
                if (msg.getLocalId() != null && message.getLocalId() != null && message.getMsgType() == Message.MsgType.SEND) {
                    if (msg.getLocalId().equals(message.getLocalId()) && !adapter.getData().contains(message)) {
                        adapter.getData().set(i, message);
                    }
                }
                // E.g. an update with sequence 10 and a higher state raises sent rows 10, 9, 8 and
                // so on in turn until one already has that state or a higher one, which ends the
                // walk; rows with a higher sequence and received rows are passed over.
                if (msg.getMsgType() == Message.MsgType.SEND && message.getSequence() >= msg.getSequence()) {
                    if (message.getState().getValue() <= msg.getState().getValue()) {
                        break;
                    } else {
                        msg.setState(message.getState());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Replaces the held conversation with the broadcast copy and redraws the header, without
     * rebuilding the stickers.
     */
    private void onUpdateConversation(Conversation conversation) {
        try {
            if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
                this.conversation = conversation;
                initData(false);
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    /**
     * Receives onDelete when the user leaves the group from the info screen; it may stay null, in
     * which case that call is skipped.
     */
    public void setmListener(ConversationListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Collapses the extras row and opens the contacts picker; the result returns to
     * onActivityResult as REQUEST_CODE_CONTACT_SHARE and its Uri is sent as a contact.
     */
    private void openContact() {
        try {
            closeMoreAction();
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResult(intent, REQUEST_CODE_CONTACT_SHARE);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Collapses the extras row and opens StringeeLocationActivity; onActivityResult reads latitude
     * and longitude extras from its result, each defaulting to 0.
     */
    private void openLocation() {
        try {
            closeMoreAction();
            startActivityForResult(new Intent(getActivity(), StringeeLocationActivity.class), REQUEST_CODE_LOCATION);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Creates the target PNG file first and passes a Uri for it from getUriFromFileProvider as
     * EXTRA_OUTPUT, so the camera writes into mediaFile, which the REQUEST_CODE_TAKE_PHOTO branch
     * then uploads.
     */
    public void imageCapture() {
        try {
            mediaFile = MISACommon.INSTANCE.getImageUrlPng();
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MISACommon.INSTANCE.getUriFromFileProvider(getActivity(), mediaFile));
            startActivityForResult(captureIntent, REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two input modes: with a File, its bytes are uploaded as they are; with file null, the image
     * at the Uri's path is decoded, scaled within 1024 by 1024 by getScaledBitmap, re-encoded as
     * JPEG at quality 100 into a cache file, and that is uploaded. A successful upload then goes
     * to saveListFile, whose success runs onSuccess.
     */
    private void uploadFile(Uri image, File file, int type, UploadFileSuccess onSuccess) {
        try {
            // The dialog is shown before decoding, and hidden by the stream's onError or
            // onComplete.
            showDialogLoading();
            RequestBody requestFile;
            if (file == null) {
                Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
                int widthScal = bitmap.getWidth();
                int heightScal = bitmap.getHeight();
                // Both ratios are passed; e.g. a 4000 by 3000 photo gives 4000/3000 = 1.333 and
                // 3000/4000 = 0.75.
                bitmap = MISACommon.INSTANCE.getScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), widthScal * 1.0 / heightScal, heightScal * 1.0 / widthScal, 1024, 1024);
                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
                FileOutputStream fos = null;
                // createTempFile adds a unique middle part to the fixed prefix and suffix, so
                // repeated uploads do not overwrite each other in the cache directory.
                File f = File.createTempFile("prefix", ".extension", requireContext().getCacheDir());
                fos = new FileOutputStream(f);
                fos.write(outstr.toByteArray());
                fos.close();
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), f);
            } else {
                requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("file" + UUID.randomUUID(), file == null ? FileUtility.Companion.getFileName(requireContext(), image) : file.getName(), requestFile);
            ServiceRetrofit.INSTANCE.newInstance().uploadFileChat(body, type).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseAppResponse<ArrayList<UploadFileChatEntity>>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NotNull BaseAppResponse<ArrayList<UploadFileChatEntity>> arrayListBaseAppResponse) {
                            // A failed or empty response ends the chain there; saveListFile and
                            // onSuccess are not run.
                            if (arrayListBaseAppResponse.getSuccess() && CollectionUtils.isNotEmpty(arrayListBaseAppResponse.getData())) {
                                // Shared field written here; the onSuccess callbacks read it when
                                // they build the message.
                                uploadFileChatEntities = arrayListBaseAppResponse.getData();
                                saveListFile(conversation, uploadFileChatEntities, type, new UploadFileSuccess() {
                                    @Override
                                    public void onUploadFileSuccess() throws Exception {
                                        if (onSuccess != null) onSuccess.onUploadFileSuccess();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            hideDialog();
                            com.cyretro.amis.screen.chat.common.MISACommon.handleException(new Exception(e));
                        }

                        // The loading dialog is hidden when the upload stream completes or fails, not when
                        // the follow-up save finishes.
                        @Override
                        public void onComplete() {
                            hideDialog();
                        }
                    });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }


    /**
     * Registers the uploaded files with the conversation id and attachment type. Only a success
     * flag runs onSuccess, whose exceptions are printed and swallowed; request errors are ignored.
     */
    private void saveListFile(Conversation conversation, ArrayList<UploadFileChatEntity> uploadFileChatEntities, int type, UploadFileSuccess onSuccess) {
        try {
            ServiceRetrofit.INSTANCE.newInstance().saveListFileChat(conversation.getId(), type, uploadFileChatEntities).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseAppResponse<Object>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {

                }

                @Override
                public void onNext(@NotNull BaseAppResponse<Object> objectBaseAppResponse) {
                    if (objectBaseAppResponse.getSuccess()) {
                        if (onSuccess != null) {
                            try {
                                onSuccess.onUploadFileSuccess();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(@NotNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    /**
     * Passes the picked contact Uri to ChatUtil.sendContact; the send result is not acted on.
     */
    private void processSendContact(Uri data) {
        try {
            ChatUtil.getInstance().sendContact(getActivity(), conversation, data, new StatusListener() {
                @Override
                public void onSuccess() {
                }
            });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Releases the ButterKnife bindings made in initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            unbinder.unbind();
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Unregisters the receiver registered in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled capture or pick does nothing, and mediaFile is left
     * for the next capture to overwrite.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_CONTACT_SHARE:
                        processSendContact(data.getData());
                        break;
                    case REQUEST_CODE_TAKE_PHOTO:
                        // The photo goes through the Uri branch of uploadFile (file null), so it
                        // is downscaled and re-encoded as JPEG before upload; sendPhoto then
                        // receives mediaFile and the upload entities.
                        uploadFile(Uri.fromFile(mediaFile), null, ETypeAttachmentChat.IMAGE.getValue(), new UploadFileSuccess() {
                            @Override
                            public void onUploadFileSuccess() {
                                ChatUtil.getInstance().sendPhoto(getActivity(), conversation, null, mediaFile, uploadFileChatEntities);
                            }
                        });
                        break;
                    case REQUEST_CODE_LOCATION:
                        double lat = data.getDoubleExtra("latitude", 0);
                        double lng = data.getDoubleExtra("longitude", 0);
                        ChatUtil.getInstance().sendLocation(conversation, lat, lng, new StatusListener() {
                            @Override
                            public void onSuccess() {
                            }
                        });
                        break;
                    // mediaFile is copied to a local so the upload callbacks keep this video even
                    // if a later capture replaces the field.
                    case REQUEST_CODE_VIDEO:
                        if (mediaFile != null) {
                            File videoFile = mediaFile;
                            uploadFile(null, videoFile, ETypeAttachmentChat.ATTACHMENT.getValue(), new UploadFileSuccess() {
                                @Override
                                public void onUploadFileSuccess() throws Exception {
                                    ChatUtil.getInstance().sendVideo(getActivity(), conversation, videoFile, uploadFileChatEntities, new StatusListener() {
                                        @Override
                                        public void onSuccess() {
                                            // Hides the dialog once sendVideo reports success; the
                                            // upload's onComplete may already have hidden it.
                                            hideDialog();
                                        }
                                    });
                                }
                            });
                        }
                        break;
                    // Handles a file returned as a content Uri: it checks the size, uploads the
                    // file, then sends it as a video or as a plain file.
                    case 100:
                        // A missing activity, context or Uri returns early with no message to the
                        // user.
                        if (getActivity() == null) return;
                        if (getContext() == null) return;
                        Uri uri = data.getData();
                        if (uri == null) return;
                        File sendFile = FileUtility.Companion.getFileFromUri(getContext(), uri);
                        int fileType = ETypeAttachmentChat.ATTACHMENT.getValue();
                        // kiểm tra dung lượng file
                        if (sendFile.length() >= 0x00a00000) {
                            // 0x00a00000 is 10,485,760 bytes (10 MiB); files of that size or
                            // larger get an error toast and are not uploaded, e.g. a 12 MB file is
                            // refused while a 9 MB one goes on.
                            MISACommon.INSTANCE.showToastError(getActivity(), getString(R.string.validate_file_chat), Integer.valueOf(Toast.LENGTH_LONG), 0);
                        } else {
                            // Both the Uri and sendFile are passed; with a non-null file,
                            // uploadFile sends the file bytes and takes only the file's name for
                            // the part.
                            uploadFile(uri, sendFile, fileType, new UploadFileSuccess() {
                                @Override
                                public void onUploadFileSuccess() throws Exception {
                                    // The video check looks at the file name's extension only,
                                    // ignoring case.
                                    String sendName = sendFile.getName().toLowerCase();
                                    // E.g. clip.MOV is sent with sendVideo, while report.pdf goes
                                    // through sendFile.
                                    if (sendName.endsWith(".mp4") || sendName.endsWith(".mov") || sendName.endsWith(".avi") || sendName.endsWith(".mkv") || sendName.endsWith(".flv")) {
                                        ChatUtil.getInstance().sendVideo(getActivity(), conversation, FileUtility.Companion.getFileFromUri(getContext(), uri), uploadFileChatEntities, new StatusListener() {
                                            @Override
                                            public void onSuccess() {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Posted to the UI thread before dismissing the
                                                        // dialog.
                                                        hideDialog();
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        ChatUtil.getInstance().sendFile(getActivity(), conversation, FileUtility.Companion.getFileFromUri(getContext(), uri), uploadFileChatEntities, new StatusListener() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                        });
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        } catch (Exception e) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(e);
        }
    }

    // hiện ra Bottom Sheet
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showChooseImage() {
        // Opens the chooser in SINGLE mode with nothing preselected and passes the result to
        // handleChosenImages; without a fragment manager or an activity nothing opens.
        if (getFragmentManager() != null) {
            if (getActivity() != null) {
                ChooseImageDialogFragment.Companion.newInstance(new ArrayList<>(), EChooseImageType.SINGLE).setDoneConsumer(it -> handleChosenImages(it)).show(getFragmentManager(), null);

            }
        }
    }

    /**
     * Uses only the first chosen file and returns null in every path. The image is uploaded
     * through the decode-and-recompress branch of uploadFile, then sent with sendPhoto using its
     * Uri.
     */
    private Unit handleChosenImages(ArrayList<FileModel> it) {
        try {
            if (CollectionUtils.isEmpty(it)) return null;
            if (it.size() < 1) return null;
            File imageFile = it.get(0).getFile();
            if (imageFile == null) return null;
            Uri uri = Uri.parse(imageFile.getPath());
            if (uri == null) return null;
            // The check lowercases the path and looks for .jpeg, .png or .jpg anywhere in it; e.g.
            // IMG_1.JPG passes, while a .webp or .heic file is dropped without notice.
            if (!uri.toString().toLowerCase().contains(".jpeg") && !uri.toString().toLowerCase().contains(".png") && !uri.toString().toLowerCase().contains(".jpg"))
                return null;
            uploadFile(uri, null, ETypeAttachmentChat.IMAGE.getValue(), new UploadFileSuccess() {
                @Override
                public void onUploadFileSuccess() {
                    try {
                        ChatUtil.getInstance().sendPhoto(getActivity(), conversation, uri, null, uploadFileChatEntities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            return null;
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
        return null;
    }

    /**
     * CAMERA and RECORD_AUDIO are both required, even for a still photo. If either is missing and
     * no rationale applies to either, both are requested with code 10001; otherwise the
     * explanation dialog names the permissions that have a rationale.
     */
    private void takePictureOrVideo(boolean isImage) {
        try {
            if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.CAMERA) && (ContextCommon.isHavePermission(getActivity(), Manifest.permission.RECORD_AUDIO))) {
                if (isImage) {
                    imageCapture();
                } else {
                    videoCapture();
                }

            } else {
                boolean rShowMicro = ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
                boolean rShowCamera = ContextCommon.isShouldShowCustomDialogPermission(getActivity(), Manifest.permission.CAMERA);

                if (!rShowMicro && !rShowCamera) {
                    ContextCommon.requestPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 10001);
                } else {
                    StringBuilder builder = new StringBuilder();
                    if (rShowCamera) {
                        builder.append(getString(R.string.permission_camera));
                        builder.append(", ");
                    }
                    if (rShowMicro) {
                        builder.append(getString(R.string.permission_micro));
                        builder.append(", ");
                    }
                    // Each name is added with a trailing ", " and the last two characters are cut;
                    // e.g. names X and Y give "X, Y". At least one flag is true in this branch, so
                    // the builder is never empty.
                    String permission = builder.substring(0, builder.length() - 2);
                    DialogPermission.newInstance(getActivity(), permission).show(getParentFragmentManager());
                }
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Builds the output file, passes its Uri under the app's .provider FileProvider authority as
     * EXTRA_OUTPUT, and grants the camera app read and write access: by flags on API 21 and later,
     * by flags plus ClipData on 16 to 20, and by explicit grants to each matching activity below
     * that.
     */
    private void videoCapture() {
        try {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The name follows VID_yyyyMMdd_HHmmss_.mp4 with one-second resolution, so two
            // captures in the same second get the same name.
            final String FILE_NAME = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_.mp4";
            final String FILE_TYPE = "video/mp4";
            mediaFile = FileUtils.getFilePath(FILE_NAME, getActivity().getApplicationContext(), FILE_TYPE);

            Uri outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", mediaFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                captureIntent.setClipData(ClipData.newUri(getActivity().getContentResolver(), "a Video", outputFileUri));
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getActivity().grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            // Launches only when some activity handles the capture intent and a file exists;
            // otherwise nothing starts and mediaFile keeps the new path.
            if (captureIntent.resolveActivity(getActivity().getApplicationContext().getPackageManager()) != null) {
                if (mediaFile != null) {
                    // An EXTRA_VIDEO_QUALITY of 0 asks the camera for low quality.
                    captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    startActivityForResult(captureIntent, REQUEST_CODE_VIDEO);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the first two avatars in participant order, counting every participant. A participant
     * without avatarUrl goes through getNameOrAvatarFromDB, which reads the same field. The loop
     * stops once avatar2 is non-empty; e.g. avatars [a, "", c] give avatar1 a and avatar2 c.
     */
    private void setAvatarForGroup(Conversation conversation, String myUserId) {
        try {
            String avatar1 = "";
            String avatar2 = "";
            for (User user : conversation.getParticipants()) {
                if (com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                    if (com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(avatar1)) {
                        avatar1 = getNameOrAvatarFromDB(user.getUserId(), false);
                    } else {
                        avatar2 = getNameOrAvatarFromDB(user.getUserId(), false);
                    }
                } else {
                    if (com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(avatar1)) {
                        avatar1 = user.getAvatarUrl();
                    } else {
                        avatar2 = user.getAvatarUrl();
                    }
                }
                if (!com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(avatar2)) {
                    break;
                }
            }
            // lệnh set ảnh dùng Glide
            Glide.with(getActivity()).load(avatar1).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar1);
            // An empty or null avatar2, as with a single participant, shows default_avatar.
            Glide.with(getActivity()).load(avatar2).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar2);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    private String getAvatar(Conversation conversation, String myUserId) {
        String avatar = "";
        try {
            for (User user : conversation.getParticipants()) {
                if (user.getUserId().equalsIgnoreCase(myUserId)) continue;
                if (com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                    avatar = getNameOrAvatarFromDB(user.getUserId(), false);
                } else {
                    avatar = user.getAvatarUrl();
                }
                break;
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

        return avatar;
    }

    /**
     * Joins the names of every participant other than the local user, each followed by ", ", then
     * cuts the last two characters; e.g. members A and B give "A, B". With no other participant
     * the cut throws and "" is returned.
     */
    private String getNameGroup() {
        String name = "";
        try {
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            String myUserId = com.cyretro.amis.screen.chat.common.MISACommon.encryptMD5(companyCode + MISACache.getInstance().getString("UserID"));
            StringBuilder builder = new StringBuilder();
            for (User user : conversation.getParticipants()) {
                if (!user.getUserId().equalsIgnoreCase(myUserId)) {
                    if (com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(user.getName())) {
                        builder.append(getNameFromDB(user.getUserId()));
                        builder.append(", ");
                    } else {
                        builder.append(user.getName());
                        builder.append(", ");
                    }

                }
            }
            name = builder.substring(0, builder.length() - 2);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

        return name;
    }

    private String getNameFromDB(String userId) {
        String name = "";
        try {
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            for (EmployeeEntity employeeEntity : new ArrayList<EmployeeEntity>()) {
                String userIdMD5 = com.cyretro.amis.screen.chat.common.MISACommon.encryptMD5(companyCode + employeeEntity.EmployeeID);
                if (userIdMD5.equalsIgnoreCase(userId)) {
                    name = employeeEntity.FullName;
                    break;
                }
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

        return name;
    }

    /**
     * Finds a participant of the held conversation by id, ignoring case, and returns its name or
     * avatarUrl by isName; returns "" when none matches, or null when the field itself is null.
     */
    private String getNameOrAvatarFromDB(String userId, boolean isName) {
        String name = "";
        try {
            for (User user : conversation.getParticipants()) {
                if (user.getUserId().equalsIgnoreCase(userId)) {
                    if (isName) {
                        name = user.getName();
                    } else {
                        name = user.getAvatarUrl();
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

        return name;
    }

    /**
     * Creates the progress dialog once and reuses it afterwards; it is cancelable, so the user can
     * dismiss it while the work continues.
     */
    private void showDialogLoading() {
        if (getActivity() != null) {
            if (mDialog == null) {
                mDialog = MISACommon.INSTANCE.showProgressDialog(getActivity());
                mDialog.setCancelable(true);
            }
            mDialog.show();
        }
    }

    /**
     * Does nothing before the first showDialogLoading.
     */
    private void hideDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Reverses hideMultimedia: hides btnOpenAction, shows the media and camera buttons, and picks
     * the open or close button from the row's state.
     */
    public void showMultimedia() {
        try {
            btnOpenAction.setVisibility(View.GONE);
            showOrHideCloseMore();
            btnSendMultimedia.setVisibility(View.VISIBLE);
            btnTakePicture.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }


    /**
     * Hides the settings icon and loads sticker categories from the cache key. With a cached value
     * it mirrors them into the application-wide list and builds the panel at once; with none it
     * fetches them, and the panel is built on success.
     */
    private void createEmotion() {
        try {
            ivStickSetting.setVisibility(View.GONE);
            listMisaSticker = new ArrayList<>();
            String listMisa = MISACache.getInstance().getString("KEY_CACHE_LIST_MISA_STICKER", "");
            Type listSticker = new TypeToken<ArrayList<StickerCategoryEntity>>() {
            }.getType();
            if (com.cyretro.amis.screen.chat.common.MISACommon.isNullOrEmpty(listMisa)) {
                callServiceGetListMisaSticker();
            } else {
                listMisaSticker = new Gson().fromJson(listMisa, listSticker);
                // The application list is replaced in place, and only when it exists.
                if (AMISApplication.Companion.getListMisaSticker() != null) {
                    AMISApplication.Companion.getListMisaSticker().clear();
                    AMISApplication.Companion.getListMisaSticker().addAll(listMisaSticker);
                }
                enablePopUpView();
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    /**
     * On success puts an empty st_recent category in front of the server list, seeds the
     * application list only if it is empty, caches the result and builds the panel. Errors and
     * reload requests are ignored, leaving the pager without an adapter.
     */
    private void callServiceGetListMisaSticker() {
        try {
            MISAService.getListSticker(new MISAService.OnResponse() {
                @Override
                public <T> void onResponse(T data) {
                    try {
                        StickerResult result = (StickerResult) data;
                        if (result.isSuccess()) {
                            StickerCategoryEntity entity = new StickerCategoryEntity();
                            entity.setName("st_recent");
                            entity.setListSticker(new ArrayList<>());
                            listMisaSticker.add(entity);
                            listMisaSticker.addAll(result.getData());
                            if (CollectionUtils.isEmpty(AMISApplication.Companion.getListMisaSticker()))
                                AMISApplication.Companion.getListMisaSticker().addAll(listMisaSticker);
                            MISACache.getInstance().putString("KEY_CACHE_LIST_MISA_STICKER", ContextCommon.convertJsonToString(listMisaSticker));
                            enablePopUpView();
                        }
                    } catch (Exception ex) {
                        com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onCallReload() {

                }
            });
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Sets the pager adapter, links the tabs to it and gives each tab a custom view; a null view
     * leaves that tab's default look.
     */
    private void enablePopUpView() {
        try {
            misaStickerPagerAdapter = new MisaStickerPagerAdapter(getActivity(), stickerClickListener, listMisaSticker);
            viewPaperEmotion.setAdapter(misaStickerPagerAdapter);
            tabIcon.setupWithViewPager(viewPaperEmotion);
            for (int a = 0; a < listMisaSticker.size(); a++) {
                View tab = createTabItemMisaSticker(listMisaSticker.get(a));
                if (tab != null) {
                    tabIcon.getTabAt(a).setCustomView(tab);
                }
            }
            tabIcon.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab taps move the pager to the same position.
                    viewPaperEmotion.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            viewPaperEmotion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every page change is saved, so the next opening can restore it.
                    MISACache.getInstance().putInt(Constants.ITEM_SELECTED, position);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Defaults to 1, the tab after st_recent, when nothing was saved. A saved position
            // past the last tab makes getTabAt return null and requireNonNull throw, caught below.
            int position = MISACache.getInstance().getInt(Constants.ITEM_SELECTED, 1);
            // isMisa users start on the recent tab when it holds stickers, otherwise on tab 1; the
            // saved position is not used for them.
            if (isMisa) {
                if (listMisaSticker.get(0).getName().equalsIgnoreCase("st_recent") && !listMisaSticker.get(0).getListSticker().isEmpty()) {
                    Objects.requireNonNull(tabIcon.getTabAt(0)).select();
                } else {
                    Objects.requireNonNull(tabIcon.getTabAt(1)).select();
                }
            } else {
                Objects.requireNonNull(tabIcon.getTabAt(position)).select();
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    private View createTabItem(EmotionCategory emotionCategory) {
        try {
            RelativeLayout tab = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_emotion_tab_layout, null);
            ImageView imgIcon = tab.findViewById(vn.com.cyretro.ml.amis.R.id.ivEmotion);
            ImageView ivDownloadEmotion = tab.findViewById(R.id.ivDownloadEmotion);
            if (emotionCategory != null) {
                EmotionCommon.setEmotionIconCategory(getActivity(), emotionCategory.getThumbnailURL(), imgIcon);
                if (emotionCategory.isDownloaded()) {
                    ivDownloadEmotion.setVisibility(View.GONE);
                } else {
                    ivDownloadEmotion.setVisibility(View.VISIBLE);
                }
            } else {
                imgIcon.setImageResource(R.drawable.ic_sticker_history);
                ivDownloadEmotion.setVisibility(View.GONE);
            }
            return tab;
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
            return null;
        }
    }

    /**
     * Inflates a tab whose icon is the category's first sticker, with a download marker shown
     * unless isStickerDownloaded is true. st_recent or a null category gets a fixed recent icon
     * and no marker. An empty sticker list throws on get(0), so null is returned and the tab keeps
     * its default look.
     */
    private View createTabItemMisaSticker(StickerCategoryEntity categoryEntity) {
        try {
            RelativeLayout tab = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_emotion_tab_layout, null);
            ImageView imgIcon = tab.findViewById(vn.com.cyretro.ml.amis.R.id.ivEmotion);
            ImageView ivDownloadEmotion = tab.findViewById(R.id.ivDownloadEmotion);
            if (categoryEntity != null && !categoryEntity.getName().equalsIgnoreCase("st_recent")) {
                String imageLink = com.cyretro.amis.screen.chat.common.MISACommon.getFullLinkSticker(categoryEntity.getName(), categoryEntity.getListSticker().get(0));
                Glide.with(getActivity()).load(imageLink).into(imgIcon);
                if (isStickerDownloaded(categoryEntity)) {
                    ivDownloadEmotion.setVisibility(View.GONE);
                } else {
                    ivDownloadEmotion.setVisibility(View.VISIBLE);
                }
            } else {
                imgIcon.setImageResource(R.drawable.ic_emoji_recent);
                ivDownloadEmotion.setVisibility(View.GONE);
            }
            return tab;
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
        return null;
    }

    /**
     * With storage permission, true when the AMISSticker folder for the category on external
     * storage holds at least as many files as the category lists; e.g. 12 files for 12 stickers is
     * true, 11 is false. A missing root folder is created and false returned.
     */
    private boolean isStickerDownloaded(StickerCategoryEntity item) {
        try {
            if (ContextCommon.isHavePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AMISSticker");
                if (!mFile.exists()) {
                    mFile.mkdir();
                } else {
                    mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "AMISSticker" + "/" + item.getName());
                    if (mFile.exists()) {
                        File[] mListFile = mFile.listFiles();
                        return mListFile.length >= item.getListSticker().size();
                    }
                }
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

        return false;
    }

    /**
     * Shows one image from getLinkImagePreview in a full-screen viewer with an overlay; cancel
     * dismisses the viewer, and download calls viewFileRemote with an empty token, which makes
     * startDownload use the same preview link.
     */
    private void displayImage(Context context, String fileName) {
        try {
            List<String> images = new ArrayList<>();
            images.add(com.cyretro.amis.screen.chat.common.MISACommon.getLinkImagePreview(fileName));
            OverlayPreview overlayView = new OverlayPreview(context);
            overlayView.setShowBottom();
            GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(getResources());
            ImageViewer viewer = new ImageViewer.Builder<>(context, images)
                    .setOverlayView(overlayView)
                    .setCustomDraweeHierarchyBuilder(builder)
                    .hideStatusBar(false)
                    .setStartPosition(0)
                    .show();
            overlayView.setOnClickCancel(viewer::onDismiss);
            overlayView.setDownloadConsumer(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    viewFileRemote(fileName, "");
                    return null;
                }
            });

        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }

    }

    /**
     * Downloads the file into the app's root directory through startDownload; an empty token
     * selects the preview link.
     */
    private void viewFileRemote(String fileName, String token) {
        try {
            if (getActivity() != null) {
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDownload(token, fileName);
                } else {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            1000
                    );
                    startDownload(token, fileName);
                }
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Builds the URL from the token, or the preview link when it is empty, and refuses a fileName
     * whose canonical path falls outside rootDir. It sends the decrypted COOKIE value as
     * x-sessionid, opens the finished file through a viewing intent, and hides the dialog on both
     * completion and error.
     */
    private void startDownload(String token, String fileName) {
        try {
            if (getContext() != null) {
                String urlDirect;
                if (token.isEmpty())
                    urlDirect = com.cyretro.amis.screen.chat.common.MISACommon.getLinkImagePreview(fileName);
                else
                    urlDirect = ServiceRetrofit.INSTANCE.getBaseUrl() + "/APIS/MessengerAPI/api/Download/" + token;
                String rootDir = MISACommon.INSTANCE.getRootDirPath(getContext());
                String rootCanonical = new File(rootDir).getCanonicalPath();
                // The separator stops sibling folders from passing the prefix test; e.g. with root
                // /a/b, /a/b/f.pdf passes, while /a/b2/f.pdf and ../f.pdf resolved to /a/f.pdf
                // return without downloading.
                if (!new File(rootDir, fileName).getCanonicalPath().startsWith(rootCanonical + File.separator)) {
                    return;
                }
                PRDownloader.download(urlDirect, rootDir, fileName).setHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE")).build()
                        .setOnStartOrResumeListener(this::onDownloadStart)
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                hideDialog();
                                if (getContext() != null) {
                                    // The path is rebuilt from getRootDirPath, the same directory
                                    // the download wrote into.
                                    File file = new File(MISACommon.INSTANCE.getRootDirPath(getContext()) + "/" + fileName);
                                    final Intent docByteArrayIntent = MISACommon.INSTANCE.getIntentViewFile(getContext(), file);
                                    startActivity(docByteArrayIntent);
                                }
                            }

                            @Override
                            public void onError(com.downloader.Error error) {
                                hideDialog();
                            }
                        });
            }
        } catch (Exception ex) {
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(ex);
        }
    }

    /**
     * Bound as the start-or-resume listener, so the dialog also shows again when a download
     * resumes.
     */
    private void onDownloadStart() {
        showDialogLoading();
    }

    /**
     * Implemented by the host; onDelete fires from groupInfoCallback when the user leaves the
     * group.
     */
    public interface ConversationListener {
        void onDelete(Conversation conversation);
    }

    /**
     * Continuation run after both the upload and saveListFile succeed; it may throw, and
     * saveListFile catches and prints anything it throws.
     */
    public interface UploadFileSuccess {
        void onUploadFileSuccess() throws Exception;
    }
}
