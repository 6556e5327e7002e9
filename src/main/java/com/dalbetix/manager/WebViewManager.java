/*
 * Downloads a file from a URL into the fixed file tempPdf.pdf under MyDownload in the app's
 * external cache directory and emits that File. fetchPdf first prepares the target by creating the
 * folder and deleting any earlier copy, and it reports a failure there as an Observable error.
 * downloadFile then streams the Remote response body into that file.
 */
package com.dalbetix.manager;

import android.content.Context;

import com.dalbetix.App;
import com.dalbetix.http.Remote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * download file from url, and save it to the cache dir
 */
public class WebViewManager {
    /**
     * Every call deletes the previous download, so repeated fetches reuse and overwrite one path.
     */
    private File createTempFile() throws Throwable {
        Context context = App.getInstance().getContext();
        File tempDic = context.getExternalCacheDir();
        File myDic = new File(tempDic, "/MyDownload/");
        if (!myDic.exists() && !myDic.mkdir()) {
            throw new Throwable("Failed to create directory");
        }

        File tempFile = new File(myDic, "tempPdf.pdf");
        if (tempFile.exists() && !tempFile.delete()) {
            throw new Throwable("Failed to delete file or directory");
        }
        return tempFile;
    }

    private Observable<File> downloadFile(String pdfLink, File pdfFile) {
        return Remote.getInstance().downloadUrl(pdfLink)
                .concatMap(res -> saveResponse(pdfFile, res));
    }

    public static WebViewManager getInstance() {
        return Holder.INSTANCE;
    }

    private Observable saveResponse(File pdfFile, ResponseBody responseBody) {
        // writeBodyToFile runs as soon as saveResponse is called inside concatMap's mapping, so
        // the whole body is written before anything is emitted, and a RuntimeException thrown
        // there reaches subscribers as an error.
        return Observable.just(writeBodyToFile(responseBody, pdfFile));
    }

    /**
     * Returns null when no file is given; an IO error is rethrown so subscribers receive an error.
     */
    private File writeBodyToFile(ResponseBody body, File pdfFile) {
        if (pdfFile == null) {
            return null;
        }
        // Copies in 1 KB chunks; the nested try-with-resources closes the input before the output,
        // also when a read or write fails.
        final byte[] buffer = new byte[1024];
        boolean ret = false;
        try {
            try (FileOutputStream os = new FileOutputStream(pdfFile)) {
                try (InputStream is = body.byteStream()) {
                    int read;
                    while ((read = is.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                    os.flush();
                }
            }
            ret = true;
        } catch (IOException e) {
            ret = false;
            throw new RuntimeException(e);
        }

        if (ret) {
            return pdfFile;
        }
        return null;
    }

    public Observable<File> fetchPdf(String pdfUrl) {
        File pdfFile;
        try {
            pdfFile = createTempFile();
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
        return downloadFile(pdfUrl, pdfFile);
    }

    private static final class Holder {
        private static final WebViewManager INSTANCE = new WebViewManager();
    }

    private WebViewManager() {
    }
}
