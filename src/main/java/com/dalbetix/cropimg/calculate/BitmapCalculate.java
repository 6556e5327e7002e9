/*
 * Scales a bitmap to a given size, then compresses it at falling quality until it fits a byte
 * limit. The bytes are saved to a file in a directory that is created if it doesn't exist.
 * compressAndSave chains these steps and logs the size before and after.
 */
package com.dalbetix.cropimg.calculate;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCalculate {

    /**
     * Function：
     * 将字节写入指定目录下的文件，目录不存在时先创建
     *
     * @param buf:     the bytes to be written.
     * @param dirPath: the directory of the file to be saved on
     * @param name:    the name of the file(including extension suffix)
     * @return true:works well;false: bad
     */
    public static boolean saveBytesToFile(byte[] buf, String dirPath, String name) {
        // Only a missing directory is created, and a failed mkdirs ends the save with false before
        // anything is written.
        File file = new File(dirPath);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (!success) {
                return false;
            }
        }
        File subFile = new File(file, name);
        try {
            FileOutputStream fos = new FileOutputStream(subFile);
            fos.write(buf);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the exceptions above has been printed.
        return false;
    }

    /**
     * Function：
     * 将图片缩放到指定尺寸，并按指定格式压缩为字节数组
     *
     * @param bitmap  原始图片
     * @param format  新格式
     * @param width   新图片的宽度
     * @param height  新图片的高度
     * @param maxSize 目标大小上限（字节），逐步降低质量直到不超过该值或质量降到下限
     * @return 最后一次压缩得到的字节数组，参数无效时为null
     */
    private static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int width, int height, int maxSize) {
        if (null == bitmap) {
            return null;
        }
        /**
         * 输入的宽度&高度无效
         */
        if (width <= 0 || height <= 0 || maxSize <= 0) {
            return null;
        }
        byte[] imgBytes = null;
        //将图片大小转为尺寸
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        //按顺序尝试各个压缩系数，直到图片大小小于目标大小
        int n = 100;
        while (true) {
            bos.reset();
            bitmap2.compress(format, n, bos);
            imgBytes = bos.toByteArray();
            int size = imgBytes.length;
            Log.d("BitmapCalculate", "compressBitmapToByteArray: size:" + size);
            if (size <= maxSize) {
                break;
            }
            n -= 10;
            if (n <= 10) {
                break;
            }
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgBytes;
    }

    /**
     * The logged original size comes from a separate full-quality compression of the unscaled
     * bitmap, so the input is compressed once more just for the log.
     */
    public static boolean compressAndSave(Bitmap bitmap, Bitmap.CompressFormat format, int width, int height, int maxSize, String dir, String name) {
        byte[] imgBytes = compressToBytes(bitmap, format, width, height, maxSize);
        Log.d("BitmapCalculate", String.format("onCreate: %.2fKB -> %.2fKB", getCompressedSize(format,bitmap)/1024.0f, imgBytes.length / 1024.0f));
        return saveBytesToFile(imgBytes, dir, name);
    }

    /**
     * Returns the byte count of a quality-100 compression in the given format, or 0 for a null
     * bitmap.
     */
    public static int getCompressedSize(Bitmap.CompressFormat format, Bitmap bitmap) {
        if (null == bitmap) {
            return 0;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, 100, bos);
        int size = bos.toByteArray().length;
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
}
