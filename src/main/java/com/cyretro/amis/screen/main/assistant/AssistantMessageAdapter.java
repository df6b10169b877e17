/*
 * Shows a chat between the user and the assistant as a RecyclerView list. Every row inflates one
 * layout that holds both an assistant bubble and a user bubble, and bind shows one of them
 * according to the message. Assistant rows can also show a nested employee list or a nested SMS
 * template list, and templates take precedence. bind stores each row's position as a view tag, so
 * the click listeners can look up the message in mData at click time. Tapping the "send new SMS"
 * area passes that message to IAssistantMessageListener.onAddNewSms.
 */
package com.cyretro.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.AssistantAnswerActionEntities;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.wang.avi.AVLoadingIndicatorView;

public class AssistantMessageAdapter extends AbstractListAdapter<AssistantMessageEntity, AssistantMessageAdapter.ViewHolder> {
    private int currentType;
    /**
     * May be null; sendNewSmsListener checks it before forwarding a click.
     */
    private IAssistantMessageListener mIListener;

    public AssistantMessageAdapter(Context context, IAssistantMessageListener iListener) {
        super(context);
        mIListener = iListener;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public interface IAssistantMessageListener {
        void onSelected(AssistantMessageEntity assistantMessageEntity);

        void onAddNewSms(AssistantMessageEntity assistantMessageEntity);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The position is passed along so bind can store it as a view tag for the click listeners.
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = mInflater.inflate(R.layout.item_assistant_message, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * A non-static inner class, so it can reach the adapter's context, mData and mIListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAssistantMessage;
        private RecyclerView rvEmployee;
        private AssistantEmployeeAdapter employeeAdapter;
        private ImageView ivAvatar;
        private RelativeLayout rlAssistant;
        private RelativeLayout rlUser;
        private TextView tvUserMessage;
        private AVLoadingIndicatorView progressUser, progressAssistant;
        private LinearLayout lnTemplate;
        private RecyclerView rvTemplate;
        private AssistantTemplateAdapter templateAdapter;
        private LinearLayout lnSendNewSms;
        private View contentView;

        /**
         * Each holder builds its own employee and template adapters once and reuses them on every
         * rebind. Item animators are turned off because bind calls notifyDataSetChanged on the
         * nested lists each time.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView;
            rlAssistant = itemView.findViewById(R.id.rlAssistant);
            ivAvatar = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
            progressAssistant = itemView.findViewById(R.id.progressAssistant);
            tvAssistantMessage = itemView.findViewById(R.id.tvAssistantMessage);

            rlUser = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.rlUser);
            progressUser = itemView.findViewById(R.id.progressUser);
            tvUserMessage = itemView.findViewById(R.id.tvUserMessage);

            rvEmployee = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.rvEmployee);
            rvEmployee.setLayoutManager(new LinearLayoutManager(context));
            rvEmployee.setItemAnimator(null);
            employeeAdapter = new AssistantEmployeeAdapter(context, employeeAdapterListener);
            rvEmployee.setAdapter(employeeAdapter);

            lnTemplate = itemView.findViewById(R.id.lnTemplate);
            rvTemplate = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.rvTemplate);
            templateAdapter = new AssistantTemplateAdapter(context);
            rvTemplate.setLayoutManager(new LinearLayoutManager(context));
            rvTemplate.setItemAnimator(null);
            rvTemplate.setAdapter(templateAdapter);

            lnSendNewSms = itemView.findViewById(R.id.lnSendNewSms);

            // Listeners are attached once here. They read the row position from the view tag when
            // clicked rather than capturing it, so a recycled holder reports the row it currently
            // shows.
            lnSendNewSms.setOnClickListener(sendNewSmsListener);
            contentView.setOnClickListener(chooseItemListener);
        }

        private AssistantEmployeeAdapter.IAssistantEmployeeAdapterListener employeeAdapterListener = new AssistantEmployeeAdapter.IAssistantEmployeeAdapterListener() {
            @Override
            public void onClickItem(AssistantAnswerActionEntities.ActionEmployeeEntity employee) {
            }
        };

        public void bind(AssistantMessageEntity item, int position) {
            try {
                if (item.isAssistant()) {
                    rlAssistant.setVisibility(View.VISIBLE);
                    rlUser.setVisibility(View.GONE);

                    // The avatar follows the cached voice setting. A missing value falls back to
                    // "google", and only "vbee" (case ignored) gives the male avatar.
                    String voice = MISACache.getInstance().getString("ASSISTANT_VOICE", "google");
                    if (voice.equalsIgnoreCase("vbee")) {
                        ivAvatar.setImageResource(R.drawable.ic_assistant_avatar_male);
                    } else ivAvatar.setImageResource(R.drawable.ic_avatar_assistant);

                    // A null or empty message shows the loading indicator in place of the text
                    // view.
                    if (MISACommon.isNullOrEmpty(item.getMessage())) {
                        progressAssistant.smoothToShow();
                        tvAssistantMessage.setVisibility(View.GONE);
                    } else {
                        progressAssistant.hide();
                        tvAssistantMessage.setVisibility(View.VISIBLE);
                        tvAssistantMessage.setText(item.getMessage());
                    }
                    // The employee list shows only when it is non-empty and there are no
                    // templates. If a message has both, only the templates are shown.
                    if (item.getListEmployee() != null && !item.getListEmployee().isEmpty()
                            && (item.getListTemplate() == null || item.getListTemplate().isEmpty())) {
                        employeeAdapter.setData(item.getListEmployee());
                        employeeAdapter.notifyDataSetChanged();
                        rvEmployee.setVisibility(View.VISIBLE);
                    } else {
                        rvEmployee.setVisibility(View.GONE);
                    }

                    if (item.getListTemplate() != null && !item.getListTemplate().isEmpty()) {
                        // The numbering flag is set before setData and notify, so the redraw uses
                        // the current message's setting.
                        templateAdapter.setShowPosition(item.isShowNewSms());
                        templateAdapter.setData(item.getListTemplate());
                        templateAdapter.notifyDataSetChanged();
                        lnTemplate.setVisibility(View.VISIBLE);
                        if (item.isShowNewSms())
                            lnSendNewSms.setVisibility(View.VISIBLE);
                        else lnSendNewSms.setVisibility(View.GONE);
                    } else {
                        lnTemplate.setVisibility(View.GONE);
                    }
                } else {
                    // A holder recycled from an assistant row may still have its template block
                    // and employee list visible, so a user row hides them explicitly.
                    rlAssistant.setVisibility(View.GONE);
                    lnTemplate.setVisibility(View.GONE);
                    rlUser.setVisibility(View.VISIBLE);
                    if (MISACommon.isNullOrEmpty(item.getMessage())) {
                        progressUser.smoothToShow();
                        tvUserMessage.setVisibility(View.GONE);
                    } else {
                        progressUser.hide();
                        tvUserMessage.setVisibility(View.VISIBLE);
                        // Capitalises the first character, so "hello" is shown as "Hello". The
                        // empty check above guarantees there is at least one character.
                        StringBuilder sb = new StringBuilder(item.getMessage());
                        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                        tvUserMessage.setText(sb.toString());
                    }
                    rvEmployee.setVisibility(View.GONE);
                }
                // These tags carry the adapter position that the click listeners later use to
                // index mData.
                contentView.setTag(position);
                lnSendNewSms.setTag(position);
            } catch (Exception e) {
                // If binding fails, the row is left partly bound from whatever steps had already
                // run.
                MISACommon.handleException(e);
            }
        }

        private View.OnClickListener chooseItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MISACommon.disableView(view);
                    int clickPosition = (Integer) view.getTag();
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };

        private View.OnClickListener sendNewSmsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MISACommon.disableView(v);
                    // The tag holds the position set in bind, so a recycled holder forwards the
                    // message it currently shows.
                    int clickPosition = (int) v.getTag();
                    if (mIListener != null)
                        mIListener.onAddNewSms(mData.get(clickPosition));
                } catch (Exception e) {
                    MISACommon.handleException(e);
                }
            }
        };
    }
}
