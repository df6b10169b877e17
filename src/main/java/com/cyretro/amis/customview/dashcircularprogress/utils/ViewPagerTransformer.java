package com.cyretro.amis.customview.dashcircularprogress.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.PageTransformer {


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float offset) {


        /** Tìm ra offset mới. Trừ đi paddingRight của viewpager. **/
        float newOffset = offset - ((float) ((ViewPager) view.getParent()).getPaddingRight() / (float) view.getWidth());

        // Pages a full page width or more from the padded centre are hidden and their translation
        // reset, so no old shift remains when they scroll back in.
        if (newOffset <= -1 || newOffset >= 1) {
            view.setAlpha(0f);
            view.setTranslationX(0);
        } else if (newOffset < 0.0001f && newOffset > -0.0001f) {
            // fragment trong vị trí trung tâm đang hiển thị
            view.setAlpha(1f);
            view.setTranslationX(0);
        } else {
            // đối với fragment bên trái HOẶC phải trung tâm.

            /** Tìm ra tỉ lệ, có tính pageMargin của viewpager **/
            final float scaleFactor = newOffset / (1 - (-(float) ((ViewPager) view.getParent()).getPageMargin() / (float) view.getWidth()));

            // Alpha falls linearly to 0 as the scaled offset nears -1 on the left or 1 on the
            // right.
            if (scaleFactor <= 0) {
                // Nếu ở cạnh trái, độ trong suốt tăng dần theo tỉ lệ
                view.setAlpha(1 + scaleFactor);
            } else {
                // Nếu ở cạnh phải, độ trong suốt giảm dần theo tỉ lệ
                view.setAlpha(1 - scaleFactor);
            }

            // Pulls the page back toward the centre by two thirds of a page per unit of offset;
            // e.g. offset 0.3 on a 300px page gives -0.3 * 200 = -60px.
            view.setTranslationX(-newOffset * ((float) view.getWidth() / 1.5f));
        }


    }
}
