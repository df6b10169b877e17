/*
 * Builds one GridView page per sticker category on demand, each backed by a MisaStickerGridAdapter
 * that sends taps to the shared listener. Every page is tagged with its position, so refesh can
 * find a live page in the ViewPager and make its grid redraw. A null category list becomes an
 * empty one, giving zero pages.
 */
package com.cyretro.amis.screen.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.entity.StickerCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of stickers per category, each a grid; a tap on a sticker goes to the listener.
 */
public class MisaStickerPagerAdapter extends PagerAdapter {
    private static final int COLUMNS = 4;
    private final Context context;
    private final MisaStickerGridAdapter.KeyClickListener listener;
    private final List<StickerCategoryEntity> categories;

    public MisaStickerPagerAdapter(Context context, MisaStickerGridAdapter.KeyClickListener listener, List<StickerCategoryEntity> categories) {
        this.context = context;
        this.listener = listener;
        this.categories = categories == null ? new ArrayList<>() : categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        // refesh looks the page up by this boxed position with findViewWithTag, which matches tags
        // with equals.
        grid.setTag(position);
        grid.setAdapter(new MisaStickerGridAdapter(context, categories.get(position), R.layout.emoticons_item, listener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the grid itself, so a page view and its key object are the same.
        return view == object;
    }

    /** Shows the category at [position] again after its stickers changed (e.g. the recent ones). */
    public void refesh(ViewPager viewPager, int position) {
        // A page not currently attached to the pager is not found, so nothing is refreshed; it is
        // rebuilt from its category when created again.
        View page = viewPager.findViewWithTag(position);
        if (page instanceof GridView) {
            ((BaseAdapter) ((GridView) page).getAdapter()).notifyDataSetChanged();
        }
    }
}
