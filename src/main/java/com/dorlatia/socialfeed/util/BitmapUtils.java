/*
 * Reads the EXIF orientation tag of a file and, for the three plain rotations, returns a rotated
 * copy made through a Matrix. Every other case returns the bitmap that was passed in.
 */
package com.dorlatia.socialfeed.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says. Without a
     * readable orientation the bitmap is returned unchanged.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        // A null bitmap comes back as null; a null path gives back the bitmap untouched.
        if (bitmap == null || path == null) {
            return bitmap;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // Covers normal orientation, a missing tag (read as normal), and mirrored or
                // transposed values, none of which are corrected.
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 turn swaps the sides: 400 by 300 becomes 300 by 400. The source bitmap is
        // not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
