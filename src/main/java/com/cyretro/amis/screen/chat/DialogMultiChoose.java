/*
 * Shows a full-screen grid of media items and lets the user pick several before sending.
 * newInstance copies the items and stores the callback. initView then builds the three-column
 * grid, whose adapter reports each tap to itemSelected. itemSelected keeps listSelected up to
 * date, and checkFileCount shows or hides the send bar with the current count. Send passes the
 * selection to the callback and closes the dialog. Back and take-picture only close it.
 */
package com.cyretro.amis.screen.chat;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretro.amis.screen.chat.adapter.MultiChooseMultimediaAdapter;
import com.cyretro.amis.screen.chat.base.BaseDialogFragment;
import com.cyretro.amis.screen.chat.common.ContextCommon;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.MultimediaEntity;

import java.util.ArrayList;

import vn.com.cyretro.ml.amis.R;

/**
 * chọn multimedia
 */
public class DialogMultiChoose extends BaseDialogFragment {

    /**
     * Private copy of the items made in newInstance. This is what the grid displays.
     */
    private ArrayList<MultimediaEntity> listMultimedia;
    private IChooseListener iChooseListener;
    private RecyclerView rvData;
    private ImageView ivBack;
    private ImageView ivSend;
    private ImageView ivTakePicture;
    private RelativeLayout rlSend;
    private TextView tvFileCount;
    /**
     * Items picked so far, in tap order. It is recreated empty every time initView runs.
     */
    private ArrayList<MultimediaEntity> listSelected;
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    private View.OnClickListener sendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The button is disabled first, so a quick second tap cannot report the selection
                // twice.
                MISACommon.disableView(v);
                if (iChooseListener != null) {
                    // Hands over the live selection list itself, not a copy. With no listener set,
                    // the dialog simply closes.
                    iChooseListener.onChooseDone(listSelected);
                }
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    private void checkFileCount() {
        try {
            // With no selection the whole send bar is hidden. With, for example, three items
            // picked, the bar shows and the counter reads "3".
            if (listSelected == null || listSelected.isEmpty()) {
                rlSend.setVisibility(View.GONE);
            } else {
                rlSend.setVisibility(View.VISIBLE);
                tvFileCount.setText(String.valueOf(listSelected.size()));
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }

    }

    /**
     * Closes the dialog without calling the choose listener, so nothing selected is reported.
     */
    private View.OnClickListener takePictureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                MISACommon.disableView(v);
                dismiss();
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    public static DialogMultiChoose newInstance(ArrayList<MultimediaEntity> mutiChoose, IChooseListener iChooseListener) {
        DialogMultiChoose dialog = new DialogMultiChoose();
        dialog.listMultimedia = new ArrayList<>();
        // Copying keeps later changes to the caller's list out of the grid. A null argument makes
        // addAll throw.
        dialog.listMultimedia.addAll(mutiChoose);
        dialog.iChooseListener = iChooseListener;
        return dialog;
    }


    /**
     * Rebuilt by the system (a rotation, a process restore), the dialog has neither the media list
     * nor the listener that newInstance hands in, so it closes instead of showing an empty grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public int getDialogWidth() {
        return ContextCommon.getScreenWidth(getActivity());
    }

    @Override
    public String getTAG() {
        return DialogMultiChoose.class.getSimpleName();
    }

    @Override
    public void initView(View view) {
        try {
            // The list must exist before the adapter can report taps, because itemSelected reads
            // it directly.
            listSelected = new ArrayList<>();
            rvData = (RecyclerView) view.findViewById(R.id.rvData);
            rlSend = (RelativeLayout) view.findViewById(R.id.rlSend);
            ivSend = (ImageView) view.findViewById(R.id.ivSend);
            ivTakePicture = (ImageView) view.findViewById(com.cyretro.amis.R.id.ivTakePicture);
            ivBack = (ImageView) view.findViewById(R.id.ivBack);
            tvFileCount = (TextView) view.findViewById(com.cyretro.amis.R.id.tvFileCount);

            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Tile size comes from the screen width: on a 1080-pixel-wide display, tiles are 180
            // pixels wide and 270 pixels tall, the 1.5 ratio.
            int widthImage = dm.widthPixels / 6;
            MultiChooseMultimediaAdapter adapter = new MultiChooseMultimediaAdapter(getActivity(), itemSelected,
                    widthImage, (int) (widthImage * 1.5));

            GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);

            rvData.setLayoutManager(linearLayoutManager);
            rvData.setAdapter(adapter);
            // With no animator, toggling an item redraws it without the default change animation.
            rvData.setItemAnimator(null);
            adapter.setData(listMultimedia);
            // The adapter gets the full list at once, so a full refresh is used instead of
            // per-item notifications.
            adapter.notifyDataSetChanged();
            //bind
            ivBack.setOnClickListener(backListener);
            ivSend.setOnClickListener(sendListener);
            ivTakePicture.setOnClickListener(takePictureListener);

        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Stretches the dialog window to fill the screen, matching the screen-wide width
                // reported by getDialogWidth.
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    @Override
    public int getLayout() {
        return com.cyretro.amis.R.layout.dialog_multi_choose;
    }

    /**
     * Called by the adapter on each toggle. Selecting appends the item without checking for
     * duplicates. Deselecting removes only the first entry with a matching id. The break right
     * after remove ends the loop before the iterator can detect the change and throw.
     */
    public MultiChooseMultimediaAdapter.IChooseMultiMediaListener itemSelected = new MultiChooseMultimediaAdapter.IChooseMultiMediaListener() {
        @Override
        public void onItemChoose(MultimediaEntity multimediaEntity, boolean isChoose) {
            if (!isChoose) {
                for (MultimediaEntity multi : listSelected) {
                    if (multi.getId() == multimediaEntity.getId()) {
                        listSelected.remove(multi);
                        break;
                    }
                }
            } else {
                listSelected.add(multimediaEntity);
            }
            // Runs after every toggle so the send bar and counter follow the selection.
            checkFileCount();

        }
    };


    public interface IChooseListener {
        void onChooseDone(ArrayList<MultimediaEntity> listMultimediaSelected);
    }

}
