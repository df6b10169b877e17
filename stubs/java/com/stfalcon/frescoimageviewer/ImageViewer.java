// Stand-in for FrescoImageViewer: a full-screen dialog that pages through the images (loaded with Glide) under an overlay view.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageViewer {
    private final Dialog dialog;

    private ImageViewer(Builder<?> builder) {
        Context context = builder.context;
        // The dialog closes only by the back key or onDismiss, without the library's
        // swipe-to-dismiss gesture.
        dialog = new Dialog(context, builder.hideStatusBar
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen
                : android.R.style.Theme_Black_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ImagesAdapter(builder.images, builder.hierarchy));
        int start = Math.max(0, Math.min(builder.startPosition, builder.images.size() - 1));
        pager.setCurrentItem(start, false);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            if (builder.overlayView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        OnImageChangeListener listener = builder.imageChangeListener;
        if (listener != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    listener.onImageChange(position);
                }
            });
            listener.onImageChange(start);
        }
        dialog.setContentView(root);
    }

    private ImageViewer show() {
        dialog.show();
        return this;
    }

    /** Closes the viewer. */
    public void onDismiss() {
        dialog.dismiss();
    }

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    /** One page per image: a URL, path, Uri or File, as Glide takes it. */
    private static class ImagesAdapter extends PagerAdapter {
        private final List<?> images;
        private final GenericDraweeHierarchyBuilder hierarchy;

        ImagesAdapter(List<?> images, GenericDraweeHierarchyBuilder hierarchy) {
            this.images = images;
            this.hierarchy = hierarchy;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            // Each page is a plain ImageView, so pinch zoom is missing, unlike the library's
            // zoomable Fresco views.
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image);
            // Of the hierarchy, only its progress and failure images are read, and every other
            // setting in it is left unused.
            Drawable loading = hierarchy == null ? null : hierarchy.getProgressBarImage();
            Drawable failure = hierarchy == null ? null : hierarchy.getFailureImage();
            // Images load through Glide rather than Fresco, so Fresco's image pipeline and caches
            // play no part.
            Glide.with(image).load(images.get(position)).placeholder(loading).error(failure).into(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private View overlayView;
        private GenericDraweeHierarchyBuilder hierarchy;
        private boolean hideStatusBar = true;
        private int startPosition;
        private OnImageChangeListener imageChangeListener;

        public Builder(Context context, T[] images) {
            this(context, Arrays.asList(images));
        }

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = new ArrayList<>(images);
        }

        public Builder<T> setOverlayView(View view) {
            overlayView = view;
            return this;
        }

        /** Its progress and failure images stand while an image loads or when it fails. */
        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) {
            hierarchy = builder;
            return this;
        }

        public Builder<T> hideStatusBar(boolean hide) {
            hideStatusBar = hide;
            return this;
        }

        public Builder<T> setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder<T> setImageChangeListener(OnImageChangeListener listener) {
            imageChangeListener = listener;
            return this;
        }

        public ImageViewer show() {
            return new ImageViewer(this).show();
        }
    }
}
