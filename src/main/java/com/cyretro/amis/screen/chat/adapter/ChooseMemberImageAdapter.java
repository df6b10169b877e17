/*
 * Shows the chosen employees as avatars, taking the caller's list itself as its rows, so the
 * chooser's changes to that list appear after a notify. Each row reports the employee's UserID: an
 * avatar tap as onClickItem, the cross as onDeleteItem. getFilter returns null, so no filtering is
 * offered.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

import java.util.List;

/**
 * The row of people picked in the member chooser: a tap on an avatar finds that person in the
 * list, the cross takes them out of the choice.
 */
public class ChooseMemberImageAdapter extends AbstractListAdapter<EmployeeEntity, ChooseMemberImageAdapter.ViewHolder> {

    public interface MemberImageListener {
        void onClickItem(String id);

        void onDeleteItem(String userID);
    }

    private final MemberImageListener listener;

    /**
     * The list is held as mData without copying; the chooser adds to or removes from it and then
     * notifies.
     */
    public ChooseMemberImageAdapter(Context context, List<EmployeeEntity> selected, MemberImageListener listener) {
        super(context);
        mData = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_choose_member_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmployeeEntity employee = getItem(position);
        // A letter avatar from FullName on the default avatar colour is set first, then
        // setAvatarFromId asks for the picture of UserID.
        holder.ivAvatar.setTextAvatar(employee.FullName, ContextCompat.getColor(holder.ivAvatar.getContext(), R.color.default_color_avatar), true).setAvatarFromId(employee.UserID, true);
        // The handlers capture this row's id; rebinding a recycled row replaces them.
        holder.ivAvatar.setOnClickListener(v -> listener.onClickItem(employee.UserID));
        holder.ivDelete.setOnClickListener(v -> listener.onDeleteItem(employee.UserID));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AvatarView ivAvatar;
        final ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }
}
