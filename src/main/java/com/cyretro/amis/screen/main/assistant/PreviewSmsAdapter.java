package com.cyretro.amis.screen.main.assistant;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

/**
 * Shows one SMS template as it would read for each employee in mData, the list held by
 * AbstractListAdapter. Each row has a header naming the recipient and the content with its fields
 * filled in for that employee by ContextCommon.getSmsContentWithMixingFieldNew. The template is
 * fixed at construction and shared by all rows.
 */
public class PreviewSmsAdapter extends AbstractListAdapter<EmployeeEntity, PreviewSmsAdapter.ViewHolder> {
    private String smsContent;

    public PreviewSmsAdapter(Context context, String smsContent) {
        super(context);
        this.smsContent = smsContent;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        viewHolder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(mInflater.inflate(R.layout.item_preview_sms2, viewGroup, false));
    }

    /**
     * No filtering is offered; callers get null instead of a Filter.
     */
    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View contentView;
        private TextView tvToEmployee;
        private TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            try {
                contentView = itemView;
                tvToEmployee = itemView.findViewById(R.id.tvToEmployee);
                tvContent = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvContent);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        public void bind(EmployeeEntity employee, final int position) {
            try {
                // FullName passes through MISACommon.getStringData, is inserted into the
                // preview_sms_to_employee template, and the result is rendered as HTML.
                tvToEmployee.setText(Html.fromHtml(String.format(context.getString(R.string.preview_sms_to_employee), MISACommon.getStringData(employee.FullName))));
                tvContent.setText(ContextCommon.getSmsContentWithMixingFieldNew(context, smsContent, employee));
                // The row's position is stored as the view tag. An exception in any step above
                // goes to the handler, and the steps after it in this method are skipped.
                contentView.setTag(position);
            } catch (Exception e) {
                MISACommon.handleException(e);
            }

        }

    }
}
