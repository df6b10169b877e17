/*
 * Shows media for one-tap picking: each row draws through MultiChooseMultimediaAdapter.showMedia,
 * keeps the check mark hidden, and on a tap hands the listener a file Uri built from the item's
 * path. Rows arrive through AbstractListAdapter.setData, and getFilter returns null.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.entity.MultimediaEntity;

import java.io.File;

/**
 * The gallery strip under the message box: a tap on a picture or video hands its file to the
 * listener.
 */
public class ChooseMultimediaAdapter extends AbstractListAdapter<MultimediaEntity, ChooseMultimediaAdapter.ViewHolder> {

    public interface IChooseMultiMediaListener {
        void onItemSelected(Uri uri);
    }

    private final IChooseMultiMediaListener listener;

    public ChooseMultimediaAdapter(Context context, IChooseMultiMediaListener listener) {
        super(context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_multimedia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MultimediaEntity item = getItem(position);
        MultiChooseMultimediaAdapter.showMedia(context, item, holder.ivImage);
        // The row layout is shared with the multi-choose grid; here nothing stays selected, so its
        // check mark is always hidden.
        holder.ivCheck.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> listener.onItemSelected(Uri.fromFile(new File(item.getPath()))));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final ImageView ivCheck;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            ivCheck = view.findViewById(R.id.ivCheck);
        }
    }
}
