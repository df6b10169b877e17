/*
 * Binds the inherited mData list of answer colleagues to rows inflated from
 * item_assistant_employee, each holding a name and a job text, and passes a tapped colleague to
 * the listener given to the constructor. mInflater and mData come from AbstractListAdapter;
 * getFilter returns null, so this adapter offers no filtering.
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
import com.cyretro.amis.screen.chat.entity.AssistantAnswerActionEntities;

/**
 * The colleagues inside one assistant answer: name and job; a tap hands the colleague to the
 * listener.
 */
public class AssistantEmployeeAdapter extends AbstractListAdapter<AssistantAnswerActionEntities.ActionEmployeeEntity, AssistantEmployeeAdapter.ViewHolder> {
    private final IAssistantEmployeeAdapterListener mListener;

    public interface IAssistantEmployeeAdapterListener {
        void onClickItem(AssistantAnswerActionEntities.ActionEmployeeEntity employee);
    }

    public AssistantEmployeeAdapter(Context context, IAssistantEmployeeAdapterListener listener) {
        super(context);
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_assistant_employee, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row's entity is taken at bind time and captured by the click lambda, so a tap
        // reports the colleague this row shows now.
        AssistantAnswerActionEntities.ActionEmployeeEntity item = mData.get(position);
        holder.tvName.setText(item.FullName);
        // A null job position is shown as empty text; the name is set as it is.
        holder.tvJob.setText(item.JobPositionName == null ? "" : item.JobPositionName);
        holder.itemView.setOnClickListener(v -> {
            // With no listener a tap does nothing.
            if (mListener != null) mListener.onClickItem(item);
        });
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvJob;

        /**
         * Both text views are found once per inflated row and reused on every bind.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvEmployeeName);
            tvJob = itemView.findViewById(R.id.tvJobPosition);
        }
    }
}
