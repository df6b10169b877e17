/*
 * Sets up dialogs in three steps: onCreateView removes the title and makes the window background
 * transparent before inflating getLayout(), onViewCreated hands the root to initView, and onStart
 * sizes the window to getDialogWidth() with wrap-content height. Exceptions from initView, the
 * sizing and show go to MISACommon.handleException instead of propagating. onClick is empty for
 * subclasses to override.
 */
package com.cyretro.amis.screen.chat.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;

/**
 * Base of the chat and assistant dialogs: no title, a transparent background, the content from
 * getLayout() handed to initView, and the width from getDialogWidth().
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    public abstract int getLayout();

    public abstract void initView(View rootView);

    /** The tag the dialog is shown under. */
    public String getTAG() {
        // The simple class name, so two dialogs of the same class share one tag.
        return getClass().getSimpleName();
    }

    /** Width of the dialog window; nine tenths of the screen unless a dialog says otherwise. */
    public int getDialogWidth() {
        // Integer math with the multiply first, e.g. a 1080-pixel-wide screen gives 1080 * 9 / 10
        // = 972; dividing 9 / 10 first would give 0.
        return ContextCommon.getScreenWidth(requireContext()) * 9 / 10;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // requestFeature only works before the window gets its content, which is why it runs
            // here before the view is inflated and set.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initView(view);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // This runs after super.onStart, where DialogFragment shows the dialog, so the
                // size applies to the shown window; the height follows the content.
                getDialog().getWindow().setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void show(FragmentManager manager) {
        try {
            // A null manager shows nothing.
            if (manager != null) {
                show(manager, getTAG());
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }
}
