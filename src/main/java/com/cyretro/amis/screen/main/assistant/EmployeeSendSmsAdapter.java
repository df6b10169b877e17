/*
 * Shows the employees chosen as SMS recipients, each with an avatar and a name, and lets the user
 * remove them. A long press on a row switches the whole adapter into remove mode, and a full
 * redraw then makes every row show its remove icon. Tapping that icon asks for confirmation and,
 * on OK, deletes the entry from the adapter's data. During bind, each row stores its position as a
 * tag on both the row and the icon, and the listeners read it back from there. The host learns of
 * these changes through IEmployeeSendSmsAdapterListener.
 */
package com.cyretro.amis.screen.main.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.base.AbstractListAdapter;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.customview.AlertDialogFragment;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;

public class EmployeeSendSmsAdapter extends AbstractListAdapter<EmployeeEntity, EmployeeSendSmsAdapter.ViewHolder> {

    private IEmployeeSendSmsAdapterListener mIListener;

    /**
     * Remove-mode flag shared by all rows. Once a long press sets it, bind shows the remove icon
     * on every row until a caller clears it with setEnableRemove.
     */
    private boolean isEnableRemove;

    public EmployeeSendSmsAdapter(Context context, IEmployeeSendSmsAdapterListener iEmployeeSendSmsAdapterListener) {
        super(context);
        this.mIListener = iEmployeeSendSmsAdapterListener;
    }

    public boolean isEnableRemove() {
        return isEnableRemove;
    }

    public void setEnableRemove(boolean enableRemove) {
        isEnableRemove = enableRemove;
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeSendSmsAdapter.ViewHolder holder, int position) {
        EmployeeEntity item = mData.get(position);
        holder.bind(item, position);
    }

    @NonNull
    @Override
    public EmployeeSendSmsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_employee_send_sms, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AvatarView ivAvatar;

        private ImageView ivRemove;

        private TextView tvName;

        private View contentView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                this.contentView = itemView;
                this.ivAvatar = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ivAvatar);
                this.tvName = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvName);
                this.ivRemove = itemView.findViewById(R.id.ivRemove);
                // Listeners are attached once per holder. They find the item they act on from the
                // view's tag, which bind rewrites on every rebind.
                this.contentView.setOnLongClickListener(enableRemove);
                this.ivRemove.setOnClickListener(removeListener);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }

        /**
         * Xử lí sự kiện khi người dùng click vào nút xóa
         */

        private View.OnClickListener removeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //vô hiệu hóa nút xóa
                    MISACommon.disableView(v);
                    // The position comes from the tag set in bind. Removals redraw the whole list,
                    // so the tags match current positions.
                    final int position = (int) v.getTag();
                    final EmployeeEntity employeeEntity = getItem(position);
                    if (employeeEntity != null) {
                        AlertDialogFragment alertDialogFragment = new AlertDialogFragment(null, String.format(context.getString(R.string.send_sms_remove_confirm), MISACommon.getStringData(employeeEntity.FullName)), context.getString(R.string.string_OK), context.getString(R.string.string_cancel), new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClickPostive() {
                                try {
                                    // The entry is removed by the position captured when the icon
                                    // was tapped. Everything is then redrawn so the remaining rows
                                    // get new position tags, and only after that is the host told
                                    // through onRemoveDone.
                                    getData().remove(position);
                                    notifyDataSetChanged();
                                    if (mIListener != null) {
                                        mIListener.onRemoveDone();
                                    }
                                } catch (Exception ex) {
                                    MISACommon.handleException(ex);
                                }
                            }

                            @Override
                            public void onClickNegative() {

                            }

                            @Override
                            public void dismiss() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        // The adapter's context must be an AppCompatActivity. With any other
                        // context this cast throws, the exception goes to handleException, and no
                        // dialog appears.
                        alertDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
                    }
                } catch (Exception ex) {
                    MISACommon.handleException(ex);
                }
            }
        };
        /**
         * sự kiện khi ấn giữ một item
         */
        private View.OnLongClickListener enableRemove = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Remove mode is entered only when it is off and there are at least two entries,
                // so a lone recipient cannot be switched into remove mode by a long press.
                if (!isEnableRemove && getData().size() > 1) {
                    isEnableRemove = true;
                    final int position = (int) v.getTag();
                    if (mIListener != null) {
                        mIListener.onEnableRemove(position);
                    }
                    // A full redraw is needed because bind decides the remove icon's visibility
                    // for every row, not just the pressed one.
                    notifyDataSetChanged();
                }
                return false;
            }
        };

        /**
         * ham hiển thị dữ liệu
         */
        public void bind(EmployeeEntity employeeEntity, int position) {
            try {
                tvName.setText("");
                // With an empty last name the name stays blank, because the text was cleared just
                // above for recycled rows.
                if (!MISACommon.isNullOrEmpty(employeeEntity.LastName)) {
                    // When the last name equals the employee_action_dialog_male string, ignoring
                    // case, the last word of the middle name is put before it. The first name is
                    // used instead when there is no middle name. For example, MiddleName "Van Nam"
                    // gives "Nam " followed by the last name.
                    if (employeeEntity.LastName.equalsIgnoreCase(context.getString(R.string.employee_action_dialog_male))) {
                        String fullName = MISACommon.isNullOrEmpty(employeeEntity.MiddleName) ? MISACommon.getStringData(employeeEntity.FirstName) : employeeEntity.MiddleName;
                        String[] arrayName = fullName.split(" ");
                        fullName = MISACommon.getStringData(arrayName[arrayName.length - 1]);
                        tvName.setText(fullName + " " + employeeEntity.LastName);
                    } else {
                        tvName.setText(employeeEntity.LastName);
                    }
                }
                ivAvatar.setAvatarFromId(employeeEntity.EmployeeID,true);
                // Visibility is set in both branches so a recycled row never keeps the previous
                // row's icon state.
                if (isEnableRemove) {
                    ivRemove.setVisibility(View.VISIBLE);
                } else {
                    ivRemove.setVisibility(View.GONE);
                }
                this.contentView.setTag(position);
                this.ivRemove.setTag(position);
            } catch (Exception ex) {
                MISACommon.handleException(ex);
            }
        }
    }

    /**
     * Implemented by the host screen. onEnableRemove gets the long-pressed position, and
     * onRemoveDone fires after an entry has been deleted and the list redrawn.
     */
    public interface IEmployeeSendSmsAdapterListener {
        public void onEnableRemove(int position);

        public void onRemoveDone();
    }


}
