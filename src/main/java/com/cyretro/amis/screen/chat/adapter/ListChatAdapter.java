package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.cyretro.amis.R;
import com.cyretro.amis.common.DateTimeUtil;
import com.cyretro.amis.screen.chat.ChatActivity;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.ETypeNotificationConversation;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.entity.NotificationConversationEntity;
import com.cyretro.amis.screen.chat.entity.UserChatEntity;
import com.cyretro.amis.screen.chat.util.Config;
import com.cyretro.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.services.ServiceRetrofit;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.User;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Adapter recycleView to show Conversation
 */

public class ListChatAdapter extends AbstractListAdapter<Conversation, ListChatAdapter.ViewHolder> {

    //region variable
    private ItemListener mItemListener;
    //endregion

    public ListChatAdapter(Context context, ItemListener mItemListener) {
        super(context);
        this.mItemListener = mItemListener;
    }

    /**
     * onClickItem is fired from lnInfo and onDeleteItem from lnDelete. Both take the conversation
     * found at the position stored in the view's tag.
     */
    public interface ItemListener {
        void onDeleteItem(Conversation conversation);

        void onClickItem(Conversation conversation);
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.item_chat_list, parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private SwipeLayout swipeLayout;
        private LinearLayout lnInfo;

        private LinearLayout lnDelete;
        private RelativeLayout rlAvatarGroup;
        private ImageView ivAvatar1;
        private ImageView ivAvatar2;
        private AppCompatTextView tvTime;
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvLastMessage;
        private View viewHasUnRead;
        public String displayName = "";


        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MISACommon.disableView(view);
                // The tag holds the adapter position from the last successful bind, and the item
                // is looked up again at click time.
                int id = (int) view.getTag();
                Conversation conversation = getData().get(id);
                if (conversation != null && mItemListener != null) {
                    mItemListener.onClickItem(conversation);
                }
            }
        };

        private View.OnClickListener deleteItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);

                    int id = (int) view.getTag();
                    Conversation conversation = mData.get(id);
                    if (conversation != null && mItemListener != null) {
                        mItemListener.onDeleteItem(conversation);
                    }
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };


        public ViewHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
            swipeLayout = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.swipe_layout);
            lnInfo = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.lnInfo);
            lnDelete = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.lnDelete);

            rlAvatarGroup = contentView.findViewById(R.id.rlAvatarGroup);
            ivAvatar1 = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar1);
            ivAvatar2 = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar2);
            tvTime = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvTime);
            ivAvatar = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
            tvName = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);
            tvLastMessage = contentView.findViewById(R.id.tvLastMessage);
            viewHasUnRead = contentView.findViewById(R.id.viewHasUnRead);

            lnInfo.setOnClickListener(chooseItemListener);
            lnDelete.setOnClickListener(deleteItemListener);
        }


        public void bind(Conversation conversation, int position) {
            try {
                String companyCode = MISACache.getInstance().getString("CompanyCode");
                String userId = MISACache.getInstance().getString("UserID");
                // In a group, participant ids are compared with the MD5 of company code plus user
                // id. One-to-one rows instead compare against the cached Stringee user id.
                String hashUserId = MISACommon.encryptMD5(companyCode + userId);
                if (conversation.isGroup()) {   // cuộc trò chuyện nhóm // is a group conversation
                    rlAvatarGroup.setVisibility(View.VISIBLE);
                    ivAvatar.setVisibility(View.GONE);

                    setAvatarForGroup(conversation, hashUserId);

                    setNameForGroup(conversation, hashUserId);


                } else {    // cuộc trò chuyện 1-1 // is a one-one conversation
                    rlAvatarGroup.setVisibility(View.GONE);
                    ivAvatar.setVisibility(View.VISIBLE);

                    // In a one-to-one chat, the first participant that is not the current Stringee
                    // user supplies both the avatar and the name. The loop stops there.
                    UserChatEntity userChatEntity = com.cyretro.amis.common.MISACommon.INSTANCE.convertJsonToObject(MISACache.getInstance().getString("KEY_CACHE_USER_CHAT"), UserChatEntity.class);
                    for (User user : conversation.getParticipants()) {
                        if (!user.getUserId().equalsIgnoreCase(userChatEntity.getStringeeUserID())) {
                            // A URL without "https:" is treated as relative and gets the base URL
                            // prefixed. The group avatar check tests "https" without the colon.
                            Glide.with(context)
                                    .load(user.avatarUrl.contains("https:") ? user.avatarUrl : ServiceRetrofit.INSTANCE.getBaseUrl() + user.avatarUrl)
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ivAvatar);
                            tvName.setText(user.getName());
                            break;
                        }
                    }
                }
                // The "you" label is only a fallback. getLastMessage replaces it whenever it finds
                // the sender among the participants.
                if (conversation.getLastMessage(context) != null) {
                    tvLastMessage.setText(getLastMessage(context, conversation, userId.equalsIgnoreCase(MISACommon.getStringData(conversation.getLastMessage(context).getSenderId())) ? context.getString(R.string.you) : ""));
                } else {
                    tvLastMessage.setText(getLastMessage(context, conversation, ""));
                }
                // An unread row hides and clears the time and shows a highlighted background with
                // bold text. A read row shows a time-ago label built from h_3, read as epoch
                // milliseconds.
                if (conversation.getTotalUnread() > 0) {
                    tvTime.setVisibility(View.GONE);
                    tvTime.setText("");
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.un_read_blue_chat));
                    tvLastMessage.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
                    tvLastMessage.setTypeface(tvLastMessage.getTypeface(), Typeface.BOLD);
                } else {

                    String dateSendString = DateTimeUtil.Companion.convertDateToString(new Date(conversation.h_3), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                    tvTime.setText(DateTimeUtil.Companion.getTimeAgoLabelForStringee(context, dateSendString));
                    tvTime.setVisibility(View.VISIBLE);
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    tvLastMessage.setTextColor(ContextCompat.getColor(context, R.color.textGray));
                    tvLastMessage.setTypeface(tvLastMessage.getTypeface(), Typeface.NORMAL);
                }
                // Tags are set only after everything above succeeded. If an earlier step throws,
                // the tag from the previous bind stays.
                lnInfo.setTag(position);
                lnDelete.setTag(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * An explicit conversation name wins. Otherwise the name joins the other participants'
         * names with ", ", using the employee list when a name is empty.
         */
        private void setNameForGroup(Conversation conversation, String hashUserId) {
            try {
                if (!MISACommon.isNullOrEmpty(conversation.getName())) {
                    tvName.setText(conversation.getName());
                } else {
                    StringBuilder name = new StringBuilder();
                    for (User user : conversation.getParticipants()) {
                        if (!user.getUserId().equalsIgnoreCase(hashUserId)) {
                            if (!MISACommon.isNullOrEmpty(user.getName())) {
                                name.append(user.getName()).append(", ");
                            } else {
                                // The lookup returns "" when no employee matches, and ", " is
                                // still appended, which leaves an empty entry in the list.
                                name.append(getNameOrAvatarFromDB(user.getUserId(), true)).append(", ");
                            }
                        }
                    }
                    // This drops the trailing ", ", so "An, Binh, " becomes "An, Binh". With no
                    // other participants the builder is empty, substring throws, the catch below
                    // handles it, and tvName keeps its old text.
                    name = new StringBuilder(name.substring(0, name.length() - 2));
                    tvName.setText(name);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }


        /**
         * Takes the first two non-empty avatars in participant order, without skipping the current
         * user. Each participant's own URL is preferred, and the employee list is the fallback.
         */
        private void setAvatarForGroup(Conversation conversation, String hashUserId) {
            try {
                String avatar1 = "";
                String avatar2 = "";
                for (User user : conversation.getParticipants()) {
                    if (MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                        // If the fallback returns "", avatar1 stays empty and the next participant
                        // tries slot 1 again.
                        if (MISACommon.isNullOrEmpty(avatar1)) {
                            avatar1 = getNameOrAvatarFromDB(user.getUserId(), false);
                        } else {
                            avatar2 = getNameOrAvatarFromDB(user.getUserId(), false);
                        }
                    } else {
                        if (MISACommon.isNullOrEmpty(avatar1)) {
                            avatar1 = user.getAvatarUrl();
                        } else {
                            avatar2 = user.getAvatarUrl();
                        }
                    }

                    // Stop as soon as both slots hold an avatar.
                    if (!MISACommon.isNullOrEmpty(avatar2)) {
                        break;
                    }
                }

                // An empty slot turns into the bare base URL. The placeholder and error drawables
                // are the default avatar.
                Glide.with(context)
                        .load(avatar1.contains("https") ? avatar1 : ServiceRetrofit.INSTANCE.getBaseUrl() + avatar1)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAvatar1);


                Glide.with(context)
                        .load(avatar2.contains("https") ? avatar2 : ServiceRetrofit.INSTANCE.getBaseUrl() + avatar2)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAvatar2);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        /**
         * Linear search of ChatActivity.listAllEmployee, hashing each EmployeeID with the company
         * code to match the id. Returns "" when nothing matches or on error.
         */
        private String getNameOrAvatarFromDB(String hashUserId, boolean isName) {
            String data = "";
            try {
                String companyCode = MISACache.getInstance().getString("CompanyCode");
                for (EmployeeEntity employeeEntity : ChatActivity.listAllEmployee) {
                    String userId = MISACommon.encryptMD5(companyCode + employeeEntity.EmployeeID);
                    if (userId.equalsIgnoreCase(hashUserId)) {
                        if (isName) {
                            data = employeeEntity.FullName;
                        } else {
                            // Builds the image-handler URL for a 150 by 150 avatar, with today's
                            // date as ddMMyyyy. Glide's cache is keyed by URL, so the cached image
                            // is not reused across days.
                            data = context.getString(R.string.string_image_handler, Config.BASE_URL, employeeEntity.EmployeeID, MISACache.getInstance().getString("CompanyCode"), String.valueOf(150), String.valueOf(150), DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                        }
                        break;
                    }
                }

            } catch (Exception e) {
                MISACommon.handleException(e);
            }

            return data;
        }

        /**
         * Returns "..." when the message type matches no case or when anything inside the switch
         * throws.
         */
        private String getLastMessage(Context context, Conversation conversation, String senderName) {
            String lastMessage = "...";
            StringBuilder name = new StringBuilder();
            for (User user : conversation.getParticipants()) {
                // The sender in a group is found by conversation.k, and in a one-to-one chat by
                // getLastMsgSender. A match replaces the passed label with "Name:".
                if (conversation.isGroup()) {
                    if (user.getUserId().equalsIgnoreCase(conversation.k)) {
                        senderName = user.getName() + ":";
                        break;
                    }
                } else {
                    if (user.getUserId().equalsIgnoreCase(conversation.getLastMsgSender())) {
                        senderName = user.getName() + ":";
                        break;
                    }
                }
            }

            // Only group rows carry the sender prefix, for example "An: " plus the photo label.
            // One-to-one rows show the content alone, so the passed label is dropped.
            if (conversation.isGroup()) {
                // If no participant matched, the passed label is used. An empty label still leaves
                // a leading space.
                name.append(senderName).append(" ");
            } else {
                name.append("");
            }
            try {
                switch (conversation.getLastMsgType()) {
                    case CREATE_CONVERSATION:
                        lastMessage = name.append(context.getString(R.string.create_conversation_chat)).toString();
                        break;
                    case PHOTO:
                        lastMessage = name.append(context.getString(R.string.photo_chat)).toString();
                        break;
                    case VIDEO:
                        lastMessage = name.append(context.getString(R.string.video_chat)).toString();
                        break;
                    case FILE:
                        lastMessage = name.append(context.getString(R.string.file_chat)).toString();
                        break;
                    case AUDIO:
                        lastMessage = name.append(context.getString(R.string.audio_chat)).toString();
                        break;
                    case LOCATION:
                        lastMessage = name.append(context.getString(R.string.location_chat)).toString();
                        break;
                    case CONTACT:
                        lastMessage = name.append(context.getString(R.string.contact_chat)).toString();
                        break;
                    case TEXT:
                        lastMessage = name.append(conversation.getText()).toString();
                        break;
                    case STICKER:
                        lastMessage = name.append(context.getString(R.string.sticker_chat)).toString();
                        break;
                    case NOTIFICATION:
                        // The notification body is read as JSON from conversation.l. The first
                        // participant's display name is used, or the group label when the list is
                        // empty. The result is stored in the holder's displayName field.
                        NotificationConversationEntity notification = com.cyretro.amis.common.MISACommon.INSTANCE.convertJsonToObject(conversation.l, NotificationConversationEntity.class);
                        if (CollectionUtils.isNotEmpty(notification.getParticipants())) {
                            displayName = notification.getParticipants().get(0).getDisplayName();
                        } else {
                            displayName = context.getString(R.string.group);
                        }
                        if (notification.getType() == ETypeNotificationConversation.DELETE.getValue()) {
                            lastMessage = name.append(context.getString(R.string.delete_member_conversation, displayName)).toString();
                        } else if (notification.getType() == ETypeNotificationConversation.ADDED.getValue()) {
                            lastMessage = name.append(context.getString(R.string.add_member_conversation, displayName)).toString();
                        } else if (notification.getType() == ETypeNotificationConversation.RENAME_GROUP.getValue()) {
                            lastMessage = name.append(context.getString(R.string.rename_member_conversation, notification.getGroupName())).toString();
                        } else {
                            lastMessage = name.append(context.getString(R.string.notification_chat)).toString();
                        }
                        break;
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
            return lastMessage;
        }


    }
}
