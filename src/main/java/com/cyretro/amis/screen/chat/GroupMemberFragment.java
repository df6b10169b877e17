/*
 * Shows the participants of a chat conversation in a searchable list, and lets the user add
 * members or remove one. The conversation comes in through newInstance. initView binds the views,
 * builds the adapter, sorts participants by role, registers a local broadcast receiver and then
 * asks the backend for display names and avatars. Conversation-updated broadcasts replace the held
 * conversation, re-sort it and fetch those details again. Adding goes through ChooseMemberActivity
 * and its result. Removing goes through a bottom sheet, then a confirm dialog, then the
 * conversation's removeParticipants call while a progress dialog is shown.
 */
package com.cyretro.amis.screen.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.amis.data.response.base.BaseAppResponse;
import com.cyretro.amis.screen.chat.adapter.GroupMemberAdapter;
import com.cyretro.amis.screen.chat.base.BaseFragment;
import com.cyretro.amis.screen.chat.bottomsheet.MoreMemberBottomSheet;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.entity.ParamUserListStringee;
import com.cyretro.amis.screen.chat.entity.StringeeBodyEntity;
import com.cyretro.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.amis.screen.chat.util.ChatUtil;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;
import com.cyretro.amis.services.ServiceRetrofit;
import com.stringee.exception.StringeeError;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.User;
import com.stringee.messaging.listeners.CallbackListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.ml.amis.R;

public class GroupMemberFragment extends BaseFragment {

