/*
 * Feeds a grid with the stickers of one category, loading each image with Glide from the link that
 * MISACommon.getFullLinkSticker builds from a category name and a sticker key. The "st_recent"
 * category is handled differently: its entries are slash-separated paths whose last two segments
 * supply the category and the key. Those segments are used both for loading and for the click
 * callback, which also flags the pick as recent. Other categories use their own name and the raw
 * entry.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.StickerCategoryEntity;

public class MisaStickerGridAdapter extends BaseAdapter {

    // sticker click listener interface:
    public interface KeyClickListener{
        /**
         * category and key identify the sticker, and isRecent is true only when it was picked from
         * the st_recent category.
         */
        public abstract void keyClickedIndex(String category, String key,boolean isRecent);
    }

    public KeyClickListener mListener;
    private StickerCategoryEntity stickerCategoryEntity;

    public Context mContext;

    public MisaStickerGridAdapter(Context context,
                           StickerCategoryEntity category,
                           int resource, KeyClickListener viewlistener) {

        mContext = context;

        this.stickerCategoryEntity = category;

        mListener = viewlistener;
    }

    public int getCount() {
        return stickerCategoryEntity.getListSticker().size();
    }

    public View getView(final int position, View view, ViewGroup parent) {

        View v = view;
        ImageView picture;

        // Reuses the cell the grid passes in when there is one, and inflates the item layout only
        // otherwise.
        if(v == null)
        {
            LayoutInflater    vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(R.layout.emoticons_item, null);

        }

        picture = (ImageView)v.findViewById(R.id.item);

        if(stickerCategoryEntity.getName().equalsIgnoreCase("st_recent")){
            // Example: an entry "cat/smile.png" splits into ["cat","smile.png"], giving category
            // "cat" and key "smile.png". An entry with no slash has a single segment, so indexing
            // length-2 throws ArrayIndexOutOfBoundsException.
            String[] stringArr=stickerCategoryEntity.getListSticker().get(position).split("/");
            Glide.with(mContext)
                    .load(MISACommon.getFullLinkSticker(stringArr[stringArr.length-2],stringArr[stringArr.length-1]))
                    .into(picture);
        }
        else {
            Glide.with(mContext)
                    .load(MISACommon.getFullLinkSticker(stickerCategoryEntity.getName(),stickerCategoryEntity.getListSticker().get(position)))
                    .into(picture);
        }

        // The listener is replaced on every getView, so a reused cell reports the sticker at its
        // current position.
        picture.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                if (mListener != null){

                    if(stickerCategoryEntity.getName().equalsIgnoreCase("st_recent")) {
                        String[] stringArr = stickerCategoryEntity.getListSticker().get(position).split("/");
                        mListener.keyClickedIndex(stringArr[stringArr.length - 2], stringArr[stringArr.length - 1], true);
                    }else {
                        mListener.keyClickedIndex(stickerCategoryEntity.getName(), stickerCategoryEntity.getListSticker().get(position), false);
                    }
                }
            }
        });

        return v;
    }

    public String getItem(int index){
        return stickerCategoryEntity.getListSticker().get(index);
    }

    /**
     * Positions double as ids, so an id follows the slot rather than the sticker when the list
     * changes.
     */
    public long getItemId(int position) {
        return position;
    }


}
