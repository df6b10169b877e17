/*
 * A grid of device media where each tap flips the item's selected flag, redraws that cell's check
 * mark and reports the new state. The selection lives on the MultimediaEntity items, so it
 * survives scrolling and rebinding. Every cell gets the width and height given to the constructor.
 * showMedia also serves ChooseMultimediaAdapter, and getFilter returns null.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.entity.MultimediaEntity;

/**
 * The grid of the device's pictures and videos to pick several from: a tap checks or unchecks an
 * item and tells the listener which.
 */
public class MultiChooseMultimediaAdapter extends AbstractListAdapter<MultimediaEntity, MultiChooseMultimediaAdapter.ViewHolder> {

    public interface IChooseMultiMediaListener {
        void onItemChoose(MultimediaEntity multimediaEntity, boolean isChoose);
    }

    private final IChooseMultiMediaListener listener;
    private final int width;
    private final int height;

    /**
     * Width and height are pixel sizes written into every cell's layout params, overriding those
     * in the layout file.
     */
    public MultiChooseMultimediaAdapter(Context context, IChooseMultiMediaListener listener, int width, int height) {
        super(context);
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    /** A video shows its first frame, a picture the file itself. */
    static void showMedia(Context context, MultimediaEntity item, ImageView imageView) {
        // An item holding a bitmap thumbnail shows it directly; any other is loaded from its path
        // by Glide.
        if (item.getThumbnail() != null) {
            imageView.setImageBitmap(item.getThumbnail());
        } else {
            Glide.with(context).load(item.getPath()).into(imageView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_multimedia, parent, false);
        // Inflating with the parent but without attaching gives the view layout params from the
        // parent, so they are not null here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MultimediaEntity item = getItem(position);
        showMedia(context, item, holder.ivImage);
        holder.ivCheck.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The flag is flipped first so the redraw and the report both see the new state;
            // getAdapterPosition finds the row's current place even if rows have moved since
            // binding.
            item.setSelected(!item.isSelected());
            notifyItemChanged(holder.getAdapterPosition());
            // An unchecked item tapped once reports true, tapped again false.
            listener.onItemChoose(item, item.isSelected());
        });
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
