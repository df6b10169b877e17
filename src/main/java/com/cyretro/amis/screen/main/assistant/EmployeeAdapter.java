/*
 * Feeds a RecyclerView of employees, in which entries with no EmployeeID act as letter headers. It
 * also supplies the fast scroller's bubble letter from each entry's last name. Rows are inflated
 * from item_employee_viewholder and handed to EmployeeViewHolder, which does all the binding. The
 * adapter only passes along the list item, the multi-select flag and the click listener.
 */
package com.cyretro.amis.screen.main.assistant;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.R;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.viethoa.RecyclerViewFastScroller;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {
    private LayoutInflater inflater;
    private List<EmployeeEntity> lsEmployee;
    private Activity activity;
    private boolean isMult;
    private IContactListenner iContactListenner;
    @SuppressWarnings("unused")
    private String employeeID;

    public EmployeeAdapter(List<EmployeeEntity> employees, Activity activity) {
        this.lsEmployee = employees;
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * get size
     */
    @Override
    public int getItemCount() {
        return lsEmployee.size();
    }

    /**
     * first letter of the last name, shown in the fast scroller bubble
     */
    @Override
    public String getTextToShowInBubble(int pos) {
        // Out-of-range positions and missing or empty last names return null instead of throwing.
        if (pos < 0 || pos >= lsEmployee.size()) return null;
        String object = lsEmployee.get(pos).LastName;
        if (object != null && object.length() >= 1) {
            // The name is upper-cased, cut to its first character, Đ is mapped to D and accents
            // are stripped. So "ánh" becomes "Á" and then "A", and "đức" becomes "Đ" and then "D".
            return StringUtils.stripAccents(lsEmployee.get(pos).LastName.toUpperCase()
                    .substring(0, 1).replaceAll("Đ", "D"));
        } else {
            return null;
        }


    }

    /**
     * set list employee
     *
     * @param employees
     */
    public void setLsEmployee(List<EmployeeEntity> employees) {
        // This only swaps the list reference, so the caller must notify the adapter before the new
        // list is drawn.
        this.lsEmployee = employees;
    }

    public List<EmployeeEntity> getlsEmployee() {
        return lsEmployee;
    }

    public void setMult(boolean isMult) {
        this.isMult = isMult;
    }

    public void setiContactListenner(IContactListenner iContactListenner) {
        this.iContactListenner = iContactListenner;
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        holder.bindData(lsEmployee.get(position));
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            EmployeeViewHolder holder = new EmployeeViewHolder(inflater.inflate(R.layout.item_employee_viewholder, parent, false), activity);
            // The flag and listener are copied into each holder as it is created. Calling setMult
            // or setiContactListenner later only reaches holders created after that call.
            holder.setMult(isMult);
            holder.setiContactListenner(iContactListenner);
            return holder;
        } catch (Exception ex) {
            MISACommon.handleException(ex);
            return null;
        }
    }
}
