/*
 * Reads a JPEG's EXIF orientation and, when it shows a rotation, redraws the pixels upright and
 * rewrites the file. readExifRotation gives the angle and rotateBitmap applies it.
 * decodeRotatedBitmap or rotateImageFile then rewrite the file at JPEG quality 100. getImagePath
 * first maps the app's FileProvider URIs back to a file path.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 旋转图片，使图片与屏幕水平相适应
 */
public class ImageRotateUtil {

    private ImageRotateUtil() {

    }

    /**
     * Only the three pure rotations map to degrees. Normal, mirrored or transposed orientations, a
     * missing tag and an unreadable file all give 0, which callers treat as nothing to do.
     */
    private int readExifRotation(String srcPath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(srcPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static final String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * Each call makes a new object; the class holds no state.
     */
    public static ImageRotateUtil getInstance() {
        return new ImageRotateUtil();
    }

    /**
     * For URIs whose authority is the package name plus ".fileprovider", the "camera_photos/"
     * segment is removed, e.g. path "/camera_photos/a.jpg" becomes "/a.jpg". Other URIs use their
     * path unchanged, and a null uri gives null.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (null == uri)
            return null;

        String authority = uri.getAuthority();
        String path;
        if (TextUtils.equals(authority, getFileProviderAuthority(context))) {
            File imgFile = new File(uri.getPath().replace("camera_photos/", ""));
            path = imgFile.getAbsolutePath();
        } else {
            path = uri.getPath();
        }

        return path;
    }

    /**
     * If the rotated copy cannot be allocated, the original is returned unrotated. The original is
     * recycled only when a different bitmap came back, since createBitmap may return its input;
     * callers must not touch origin afterwards.
     */
    private Bitmap rotateBitmap(Bitmap origin, int degress) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // keep the original bitmap below
        }
        if (null == bitmap)
            bitmap = origin;
        if (origin != bitmap) {
            origin.recycle();
        }
        return bitmap;
    }

    /**
     * With no rotation, the decoded bitmap is returned and the file is left alone. Otherwise the
     * file is overwritten with the upright JPEG and the rotated bitmap is returned; a failed write
     * is only logged.
     */
    public Bitmap decodeRotatedBitmap(String srcPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        int rotate = readExifRotation(srcPath);
        if (0 != rotate) {
            bitmap = BitmapFactory.decodeFile(srcPath);
            if (null == bitmap)
                return null;
            bitmap = rotateBitmap(bitmap, rotate);
            if (null == bitmap)
                return null;

            //重新编码到文件
            try {
                // Bitmap.compress writes no EXIF orientation, so the rewritten file reads as 0
                // next time and is not rotated twice.
                try (FileOutputStream fos = new FileOutputStream(new File(srcPath))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Same rewrite as decodeRotatedBitmap, but returns nothing; a file that cannot be decoded is
     * left as it is.
     */
    public void rotateImageFile(Context context, Uri uri) {
        String srcPath = getImagePath(context, uri);
        int rotate = readExifRotation(srcPath);
        if (0 != rotate) {
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
            if (null == bitmap)
                return;
            bitmap = rotateBitmap(bitmap, rotate);
            if (null == bitmap)
                return;

            //重新编码到文件
            try {
                try (FileOutputStream fos = new FileOutputStream(new File(srcPath))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

}
