/*
 * Rotates a Glide-loaded bitmap by a fixed angle in degrees, keeps the full source area, and
 * ignores the requested output size. The angle is also written into the disk cache key, so results
 * for different angles are cached separately.
 */
package com.fenmelio.appconsentv3.ui.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class IllustrationTransformation extends BitmapTransformation {
    private final float orientation;

    public IllustrationTransformation(float orientation) {
        this.orientation = orientation;
    }

    @Override
    public Bitmap transform(
        BitmapPool pool,
        Bitmap toTransform,
        int outWidth,
        int outHeight
    ) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // The rotation covers the whole source rect, so a 100x50 bitmap turned 90 degrees comes
        // out 50x100; passing true turns on filtering.
        return Bitmap.createBitmap(
            toTransform,
            0,
            0,
            toTransform.getWidth(),
            toTransform.getHeight(),
            matrix,
            true
        );
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For an angle of 90f, the key bytes are "rotate90.0".
        messageDigest.update(("rotate" + orientation).getBytes(StandardCharsets.UTF_8));
    }
}
