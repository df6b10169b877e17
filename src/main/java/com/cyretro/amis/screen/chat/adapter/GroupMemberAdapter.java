/*
 * Binds a list of chat-group members to rows that show an avatar, a name and an owner badge. The
 * adapter holds the owner's user id, and each ViewHolder compares it with the cached current user
 * id and the row's user id to decide which icons show. The per-row menu icon appears only when the
 * current user is the owner and the row is another member. Tapping it hands that member to the
 * listener's onDelete.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.stringee.messaging.User;

public class GroupMemberAdapter extends AbstractListAdapter<User, GroupMemberAdapter.ViewHolder> {

    //region variable
    private ItemListener mIListener;
    /**
     * User id of the group owner. It is matched case-insensitively against both the cached current
     * user id and each row's member id.
     */
    private String owner;
    //endregion

    public GroupMemberAdapter(Context context, String owner, ItemListener mIListener) {
        super(context);
        this.mIListener = mIListener;
        this.owner = owner;
    }

    public interface ItemListener {
        void onDelete(User user);

        void onClick(EmployeeEntity employeeEntity);
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // mData is the list held by AbstractListAdapter, and the position is passed along so bind
        // can store it as the row's tag.
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.item_group_member, parent,false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;

        private LinearLayout lnInfo;

        private AvatarView ivAvatar;
        private TextView tvName;
        private TextView tvOrganization;
        private ImageView ivOwner;
        private AppCompatImageView ivMore;


        private View.OnClickListener clickItemItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        };


        public ViewHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
            lnInfo = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.lnInfo);
            ivAvatar = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
            ivMore = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.ivMore);
            ivOwner = contentView.findViewById(R.id.ivOwner);
            tvName = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);
            tvOrganization = contentView.findViewById(vn.com.cyretro.ml.amis.R.id.tvOrganization);

            lnInfo.setOnClickListener(clickItemItemListener);
        }

        /**
         * Sets icon visibility explicitly on both branches because holders are recycled and would
         * otherwise keep the state of an earlier row.
         */
        public void bind(User user, int position) {
            try {
                String userId = MISACache.getInstance().getString("UserID");
                // Worked case: with owner "a1" and cached id "A1", a row for user "b2" shows
                // ivMore and hides ivOwner, while a row for "a1" hides ivMore and shows ivOwner. A
                // null cached id throws here, and the catch below skips the rest of the binding.
                if (userId.equalsIgnoreCase(owner)) {
                    if (user.getUserId().equalsIgnoreCase(userId)) {
                        ivMore.setVisibility(View.GONE);
                    } else {
                        ivMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivMore.setVisibility(View.GONE);
                }

                if (user.getUserId().equalsIgnoreCase(owner)) {
                    ivOwner.setVisibility(View.VISIBLE);
                } else {
                    ivOwner.setVisibility(View.GONE);
                }

                tvName.setText(MISACommon.getStringData(user.getName()));
                // Draws a text avatar from the name on the default avatar colour first, then
                // requests the image at the avatar URL.
                ivAvatar.setTextAvatar(user.getName(), ContextCompat.getColor(ivAvatar.getContext(), R.color.default_color_avatar), true).setAvatarFromUrl(MISACommon.getStringData(user.getAvatarUrl()));

                lnInfo.setTag(position);

                // A fresh listener on each bind captures this row's user, so a recycled holder
                // reports the member now shown.
                ivMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mIListener != null) {
                            mIListener.onDelete(user);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure during binding goes to handleException instead of crashing the list,
                // and views already set stay as they are.
                MISACommon.handleException(e);
            }
        }
    }
}
