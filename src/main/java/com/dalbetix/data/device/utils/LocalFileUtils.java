/*
 * Copies local files, decodes image files and turns bitmaps into upload-sized JPEG bytes.
 * compressForUpload scales a bitmap by a 1280-pixel rule and then encodes it through
 * compressBitmap at quality 50. copyFile reads a source URI either as a file path or through the
 * content resolver, and it always writes to the target's path. Failures are printed and reported
 * as false or null rather than thrown.
 */
package com.dalbetix.data.device.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalFileUtils {

    /**
     * 本地文件的copy
     * @param fromUri
     * @param targetUri
     */
    public static boolean copyFile(Activity activity, Uri fromUri, Uri targetUri) {

        if(fromUri == null || targetUri == null){
            return false;
        }

        try {
            // The source is first opened as a plain file path; if that throws
            // FileNotFoundException, as for a content URI whose path is not a real file, the catch
            // below reopens it through the content resolver.
            FileInputStream fileInputStream = new FileInputStream(fromUri.getPath());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The whole source is gathered in memory before the target is opened; the buffer is at
            // least 1024 bytes even when available() reports 0.
            byte[] buffer = new byte[Math.max(fileInputStream.available(), 1024)];
            while (true) {
                int cnt = fileInputStream.read(buffer);
                if (cnt == -1) {
                    break;
                }
                outputStream.write(buffer, 0, cnt);
            }
            // A target that cannot be opened also throws FileNotFoundException and lands in the
            // fallback, which then opens the same target path again.
            FileOutputStream fileOutputStream = new FileOutputStream(targetUri.getPath());
            fileOutputStream.write(outputStream.toByteArray());

            fileInputStream.close();
            outputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(fromUri);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
                while (true) {
                    int cnt = inputStream.read(buffer);
                    if (cnt == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, cnt);
                }
                FileOutputStream fileOutputStream = new FileOutputStream(targetUri.getPath());
                fileOutputStream.write(outputStream.toByteArray());

                inputStream.close();
                outputStream.close();
                fileOutputStream.flush();
                fileOutputStream.close();
                return true;
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 压缩字节数组图片
     */
    public static byte[] compressBitmap(int quality, Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 对图片压缩，然后转换字节数组
     */
    public static byte[] compressForUpload(Bitmap bm) {
        if (bm == null) {
            return null;
        }

        //获取宽度，高度，并计算宽高比例
        float w = bm.getWidth();
        float h = bm.getHeight();
        //换成float型，不然精度不够
        KLog.b("原图w=" + w + "h=" + h);

        float ratio = 1;
        // A zero side would make the ratio division meaningless, so such a bitmap is rejected
        // before the division.
        if (w == 0 || h == 0) {
            return null;
        }
        if (w > h) {
            ratio = w / h;
        } else {
            ratio = h / w;
        }

        //有一边大于1280且宽高比不超过2时，长边缩到1280；两边都大于1280且宽高比大于2时，短边缩到1280，其他的等比缩小

        if ((w > 1280 || h > 1280) && ratio <= 2) {
            if (w > h) {
                h = h * 1280 / w;
                w = 1280;
            } else {
                w = w * 1280 / h;
                h = 1280;
            }
        } else if (w > 1280 && h > 1280 && ratio > 2) {
            if (w > h) {
                w = w * 1280 / h;
                h = 1280;
            } else {
                h = h * 1280 / w;
                w = 1280;
            }
        }
        KLog.b("压缩后w=" + w + "h=" + h);

        //将图片减小
        bm = Bitmap.createScaledBitmap(bm, (int) w, (int) h, true);


        //压缩
        byte[] bmArr = compressBitmap(50, bm);

        //尺寸满足200Kb要求
        int sizeForCompressBitmapArr = bmArr.length;
        long sizeForCompressBitmapArrInKb = sizeForCompressBitmapArr / 1024;

        //设置压缩次数
        int count = 0;
        while (sizeForCompressBitmapArrInKb > 200 && count <= 20) {
            //count 为 0 时直接跳出，不再重复压缩
            if (count == 0) {
                break;
            }

            //判断上次压缩后bmArr的大小
            int sizeBeforeCompressBitmapArr = sizeForCompressBitmapArr;

            //如果还是大，再压缩一次,质量还要减一点
            bm = BitmapFactory.decodeByteArray(bmArr, 0, bmArr.length);
            bmArr = compressBitmap(50 - count, bm);
            sizeForCompressBitmapArr = bmArr.length;

            //如果压缩后的大小没有比压缩前的小，跳出
            if (sizeForCompressBitmapArr > sizeBeforeCompressBitmapArr) {
                break;
            }

            sizeForCompressBitmapArrInKb = sizeForCompressBitmapArr / 1024;
            count++;

        }

        return bmArr;

    }

    /**
     * 从文件读取bitmap
     *
     * @param filePath 图片文件的存储路径
     * @return 不为空则解析图片成功，为空时可能是缺少权限或者文件路径错误
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        // Returns null for an empty path, a missing or unreadable file, or data that BitmapFactory
        // cannot decode.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        Bitmap bitmap = null;
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据Uri获取到具体的File
     */
    public static File getFileFromUri(Uri uri, Activity activity) {

        // Path resolution is left entirely to ParseFileAbsolutePathUtils, and the File is not
        // checked for existence.
        File file = new File(ParseFileAbsolutePathUtils.getAbsolutePath(activity, uri));

        return file;

    }
}
