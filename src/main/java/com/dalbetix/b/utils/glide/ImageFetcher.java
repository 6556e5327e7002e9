/*
 * A Glide data fetcher that downloads the object named by an ImageModel's id through the AWS
 * transfer utility into the model's local path. When the download completes, it opens that file
 * and passes the stream to Glide's callback. loadData only starts the transfer, and the
 * TransferListener later reports completion or failure. The opened stream is kept in a field so
 * that cleanup can close it.
 */
package com.dalbetix.b.utils.glide;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dalbetix.b.utils.AwsClientUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.socks.library.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageFetcher implements DataFetcher<InputStream> {

    private final ImageModel model;
    private InputStream inputStream;
    /**
     * Becomes true when the listener sees either completion or an error.
     */
    boolean completed = false;

    /**
     * Holds the transfer observer's id, not a byte count.
     */
    int transferSize = 0;

    public ImageFetcher(ImageModel imageModel) {
        this.model = imageModel;
    }

    private InputStream startDownload(ImageModel model, DataCallback<? super InputStream> callback) {
        KLog.b(model.getId());
        TransferObserver observer = AwsClientUtils.getInstance().getTransferUtility().download(model.getId(),
                new File(model.getLocalPath()));
        transferSize = observer.getId();
        KLog.h(observer.getState());
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                //下载完成后读取文件转换为流返回给Glide
                if (state == TransferState.COMPLETED) {
                    KLog.b("Download completed.");
                    File file = new File(model.getLocalPath());
                    try {
                        // The file is opened only after COMPLETED, once it is fully written. On
                        // FileNotFoundException the error is only logged and the callback is not
                        // called.
                        inputStream = new FileInputStream(file);
                        if (null != callback) {
                            callback.onDataReady(inputStream);
                        }
                    } catch (FileNotFoundException ex) {
                        KLog.a();
                        ex.printStackTrace();
                    }
                    completed = true;
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Example: 512 of 2048 bytes gives 25. A total of 0 makes the float division give
                // NaN or Infinity, which cast to 0 or Integer.MAX_VALUE.
                int percent = (int) (bytesCurrent / (float) bytesTotal * 100);
                KLog.b("Download progress: " + percent);
            }

            @Override
            public void onError(int id, Exception ex) {
                ex.printStackTrace();
                // When an error occurs, the callback is told through onLoadFailed.
                callback.onLoadFailed(ex);
                completed = true;
            }
        });
        KLog.b("Return stream");
        // loadData ignores this value, because the stream reaches Glide through the callback.
        return inputStream;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        // REMOTE tells Glide the data came over the network, and its disk cache strategies use
        // that to decide what to store.
        return DataSource.REMOTE;
    }

    @Override
    public void cleanup() {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Set to null in finally, so a second cleanup does nothing even if close threw.
                inputStream = null;
            }
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> dataCallback) {
        KLog.b("Start load image");
        startDownload(model, dataCallback);
        KLog.b("load image success");
    }
}
