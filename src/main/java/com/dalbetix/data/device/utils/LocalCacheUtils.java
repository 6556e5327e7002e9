/*
 * Finds, measures and deletes the app's cache and image directories on internal storage and, when
 * it is mounted, on external storage. getCacheDirs and getImageDirs build the directory lists,
 * deleteRecursively and getFileSize walk them, and formatSizeMb turns a byte count into a display
 * string. Clearing the cache also resets the API-version and terms repositories.
 */
package com.dalbetix.data.device.utils;

import android.content.Context;
import android.os.Environment;

import com.dalbetix.data.ApiVersionRepository;
import com.dalbetix.data.terms.TermsRepository;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存相关工具类
 */
public class LocalCacheUtils {

    //放外部图片
    private static final String path_name_external_upload = "meross_img_raw";
    //放内部的图片
    private static final String path_name_internal_upload = "meross_img_raw";

    /**
     * 清除所有缓存
     */
    public static boolean clearCache(Context c) {
        boolean result = false;

        // The internal image folder lives under the files directory and the external one under the
        // external pictures directory, so a full cache clear also removes the images.
        for (File crtDir: getCacheDirs(c)) {
            boolean crtResult=deleteRecursively(crtDir);
            //任一目录删除成功即返回 true
            if(crtResult) {
                result=true;
            }
        }

        //清除api版本号的cache
        ApiVersionRepository.getInstance().clearCache();
        //清除terms条约的缓存
        TermsRepository.getInstance().reset();

        return result;
    }

    /**
     * 清理所有的图片缓存
     */
    public static boolean clearImageCache(Context c) {
        boolean result = false;

        for (File crtDir: getImageDirs(c)) {
            boolean crtResult=deleteRecursively(crtDir);
            //任一目录删除成功即返回 true
            if(crtResult) {
                result=true;
            }
        }

        return result;
    }

    /**
     * Deletes children depth first and the directory itself last, because File.delete fails on a
     * non-empty directory; the first child that fails stops the walk and returns false, leaving
     * later entries in place.
     */
    private static boolean deleteRecursively(File file) {

        if(file == null){
            return false;
        }

        if(file.isDirectory()){
            for(String name : file.list()){
                boolean crtResult=deleteRecursively(new File(file,name));
                if(!crtResult) {
                    return false;
                }
            }
        }

        return file.delete();
    }

    //获取缓存大小
    public static long getCacheSize(Context context){
        long size=0;
        // getExternalCacheDir can return null when storage is unavailable; getFileSize then fails
        // inside its try and adds 0.
        for (File crtCacheDir: getCacheDirs(context)) {
            size+=getFileSize(crtCacheDir);
        }
        return size;
    }

    /**
     * 获取所有cache的目录
     */
    public static File[] getCacheDirs(Context context) {

        List<File> cacheDirs=new ArrayList<File>();

        cacheDirs.add(context.getCacheDir());//data/data/<application package>/cache/
        cacheDirs.add(context.getFilesDir());//data/data/<application package>/files/

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            //外部存储已挂载时，加上外部的缓存和图片目录
            cacheDirs.add(context.getExternalCacheDir());
            cacheDirs.add(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        }

        //返回所有的目录对象
        return cacheDirs.toArray(new File[cacheDirs.size()]);
    }

    /**
     * 获取存放所有图片的目录
     */
    public static File[] getImageDirs(Context context) {
        List<File> cacheDirs=new ArrayList<File>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDirs.add(getExternalImageDir(context));
        }
        cacheDirs.add(getInternalImageDir(context));
        return cacheDirs.toArray(new File[cacheDirs.size()]);
    }

    //外部的图片目录
    public static File getExternalImageDir(Context context) {
        // Creates the folder if it is missing, so getImageDirs creates each folder it returns.
        File result= new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), path_name_external_upload);
        if(!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File file){
        // Any exception, such as listFiles returning null for a plain file or a missing directory,
        // is caught and the size gathered so far is returned; passing a regular file therefore
        // gives 0, not its length.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for(File f : fileList){
                if(f.isDirectory()){
                    size += getFileSize(f);
                }else{
                    size += f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatSizeMb(double size){

        // Divides by 1024 twice and rounds half up to two places: 1572864 bytes gives 1.5, shown
        // as 1.50MB, and 5000000 bytes gives 4.768..., shown as 4.77MB.
        double kiloByte = size/1024;
        double megaByte = kiloByte/1024;

        // Building the BigDecimal from the double's string form starts rounding from its shortest
        // decimal digits instead of its exact binary expansion.
        String result = Double.toString(megaByte);

        BigDecimal bd = new BigDecimal(result);
        bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);

        return  bd.toPlainString() + "MB";
    }


    //内部的图片目录
    public static File getInternalImageDir(Context context) {
        File result = new File(context.getFilesDir(), path_name_internal_upload);
        if(!result.exists()) {
            result.mkdirs();
        }
        return result;
    }
}