    /**
     * Request code for ChooseMemberActivity, checked in onActivityResult so that only that
     * activity's result is parsed as new members.
     */
    public static final int REQUEST_CODE_ADD_MEMBER = 1001;

    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.edSearch)
    public EditText edSearch;
    @BindView(R.id.rcvData)
    public RecyclerView rcvData;
    @BindView(R.id.ivAdd)
    public ImageView ivAdd;
    @BindView(R.id.ivClear)
    public AppCompatImageView ivClear;

    private GroupMemberAdapter adapter;

    /**
     * Set by newInstance and swapped by onUpdateConversation when a matching update arrives; every
     * list, search and add/remove path reads participants from here.
     */
    private Conversation conversation;

    private String myUserID;

    /**
     * Created only when the user confirms a deletion, and dismissed from the remove callbacks.
     */
    private ProgressHUD progressHUD;

    /**
     * Handles row events from the adapter: a tap on a member or a delete request for a member.
     */
    private GroupMemberAdapter.ItemListener itemListener = new GroupMemberAdapter.ItemListener() {
        @Override
        public void onClick(EmployeeEntity user) {
            try {
                // The boolean result is discarded, so a tap only runs the permission check and
                // whatever toast it shows.
                ContextCommon.isHaveContactPermissionWithToast(getActivity(), user.EmployeeID);
            } catch (Exception exception) {
                MISACommon.handleException(exception);
            }
        }

        @Override
        public void onDelete(User user) {
            try {
                // The sheet is shown only while a fragment manager exists. Its callback opens the
                // confirm dialog and returns null to satisfy the callback's return type.
                if (getFragmentManager() != null)
                    new MoreMemberBottomSheet(() -> {
                        showDialogConfirm(user);
                        return null;
                    })
                            .show(getFragmentManager(), MoreMemberBottomSheet.class.getSimpleName());
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getFragmentManager().popBackStack();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    /**
     * Opens member selection, passing the employee IDs of everyone already in the conversation.
     */
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (ContextCommon.isHaveContactPermissionWithToast(getActivity(), "")) {
                    ArrayList<String> listUserID = new ArrayList<>();
                    for (User user : conversation.getParticipants()) {
                        // Participants whose ID maps to no known employee give null and are left
                        // out of the list.
                        String userId = getEmployeeID(user);
                        if (!MISACommon.isNullOrEmpty(userId)) listUserID.add(userId);
                    }
                    Intent intent = new Intent(getActivity(), ChooseMemberActivity.class);
                    intent.putStringArrayListExtra("CURRENT_MEMBER_ID", listUserID);
                    intent.putExtra("IS_ADD_NEW_MEM", true);
                    // Started for a result, so the chosen members come back to onActivityResult
                    // under REQUEST_CODE_ADD_MEMBER.
                    startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
                }
            } catch (Exception exception) {
                MISACommon.handleException(exception);
            }
        }
    };

    public Unbinder unbinder;

    private void initListener() {
        try {
            ivBack.setOnClickListener(backListener);
            ivAdd.setOnClickListener(addListener);
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged, which hides this icon and
                    // schedules a search with empty text that restores the full participant list.
                    edSearch.setText("");
                }
            });
            edSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon is visible only while the search box has text.
                    ivClear.setVisibility(StringUtils.isNotEmpty(s.toString()) ? View.VISIBLE : View.GONE);
                    processSearch(s);
                }
            });
        } catch (Exception exception) {
            MISACommon.handleException(exception);
        }
    }

    /**
     * The conversation is stored straight on the instance, so it must be passed in before initView
     * runs.
     */
    public static GroupMemberFragment newInstance(Conversation conversation) {
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.conversation = conversation;
        return fragment;
    }

    /**
     * Comparator.comparing comes from the Java 8 API, hence the API level N requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        try {
            // Sorts the conversation's own participant list in place, ascending by the role's
            // value; a participant with no role sorts as MEMBER.
            Collections.sort(conversation.getParticipants(), Comparator.comparing(o -> (o.role == null ? User.Role.MEMBER : o.role).getValue()));
            // Gives the adapter the full list, so calling this again, as onUpdateConversation
            // does, replaces any filtered search result.
            adapter.setData(conversation.getParticipants());
            rcvData.setAdapter(adapter);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Maps a conversation user back to an employee ID. It returns the EmployeeID of the first
     * employee in ChatActivity.listAllEmployee whose MISACommon.encryptMD5 value for the cached
     * company code plus that EmployeeID equals the user ID, ignoring case. It returns null when
     * nothing matches or an exception occurs.
     */
    private String getEmployeeID(User user) {
        try {
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            for (EmployeeEntity employeeEntity : ChatActivity.listAllEmployee) {
                if (user.getUserId().equalsIgnoreCase(MISACommon.encryptMD5(companyCode + employeeEntity.EmployeeID)))
                    return employeeEntity.EmployeeID;
            }
        } catch (Exception exception) {
            MISACommon.handleException(exception);
        }
        return null;
    }

    /**
     * Sends every participant's user ID to the backend and fills in names and avatars from the
     * reply. Errors are ignored, so on failure the rows keep whatever name and avatar they had.
     */
    private void getListStringeeID() {
        try {
            ArrayList<String> listUserId = new ArrayList<>();
            for (User user : conversation.getParticipants()) {
                listUserId.add(user.getUserId());
            }
            ServiceRetrofit.INSTANCE.newInstance().getListStringeeID(new ParamUserListStringee(listUserId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseAppResponse<ArrayList<UserChatInfoEntity>>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull BaseAppResponse<ArrayList<UserChatInfoEntity>> response) {
                            // Nothing changes unless the call succeeded and returned at least one
                            // entry.
                            if (response.getSuccess()) {
                                if (CollectionUtils.isNotEmpty(response.getData())) {
                                    // Walks the adapter's current list, which is the filtered list
                                    // while a search is active, so only shown users get updated
                                    // here.
                                    for (User user : adapter.getData()) {
                                        for (UserChatInfoEntity userChatInfoEntity : response.getData()) {
                                            // A missing StringeeUserID is compared as an empty
                                            // string, so it never matches a non-empty user ID. The
                                            // inner break stops at the first matching entry for
                                            // each user.
                                            String uuub = userChatInfoEntity.getStringeeUserID() == null ? "" : userChatInfoEntity.getStringeeUserID();
                                            if (uuub.equalsIgnoreCase(user.getUserId())) {
                                                user.setAvatarUrl(userChatInfoEntity.getAvatarUrl());
                                                user.setName(userChatInfoEntity.getDisplayName());
                                                break;
                                            }
                                        }
                                    }
                                    // Sorts again with the same role ordering as initData, after
                                    // the names have been applied.
                                    Collections.sort(adapter.getData(), new Comparator<User>() {
                                        @Override
                                        public int compare(User o1, User o2) {
                                            return (o1.role == null ? User.Role.MEMBER : o1.role).getValue()
                                                    .compareTo((o2.role == null ? User.Role.MEMBER : o2.role).getValue());
                                        }
                                    });
                                    // Refreshes only while the fragment is still attached to an
                                    // activity.
                                    if (getActivity() != null)
                                        getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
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
        } catch (Exception exception) {
            MISACommon.handleException(exception);
        }
    }

    /**
     * Builds an accent-free, lower-case search key. It splits letters from their diacritics with
     * NFD, strips the marks, lower-cases, turns spaces into hyphens and maps đ to d. For example
     * "Đặng Văn" becomes "đặng văn" without marks, that is "đang van", then "đang-van", then
     * "dang-van". Đ has no NFD decomposition, which is why it needs its own replace after
     * lower-casing. A null input throws inside normalize, the exception is handled, and the result
     * is an empty string.
     */
    private String deAccent(String str) {
        String stringResult = "";
        try {
            /// Elimina todos los caracteres combinados
            /// Remove all combined characters
            String strTemp = Normalizer.normalize(str, Normalizer.Form.NFD);
            Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
            stringResult = pattern.matcher(strTemp).replaceAll("").toLowerCase().replace(" ", "-").replace("đ", "d");
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return stringResult;
    }

    /**
     * Filters participants by name after a 500 ms delay. Each text change posts its own runnable,
     * and each one reads the text at run time, not at the moment it was posted.
     */
    private void processSearch(Editable s) {
        try {
            List<User> listDataTemp = new ArrayList<>();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(s.toString())) {
                        for (User userEntity : conversation.getParticipants()) {
                            String deAccentNameResident = deAccent(userEntity.getName());
                            // The query goes through the same deAccent transform as the names, so
                            // spaces and accents line up on both sides. For example, a search for
                            // "van" matches "dang-van".
                            String deAccentRoom = deAccent(s.toString().toLowerCase());
                            boolean isContainsResident = deAccentNameResident.contains(deAccentRoom);
                            if (isContainsResident) {
                                listDataTemp.add(userEntity);
                            }
                        }
                        // Matches are collected into a fresh list, so the conversation's
                        // participant list is never narrowed by a search.
                        adapter.setData(listDataTemp);
                    } else adapter.setData(conversation.getParticipants());
                    adapter.notifyDataSetChanged();
                }
            }, 500);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public String getTAG() {
        return GroupMemberFragment.class.getSimpleName();
    }

    /**
     * Setup order matters. The views must be bound before the adapter and listeners use them, the
     * adapter must exist before initData fills it, and getListStringeeID updates the adapter's
     * data, so it runs after initData.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void initView(View rootView) {
        try {
            unbinder = ButterKnife.bind(this, rootView);
            rcvData.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Passes the conversation's creator to the adapter together with the row listener.
            adapter = new GroupMemberAdapter(getActivity(), conversation.getCreator(), itemListener);
            initListener();
            initData();
            registerBroadcast();
            getListStringeeID();
        } catch (Exception exception) {
            MISACommon.handleException(exception);
        }
    }

    @Override
    public int getLayout() {
        return com.cyretro.amis.R.layout.fragment_group_member;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the add-member request is handled; a cancelled pick
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_MEMBER) {
                try {
                    String myJson = data.getStringExtra("data");
                    // A TypeToken keeps the generic List<EmployeeEntity> type through erasure so
                    // Gson can build EmployeeEntity items.
                    Type listType = new TypeToken<List<EmployeeEntity>>() {
                    }.getType();
                    List<EmployeeEntity> listData = new Gson().fromJson(myJson, listType);
                    ArrayList<StringeeBodyEntity> dataFinal = new ArrayList<>();
                    // A null or empty selection adds nobody and skips processAddMember.
                    if (CollectionUtils.isNotEmpty(listData)) {
                        for (EmployeeEntity employeeEntity : listData) {
                            String stringeeUserID = employeeEntity.StringeeUserID;
                            // The avatar link is built from the chosen employee's Stringee user ID
                            // and avatar token.
                            String linkAvatar = com.cyretro.amis.common.MISACommon.INSTANCE.getLinkAvatarChat(stringeeUserID, employeeEntity.AvatarToken);
                            dataFinal.add(new StringeeBodyEntity(employeeEntity.EmployeeID, stringeeUserID, employeeEntity.FullName, linkAvatar));
                        }
                        processAddMember(dataFinal);
                    }
                } catch (Exception exception) {
                    MISACommon.handleException(exception);
                }
            }
        }
    }

    /**
     * Turns the chosen entries into conversation users, each with the MEMBER role, and adds them
     * all in one call through the shared chat client. The success callback does nothing here; the
     * list is refreshed only when an updated-conversation broadcast arrives.
     */
    private void processAddMember(ArrayList<StringeeBodyEntity> listData) {
        try {
            ArrayList<User> listParticipant = new ArrayList<>();
            for (StringeeBodyEntity data : listData) {
                User user = new User(data.getUser_id());
                user.setName(data.getDisplay_name());
                user.setAvatarUrl(data.getAvatar_url());
                user.setRole(User.Role.MEMBER);
                listParticipant.add(user);
            }
            conversation.addParticipants(ChatUtil.getInstance().client, listParticipant, new CallbackListener<List<User>>() {
                @Override
                public void onSuccess(List<User> list) {
                }
            });
        } catch (Exception exception) {
            progressHUD.dismiss();
            MISACommon.handleException(exception);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Binds the views in the created view here as well as in initView. unbinder keeps the
            // latest binding, which onDestroyView releases.
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    /**
     * Left empty, so the fragment does nothing on back; the back arrow uses backListener instead.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // LocalBroadcastManager is a per-application singleton, so this context reaches the
            // same instance the receiver was registered with through the activity.
            if (getContext() != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(conversationReceiver);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Listens for both conversation-added and conversation-updated actions, but the receiver acts
     * only on updates.
     */
    private void registerBroadcast() {
        try {
            IntentFilter filterAdd = new IntentFilter(StringeeNotifyEnum.CONVERSATION_ADDED.getValue());
            filterAdd.addAction(StringeeNotifyEnum.CONVERSATION_UPDATED.getValue());
            if (getActivity() != null) {
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(conversationReceiver, filterAdd);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    private BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                if (StringeeNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                    // The updated conversation arrives as a Serializable extra named
                    // "conversation"; if it is missing, the broadcast is ignored.
                    Conversation conversationTemp = (Conversation) intent.getExtras().getSerializable("conversation");
                    if (conversationTemp != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.N)
                            @Override
                            public void run() {
                                try {
                                    if (StringeeNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        // The member details are fetched again after the swap
                                        // because the new conversation object's users replace the
                                        // ones whose names and avatars were filled in earlier.
                                        onUpdateConversation(conversationTemp);
                                        getListStringeeID();
                                    }
                                } catch (Exception exception) {
                                    MISACommon.handleException(exception);
                                }
                            }

                        });
                }
            } catch (Exception exception) {
                MISACommon.handleException(exception);
            }
        }
    };

    /**
     * Applies an update only when its ID equals the current conversation's ID, ignoring case. It
     * then rebuilds the sorted, unfiltered list from the new object.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onUpdateConversation(Conversation conversation) {
        try {
            if (conversation.getId().equalsIgnoreCase(this.conversation.getId())) {
                this.conversation = conversation;
                initData();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The progress dialog is created only when the user confirms, right before the removal
     * request, so the remove callbacks have it to dismiss.
     */
    private void showDialogConfirm(User user) {
        try {
            DialogConfirm dialogConfirm = DialogConfirm.Companion.newInstance(getString(com.cyretro.amis.R.string.title_delete_member_chat),
                    getString(com.cyretro.amis.R.string.delete_member_chat),
                    getString(com.cyretro.amis.R.string.delete),
                    () -> {
                        progressHUD = MISACommon.createProgressDialog(getActivity());
                        processDeleteMember(user);
                        return null;
                    }, false);
            dialogConfirm.show(getParentFragmentManager());
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Removes the single chosen user through the shared chat client. Both success and error close
     * the progress dialog on the UI thread, and only while an activity is attached. The list
     * itself is left to the update broadcast.
     */
    private void processDeleteMember(User user) {
        try {
            ArrayList<User> users = new ArrayList<>();
            users.add(user);
            conversation.removeParticipants(ChatUtil.getInstance().client, users, new CallbackListener<List<User>>() {
                @Override
                public void onError(StringeeError error) {
                    super.onError(error);
                    if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           progressHUD.dismiss();
                        }
                    });
                }

                @Override
                public void onSuccess(List<User> users) {
                    if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressHUD.dismiss();
                        }
                    });
                }
            });
        } catch (Exception exception) {
            MISACommon.handleException(exception);
        }

    }

    /**
     * Callback with one method, onOutGroup, for leaving a group.
     */
    public interface GroupInfoListener {
        void onOutGroup();
    }
}
