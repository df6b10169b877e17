// Stand-in for the image cropper view: a bitmap with a movable crop frame, rotation, and a background save of the cropped part to a Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * This stub draws no guidelines and has no fixed aspect ratio, unlike the library's view, which is
 * a FrameLayout holding an image view and a separate crop overlay.
 */
public class CropImageView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix toView = new Matrix();
    private Bitmap bitmap;
    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    private int minWidth, minHeight;
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private int dragCorner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // The frame starts as the whole bitmap here, while the library starts its crop window
            // inset from the image edges by default.
            frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /** Turns the image (and its frame) clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotate = new Matrix();
        rotate.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotate.mapRect(bounds);
        rotate.postTranslate(-bounds.left, -bounds.top);
        rotate.mapRect(frame);
        bitmap = rotated;
        invalidate();
    }

    /**
     * In this stub the max and min limits only rescale the saved bitmap through scaleIntoLimits,
     * while the library uses them to bound how far the user can resize the crop window.
     */
    public void setMaxCropResultSize(int maxCropResultWidth, int maxCropResultHeight) {
        maxWidth = maxCropResultWidth;
        maxHeight = maxCropResultHeight;
    }

    public void setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
        minWidth = minCropResultWidth;
        minHeight = minCropResultHeight;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /** Crops, scales and writes the image to the Uri (PNG for a ".png" path, else JPEG), then tells the listener. */
    public void saveCroppedImageAsync(Uri saveUri) {
        Bitmap source = bitmap;
        Rect crop = new Rect();
        frame.round(crop);
        Context context = getContext();
        Thread save = new Thread(() -> {
            CropResult result;
            try {
                if (source == null || saveUri == null || crop.isEmpty()) {
                    throw new IllegalStateException("no image or no target to crop to");
                }
                Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
                cropped = scaleIntoLimits(cropped);
                String path = saveUri.getPath();
                // The format here follows the path's extension, while the library's one-argument
                // saveCroppedImageAsync always writes JPEG at quality 90.
                Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                try (OutputStream out = "file".equals(saveUri.getScheme()) && path != null
                        ? new FileOutputStream(path) : context.getContentResolver().openOutputStream(saveUri)) {
                    if (out == null || !cropped.compress(format, 90, out)) {
                        throw new IllegalStateException("cannot write " + saveUri);
                    }
                }
                result = new CropResult(saveUri, null);
            } catch (Exception e) {
                result = new CropResult(null, e);
            }
            CropResult done = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, done);
                }
            });
        }, "CropImageView");
        save.setDaemon(true);
        save.start();
    }

    private Bitmap scaleIntoLimits(Bitmap cropped) {
        float scale = 1f;
        if (cropped.getWidth() > maxWidth || cropped.getHeight() > maxHeight) {
            scale = Math.min(maxWidth / (float) cropped.getWidth(), maxHeight / (float) cropped.getHeight());
        } else if (cropped.getWidth() < minWidth || cropped.getHeight() < minHeight) {
            scale = Math.max(minWidth / (float) cropped.getWidth(), minHeight / (float) cropped.getHeight());
        }
        if (scale == 1f) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                Math.max(1, Math.round(cropped.getHeight() * scale)), true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, toView, null);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF(frame);
        toView.mapRect(image);
        toView.mapRect(shown);
        canvas.drawRect(image.left, image.top, image.right, shown.top, shadePaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, shadePaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, shadePaint);
        canvas.drawRect(shown, framePaint);
    }

    /** Dragging near a corner resizes the frame, elsewhere moves it; the frame stays on the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float touch = toBitmap.mapRadius(24 * getResources().getDisplayMetrics().density);
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                dragCorner = -1;
                for (int i = 0; i < corners.length; i++) {
                    if (Math.hypot(corners[i][0] - x, corners[i][1] - y) <= touch) {
                        dragCorner = i;
                    }
                }
                if (dragCorner < 0 && !frame.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float minSide = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
                if (dragCorner < 0) {
                    float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, x - lastX));
                    float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else {
                    if (dragCorner % 2 == 0) {
                        frame.left = Math.max(0, Math.min(x, frame.right - minSide));
                    } else {
                        frame.right = Math.min(bitmap.getWidth(), Math.max(x, frame.left + minSide));
                    }
                    if (dragCorner < 2) {
                        frame.top = Math.max(0, Math.min(y, frame.bottom - minSide));
                    } else {
                        frame.bottom = Math.min(bitmap.getHeight(), Math.max(y, frame.top + minSide));
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * This stub's result holds only the target Uri and whether the save failed, while the
     * library's CropResult also exposes the error, the cropped bitmap and the crop rectangle.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
