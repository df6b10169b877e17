/*
 * Binds a list of phone number strings to single-text rows for ListMobileDialog. Each row's click
 * handler first dismisses the owning dialog. It then either starts a direct call to the number
 * shown or, in send mode, passes that number and the employee to ICallSendMessage. The dialog, the
 * send mode and the listener are injected through setters after construction.
 */
package com.cyretro.amis.screen.main.assistant;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

import java.util.List;

public class ListMobileNumberChooseAdapter extends RecyclerView.Adapter<ListMobileNumberChooseAdapter.NumberViewHolder> {
    private EmployeeEntity employee;
    private List<String> lsChoose;
    /**
     * Used to inflate rows, to check the CALL_PHONE permission and to start the call activity.
     */
    private Context activity;
    private ListMobileDialog dialog;
    private boolean isSendMess = false;
    private ICallSendMessage iCallSendMessage;
    private LayoutInflater inflater;

    public ListMobileNumberChooseAdapter(EmployeeEntity employee, List<String> lsChoose, Context activity) {
        this.employee = employee;
        this.lsChoose = lsChoose;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return lsChoose.size();
    }

    public void setDialog(ListMobileDialog dialog) {
        this.dialog = dialog;
    }

    public void setSendMess(boolean sendMess) {
        isSendMess = sendMess;
    }

    public void setiSendMessageListener(ICallSendMessage iSendMessage) {
        iCallSendMessage = iSendMessage;
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
        // Rows hold no state besides their text, so rebinding a recycled holder just replaces the
        // number shown.
        holder.bindData(lsChoose.get(position));
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumberViewHolder(inflater.inflate(R.layout.item_single_dialog, parent, false), activity);
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView valueView;

        public NumberViewHolder(@NonNull View itemView, Context mContext) {
            super(itemView);
            try {
                context = mContext;
                valueView = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvValue);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The dialog is dismissed before acting, so it closes whether a call
                            // is placed or the message path is taken.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (!isSendMess) {
                                startDial();
                            } else {
                                // The number comes from the row's displayed text with surrounding
                                // whitespace trimmed, not from the list, so whatever bindData
                                // wrote is what gets sent.
                                iCallSendMessage.callSendMessage(0, valueView.getText().toString().trim(), employee);
                            }
                        } catch (Exception e) {
                            MISACommon.handleException(e);
                        }
                    }
                });
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

        public void bindData(String value) {
            // Concatenating with an empty string means a null entry shows as the text "null"
            // instead of throwing.
            valueView.setText("" + value);
        }


        /**
         * Builds a tel: URI from the trimmed row text, so " 0901 " gives "tel:0901". Without
         * CALL_PHONE permission it returns true and does nothing. Otherwise it starts the call,
         * dismisses the dialog and returns false. The click handler ignores the result.
         */
        public final boolean startDial() {
            String uri = "tel:" + valueView.getText().toString().trim();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                activity.startActivity(intent);
                if (dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }
        }

    }
}
