/*
 * Hosts a RecyclerView in a grid with one column per tab, so all tabs share a single row. setData
 * swaps in a new NavigationAdapter for the given list, and both getters return that adapter, or
 * null before setData. Binding draws the title, icon and badge. A tap on a tab with a non-empty
 * title passes the item and the whole list to clickBottomBar, which is read at tap time, so it may
 * be set after setData. setSelectedTab rewrites every item's isSelected and redraws all rows.
 */
package com.cyretro.amis.customview.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar of the module screens (timekeeping, room booking): one equal-width slot per
 * NavigationObject, the selected one with its selected icon, and a badge with the tab's count.
 * A tap on a titled tab goes to the ClickBottomBar listener, which selects the tab and page.
 */
public class CustomBottomNavigation extends FrameLayout {

    public interface ClickBottomBar {
        void onClickBottomBar(NavigationObject selectedItem, List<NavigationObject> listNavigationObject);
    }

    private final RecyclerView rvNavigation;
    private NavigationAdapter navigationAdapter;
    private ClickBottomBar clickBottomBar;

    public CustomBottomNavigation(Context context) {
        this(context, null);
    }

    public CustomBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        rvNavigation = new RecyclerView(context);
        // The list is created in code, full width and as tall as its rows.
        addView(rvNavigation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<NavigationObject> data) {
        List<NavigationObject> items = data == null ? new ArrayList<>() : data;
        // One column per tab keeps every slot the same width: 4 tabs give 4 quarter-width columns.
        // Math.max keeps the span count at 1 for an empty list, since GridLayoutManager rejects a
        // count below 1.
        rvNavigation.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, items.size())));
        // The adapter holds the caller's list itself, so the caller's later edits to its items
        // show after a notify.
        navigationAdapter = new NavigationAdapter(items);
        rvNavigation.setAdapter(navigationAdapter);
    }

    public NavigationAdapter getNavigationAdapter() {
        return navigationAdapter;
    }

    /** The same adapter as getNavigationAdapter. */
    public NavigationAdapter getAdapter() {
        return navigationAdapter;
    }

    public ClickBottomBar getClickBottomBar() {
        return clickBottomBar;
    }

    public void setClickBottomBar(ClickBottomBar clickBottomBar) {
        this.clickBottomBar = clickBottomBar;
    }

    public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {
        private final List<NavigationObject> items;

        NavigationAdapter(List<NavigationObject> items) {
            this.items = items;
        }

        public NavigationObject getItem(int position) {
            // An out-of-range position gives null instead of throwing.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        /** Marks the tab at the position as the only selected one. */
        public void setSelectedTab(int position) {
            // A position outside the list, such as -1, leaves every tab unselected.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(i == position);
            }
            // Every row may change its selected state, so the whole list is redrawn.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_navigation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            NavigationObject item = items.get(position);
            // An empty title marks a blank slot: it gets no icon and no click listener, which
            // keeps it out of the listener.
            boolean isBlank = item.getText().isEmpty();
            holder.tvTitle.setText(item.getText());
            // The selected state on the title lets a state-list colour in the layout change with
            // it.
            holder.tvTitle.setSelected(item.isSelected());
            if (isBlank) {
                holder.ivIcon.setImageDrawable(null);
            } else {
                holder.ivIcon.setImageResource(item.isSelected() ? item.getIconSelected() : item.getIcon());
            }
            // The badge is hidden for 0 or less.
            holder.tvCount.setVisibility(item.getCount() > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are shown as "99+"; 150 becomes "99+", 42 stays "42".
            holder.tvCount.setText(item.getCount() > 99 ? "99+" : String.valueOf(item.getCount()));
            holder.itemView.setOnClickListener(isBlank ? null : v -> {
                if (clickBottomBar != null) {
                    // Passes the adapter's list, the same instance given to setData, so the
                    // listener can change items and then call setSelectedTab.
                    clickBottomBar.onClickBottomBar(item, items);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivIcon;
            final TextView tvTitle;
            final TextView tvCount;

            ViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvCount = itemView.findViewById(R.id.tvCount);
            }
        }
    }
}
