/*
 * Lists SMS templates inside an assistant message row, each with its name and content.
 * AssistantMessageAdapter sets the numbering flag and the data, then calls notify. bind can prefix
 * each name with its 1-based number and hides the divider under the last row.
 */
package com.cyretro.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate;
import com.cyretro.amis.screen.chat.common.MISACommon;

public class AssistantTemplateAdapter extends AbstractListAdapter<SmsTemplate, AssistantTemplateAdapter.ViewHolder> {
    /**
     * Read only inside bind, so changing it has no visible effect until the list is rebound.
     */
    private boolean isShowPosition;

    public AssistantTemplateAdapter(Context context) {
        super(context);
    }

    public boolean isShowPosition() {
        return isShowPosition;
    }

    public void setShowPosition(boolean showPosition) {
        isShowPosition = showPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull AssistantTemplateAdapter.ViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public AssistantTemplateAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_assistant_template_birthday, parent, false);
        AssistantTemplateAdapter.ViewHolder viewHolder = new AssistantTemplateAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvContent;
        private View lineGray;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Any exception during the lookups is handled here, and the affected fields stay null
            // for bind.
            try {
                tvName = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);
                tvContent = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvContent);
                lineGray = itemView.findViewById(R.id.lineGray);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        public void bind(SmsTemplate item, int position) {
            try {
                if (isShowPosition) {
                    // For example, position 0 with the name "Birthday" shows "1. Birthday".
                    tvName.setText(MISACommon.getStringData((position + 1) + ". " + item.getTempateMessageName()));
                } else {
                    tvName.setText(MISACommon.getStringData(item.getTempateMessageName()));
                }

                tvContent.setText(MISACommon.getStringData(item.getTempateMessageContent()));
                // Only the last row hides its divider. With a single template, position 0 equals
                // getItemCount() - 1, so no divider is shown.
                if (position == getItemCount() - 1) {
                    lineGray.setVisibility(View.GONE);
                } else {
                    lineGray.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    }
}
