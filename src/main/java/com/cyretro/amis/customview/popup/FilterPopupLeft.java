/*
 * Popup that lists filter options as a column of text rows built by setData. Tapping a row
 * dismisses the popup and then passes that option to the listener, if one is set. setData fills
 * the row container, so initView must have bound that container before setData is called.
 */
package com.cyretro.amis.customview.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyretro.amis.R;
import com.cyretro.amis.base.BasePopupWindow;
import com.cyretro.amis.data.entities.ObjectPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of filter options (status, type...). Tapping an option closes the popup and hands
 * the option to the listener. An option shows its display text (or text, name, title).
 */
public class FilterPopupLeft extends BasePopupWindow {

    public interface OnClickItem {
        void onClickItem(ObjectPopup entity);
    }

    private OnClickItem onClickItem;
    private List<ObjectPopup> data = new ArrayList<>();
    private LinearLayout lnItems;

    public FilterPopupLeft(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.popup_filter_left;
    }

    @Override
    public void initView(View rootView) {
        lnItems = rootView.findViewById(R.id.lnItems);
    }

    public OnClickItem getOnClickItem() {
        return onClickItem;
    }

    public void setOnClickItem(OnClickItem onClickItem) {
        this.onClickItem = onClickItem;
    }

    public List<ObjectPopup> getData() {
        return data;
    }

    public void setData(List<ObjectPopup> data) {
        // A null list is kept as an empty list, and the old rows are removed first, so each call
        // replaces the rows instead of appending to them.
        this.data = data == null ? new ArrayList<>() : data;
        lnItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (ObjectPopup item : this.data) {
            TextView tvItem = (TextView) inflater.inflate(R.layout.item_filter_popup_left, lnItems, false);
            tvItem.setText(getDisplayText(item));
            // The popup closes before the listener runs, so the listener sees it already
            // dismissed; with no listener set, a tap only closes it.
            tvItem.setOnClickListener(v -> {
                dismiss();
                if (onClickItem != null) {
                    onClickItem.onClickItem(item);
                }
            });
            lnItems.addView(tvItem);
        }
    }

    /**
     * Returns the first non-null of display, text, name and title: a null display with the text
     * "Open" shows "Open", and when all four are null the row gets an empty string.
     */
    private static String getDisplayText(ObjectPopup item) {
        Object[] texts = {item.getDisplay(), item.getText(), item.getName(), item.getTitle()};
        for (Object text : texts) {
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }
}
