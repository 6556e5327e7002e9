/*
 * Holds a process-wide S3 TransferUtility and the public URL prefix of the configured bucket.
 * initTransfer builds the transfer client from AWSMobileClient's configuration and credentials and
 * reads the bucket from S3TransferUtility.Default. loadConfig derives only the prefix, from the
 * raw awsconfiguration resource. uploadFile wraps a TransferUtility upload in an rx Observable, so
 * initTransfer must have run before any upload.
 */
package com.dalbetix.b.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.socks.library.KLog;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * 获取Aws客户端
 */

public class AwsClientUtils {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AwsClientUtils instance = null;
    /**
     * Null until initTransfer runs; every upload depends on it.
     */
    private TransferUtility transferUtility;
    /**
     * Set by parseS3Prefix. If it was never set, getS3Prefix sets a default.
     */
    private String s3Prefix;

    private AwsClientUtils() {

    }

    /**
     * Looks up the raw resource named awsconfiguration in this package. getIdentifier returns 0
     * when the resource is absent rather than throwing.
     */
    private static int getAwsConfigResId(Context context) {
        try {
            return context.getResources()
                    .getIdentifier("awsconfiguration", "raw", context.getPackageName());
        } catch (Exception e) {
            throw new RuntimeException(
                    "Failed to read awsconfiguration.json please check that it is correctly formed.",
                    e);
        }
    }

    public static AwsClientUtils getInstance() {
        if (instance == null) {
            synchronized (AwsClientUtils.class) {
                if (instance == null) {
                    instance = new AwsClientUtils();
                    KLog.b("Create new Aws Client");
                }
            }
        }
        return instance;
    }

    @NonNull
    private void parseS3Prefix(String configuration) {
        // Expects S3TransferUtility.Default.Bucket. If either object is missing, the chained
        // getJSONObject call fails with a NullPointerException.
        JSONObject awsConfigJson = JSON.parseObject(configuration);
        JSONObject s3ClientCredentials = awsConfigJson.getJSONObject("S3TransferUtility")
                .getJSONObject("Default");
        s3Prefix = String.format("https://s3.aws.com/%s/", s3ClientCredentials.getString("Bucket"));
        KLog.b("init S3Prefix=" + getS3Prefix());
    }

    private String readRawResource(Context context, int resId) {
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            Scanner scanner = new Scanner(inputStream);
            StringBuilder builder = new StringBuilder();
            while (scanner.hasNextLine()) {
                // Lines are joined without separators, which does not change the meaning of the
                // JSON.
                builder.append(scanner.nextLine());
            }
            scanner.close();
            return builder.toString();
        } catch (Exception e) {
            throw new RuntimeException(
                    "Failed to read awsconfiguration.json please check that it is correctly formed.",
                    e);
        }
    }

    public void initTransfer(Context context) {
        KLog.b("Initializing aws client" + transferUtility);
        // Builds the client only once; later calls keep the first client and prefix.
        if (transferUtility == null) {
            AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
            parseS3Prefix(configuration.toString());
            final AmazonS3Client s3 = new AmazonS3Client(AWSMobileClient.getInstance().getCredentials());
            // Path-style access puts the bucket in the URL path instead of the host name.
            s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            transferUtility = TransferUtility.builder().context(context)
                    .awsConfiguration(configuration)
                    .s3Client(s3)
                    .build();
        }
    }

    public void loadConfig(Context context) {
        int resId = getAwsConfigResId(context);
        String resInfo = readRawResource(context, resId);
        parseS3Prefix(resInfo);
    }

    public String getS3Prefix() {
        if (s3Prefix == null) {
            // Fallback used when no configuration has been parsed yet.
            s3Prefix = String.format("https://s3.aws.com/%s/", "example-app-bucket");
        }
        return s3Prefix;
    }

    public Observable<String> uploadFile(String key, File file) {
        // Each retry resubscribes and starts a new transfer, up to three times after the first
        // failure. The timeout sits after retry, so no key within 30 seconds fails the stream,
        // including the time spent retrying.
        return Observable.create(new UploadSubscriber(key, file))
                .retry(3)
                .timeout(30, TimeUnit.SECONDS);
    }

    public TransferUtility getTransferUtility() {
        return transferUtility;
    }

    /**
     * Each subscription starts its own upload, which is what lets retry repeat the transfer.
     */
    private class UploadSubscriber implements Observable.OnSubscribe<String> {
        String key;
        File file;

        public UploadSubscriber(String key, File file) {
            this.key = key;
            this.file = file;
        }

        @Override
        public void call(Subscriber<? super String> subscriber) {
            transferUtility.upload(key, file)
                    .setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            // States other than COMPLETED and FAILED are ignored. Completion emits
                            // the S3 key, not a URL.
                            switch (state) {
                                case COMPLETED:
                                    subscriber.onNext(key);
                                    subscriber.onCompleted();
                                    break;
                                case FAILED:
                                    subscriber.onError(new Throwable("failed"));
                                    break;
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            KLog.b("Uploaded: " + bytesCurrent);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            // Transfer errors reach the subscriber and so trigger uploadFile's
                            // retry.
                            subscriber.onError(ex);
                        }
                    });
        }
    }
}
