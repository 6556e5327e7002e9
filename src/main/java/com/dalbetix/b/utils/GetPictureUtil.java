/*
 * Lets an activity pick images through the AndroidX photo picker and turns the chosen URIs into
 * compressed local JPEG files. Launchers are first registered with createMultiPickerLaunchers or
 * createSinglePickerLauncher. They are fired later with launchMultiPicker or launchSinglePicker,
 * which ask for storage permission on Android 9 and lower before opening the picker. Picked URIs
 * reach the caller through OnUrisCallBack or OnUriCallBack, and compressImages then copies each
 * one, turns it upright and overwrites it with upload-sized bytes. One shared instance is reached
 * through getInstance.
 */
package com.dalbetix.b.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dalbetix.StoragePermissionUtil;
import com.dalbetix.b.ui.base.MBaseActivity;
import com.dalbetix.cropimg.calculate.BitmapCalculate;
import com.dalbetix.data.device.utils.LocalFileUtils;
import com.mivira.framework.base.rx.SchedulersCompat;
import com.socks.library.KLog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class GetPictureUtil {

    public interface OnUriCallBack {
        public void onUriResult(Uri uri);
    }

    public interface OnUrisCallBack {
        public void onUrisResult(List<Uri> uris);
    }

    /**
     * Returns null for null or empty input, otherwise a list of saved file paths. The list may be
     * shorter than uris, because an image is skipped when its copy fails, the copy cannot be
     * decoded, or the compressed bytes cannot be saved. Each source gets its own target from
     * activity.getImageUri(), and that target file is overwritten in place, so the returned paths
     * are those targets.
     */
    public List<String> compressImages(MBaseActivity activity, List<Uri> uris) {
        if (null == uris || uris.isEmpty()) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (Uri uri : uris) {
            Uri targetUri = activity.getImageUri();
            boolean flag = LocalFileUtils.copyFile(activity, uri, targetUri);
            // This first decode only tests that the copy is a readable image; the bitmap is
            // decoded again after rotation so the compressed bytes come from the upright file.
            if (!flag || LocalFileUtils.decodeBitmapFile(targetUri.getPath()) == null) {
                continue;
            }
            ImageRotateUtil.getInstance().rotateImageFile(activity, targetUri);
            Bitmap bitmap = LocalFileUtils.decodeBitmapFile(targetUri.getPath());
            // Sizes are logged in whole KB by integer division, e.g. 250000 bytes logs 244.
            KLog.b("原图大小" + BitmapCalculate.getCompressedSize(Bitmap.CompressFormat.JPEG, bitmap)/1024);
            byte[] date = LocalFileUtils.compressForUpload(bitmap);
            // compressForUpload may give null; the length then logs as 0 and those null bytes are
            // still handed to saveBytesToFile.
            int length = date == null ? 0 : date.length;
            KLog.b("压缩后图大小" + (length / 1024));
            File outputFile = new File(targetUri.getPath());
            boolean success = BitmapCalculate.saveBytesToFile(date, outputFile.getParent(), outputFile.getName());
            if (success) {
                result.add(targetUri.getPath());
            }
        }
        return result;
    }

    /**
     * Keys of the returned map are selection limits. Key 1 holds a single-item picker whose result
     * is wrapped in a one-element list, and keys 2 to maxItems hold multi-item pickers capped at
     * their key. A null activity or a maxItems below 1 gives an empty map. Registration goes
     * through registerForActivityResult, so, as with any AndroidX result registration, this must
     * run before the activity reaches STARTED.
     */
    public Map<Integer, ActivityResultLauncher<PickVisualMediaRequest>> createMultiPickerLaunchers(ComponentActivity context, int maxItems, final OnUrisCallBack callBack) {
        Map<Integer, ActivityResultLauncher<PickVisualMediaRequest>> launchers = new HashMap<>();
        if (context == null) {
            return launchers;
        }

        for (int i = 1; i <= maxItems; i++) {
            if (i == 1) { // Single image: ActivityResultCallback<Uri>
                launchers.put(i, context.registerForActivityResult(
                        new ActivityResultContracts.PickVisualMedia(),
                        uri -> deliverSingleUri(callBack, uri)
                ));
            } else { // Multiple images: ActivityResultCallback<List<Uri>>
                launchers.put(i, context.registerForActivityResult(
                        new ActivityResultContracts.PickMultipleVisualMedia(i),
                        uris -> deliverUriList(callBack, uris)
                ));
            }
        }
        return launchers;
    }

    /**
     * Returns null when no activity is given; otherwise a one-item picker whose result goes
     * straight to callBack.
     */
    public ActivityResultLauncher<PickVisualMediaRequest> createSinglePickerLauncher(ComponentActivity context, final OnUriCallBack callBack) {
        if (context == null) {
            return null;
        }
        return context.registerForActivityResult(
                new ActivityResultContracts.PickVisualMedia(),
                uri -> deliverUri(callBack, uri)
        );
    }

    /**
     * Only builds a path in the cache directory's meross_img_cache folder, named <millis>.jpg from
     * the current time. The folders are created if absent, but the file itself is not.
     */
    public  String createImageCachePath(Context context) {
        File folder = context.getCacheDir();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File folder2 = new File(folder, "meross_img_cache");
        if (!folder2.exists()) {
            folder2.mkdirs();
        }
        String imageName = String.format("%s.jpg", System.currentTimeMillis());
        File file = new File(folder2, imageName);
        return file.getPath();

    }

    /**
     * selectCount picks the launcher by its key in the map from createMultiPickerLaunchers; an
     * unknown count does nothing. On API 28 and lower the picker opens only after the storage
     * permission request emits true, while newer versions emit true at once. The result is
     * observed through the SchedulersCompat transformer.
     */
    public void launchMultiPicker(RxAppCompatActivity context,
                                  Map<Integer, ActivityResultLauncher<PickVisualMediaRequest>> moreLauncherMap,
                                  int selectCount) {
        ActivityResultLauncher<PickVisualMediaRequest> launcher = moreLauncherMap.get(selectCount);
        if (launcher != null) {
            final int apiVersion = Build.VERSION.SDK_INT;

            Observable<Boolean> source = (apiVersion <= Build.VERSION_CODES.P)
                    ? requestStoragePermission(context)
                    : Observable.just(Boolean.TRUE);

            source.compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(granted -> launchImagePickerIfGranted(launcher, granted));
        }
    }

    /**
     * Same permission gate as launchMultiPicker, applied to the launcher from
     * createSinglePickerLauncher; a null launcher does nothing.
     */
    public void launchSinglePicker(RxAppCompatActivity context,
                                   ActivityResultLauncher<PickVisualMediaRequest> singleLauncher) {
        if (singleLauncher != null) {
            final int apiVersion = Build.VERSION.SDK_INT;
            Observable<Boolean> source = (apiVersion <= Build.VERSION_CODES.P)
                    ? requestStoragePermission(context)
                    : Observable.just(Boolean.TRUE);

            source.compose(SchedulersCompat.jobExecutorTransformerOf()).subscribe(granted -> launchMediaPickerIfGranted(singleLauncher, granted));
        }
    }

    /**
     * Unlike deliverUriList there is no emptiness check here; the uri is wrapped exactly as
     * received.
     */
    private static void deliverSingleUri(OnUrisCallBack callBack, Uri uri) {
        List<Uri> singleUris = new ArrayList<>();
        singleUris.add(uri);
        if (null != callBack) {
            callBack.onUrisResult(singleUris);
        }
    }

    /**
     * An empty list, as the multi picker returns when closed without a choice, is not forwarded.
     */
    private static void deliverUriList(OnUrisCallBack callBack, List uris) {
        if (!uris.isEmpty() && callBack != null) {
            callBack.onUrisResult(uris);
        }
    }

    private static void deliverUri(OnUriCallBack callBack, Uri uri) {
        if (callBack != null) {
            callBack.onUriResult(uri);
        }
    }

    /**
     * Both launch helpers request images only, and a false grant leaves the picker closed.
     */
    private static void launchImagePickerIfGranted(ActivityResultLauncher<PickVisualMediaRequest> launcher, Boolean granted) {
        if (granted) {
            launcher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    }

    private static void launchMediaPickerIfGranted(ActivityResultLauncher<PickVisualMediaRequest> launcher, Boolean granted) {
        if (granted) {
            launcher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    }

    /**
     * The permission helper is created for the activity passed in, so a later activity never asks
     * through a finished one.
     */
    private Observable<Boolean> requestStoragePermission(RxAppCompatActivity context) {
        return new StoragePermissionUtil(context).requestPermission();
    }

    /**
     * The JVM initialises the holder class on first access, so the instance is created lazily and
     * only once.
     */
    public static GetPictureUtil getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final GetPictureUtil instance = new GetPictureUtil();
    }

}
