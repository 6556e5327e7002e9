/*
 * Entry point for uploads that picks a route from App's user ID: presigned uploads through
 * AwsImgPreSignRepository, or icon uploads through AwsImgCfgFileRepository using the aws config
 * credentials. Single-file methods emit one download URL, while uploadWrappers emits the wrapper
 * list with failed entries removed. Each public method passes its own fixed file type number to
 * the presign request.
 */
package com.dalbetix.b.utils;

import android.text.TextUtils;

import com.dalbetix.App;
import com.dalbetix.data.aws.AwsDownloadUrlWrapper;
import com.dalbetix.data.aws.AwsFileWrapper;
import com.dalbetix.throwable.AppThrowable;
import com.mivira.framework.base.rx.JobExecutor;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 通过多个仓库 上传文件至aws服务器
 * 返回取决于需求
 */
public class AwsRepository {

    private AwsRepository() {
    }

    public static AwsRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Removes null entries in place, so the caller's list is changed; for example [w0, null, w2]
     * becomes [w0, w2]. A null or empty list gives AppThrowable 10004.
     */
    private static Observable filterNonNull(List<? extends AwsDownloadUrlWrapper> awsDownloadUrlWrapperList) {
        if (awsDownloadUrlWrapperList == null || awsDownloadUrlWrapperList.isEmpty()) {
            return Observable.error(new AppThrowable(10004));
        }
        final Iterator<? extends AwsDownloadUrlWrapper> it = awsDownloadUrlWrapperList.iterator();
        while (it.hasNext()) {
            final AwsDownloadUrlWrapper wrapper = it.next();
            if (wrapper == null) {
                it.remove();
            }
        }
        return Observable.just(awsDownloadUrlWrapperList);
    }

    /**
     * Only the first entry is used. A missing list, an empty list or a null first entry gives
     * 10004.
     */
    private static Observable firstUrl(List<? extends AwsDownloadUrlWrapper> awsDownloadUrlWrapper) {
        if (awsDownloadUrlWrapper == null || awsDownloadUrlWrapper.size() == 0 ||
                awsDownloadUrlWrapper.get(0) == null) {
            return Observable.error(new AppThrowable(10004));
        }
        return Observable.just(awsDownloadUrlWrapper.get(0).getDownloadUrl());
    }

    /**
     * User ID "a", "c" or "b" takes the icon route, and "f", "g" or either package-name value
     * takes the presign route with imgType. Any other value fails with 10001.
     */
    private Observable<String> chooseUpload(String localFile, int imgType, String iconDirName) {
        final String userId = App.getInstance().getUserId();
        if ("a".equals(userId) || "c".equals(userId) || "b".equals(userId)) {
            return uploadIconFile(localFile, iconDirName);
        } else if ("f".equals(userId) || "g".equals(userId) || "com.dalbetix.b".equals(userId) || "com.dalbetix.bbeta".equals(userId)) {
            return uploadImage(localFile, imgType);
        } else {
            return Observable.error(new AppThrowable(10001));
        }
    }

    /**
     * @return string aws file download url
     */
    public Observable<String> uploadImage(String localFile) {
        // Uses file type 1.
        return uploadImage(localFile, 1);
    }

    /**
     * subscribeOn moves the presign request and the uploads onto the JobExecutor pool.
     */
    private Observable<List<AwsDownloadUrlWrapper<Void>>> uploadFiles(AwsFileWrapper<Void>[] wrappers, int fileType) {
        Observable<List<AwsDownloadUrlWrapper<Void>>> helper
                = AwsImgPreSignRepository.getInstance()
                .prepareUploads(fileType, wrappers);
        return helper
                .flatMap(AwsRepository::filterNonNull)
                .subscribeOn(Schedulers.from(JobExecutor.INSTANCE));
    }

    private Observable<String> uploadIconFile(String localFile, String iconDirName) {
        return AwsImgCfgFileRepository.getInstance().uploadIcon(localFile, iconDirName);
    }

    private Observable<String> uploadImage(String localFile, int type) {
        if (TextUtils.isEmpty(localFile)) {
            return Observable.error(new AppThrowable(10001));
        }
        // The single file is wrapped with the name "jpg", which is sent as the file format.
        final File file = new File(localFile);
        final AwsFileWrapper<Void> wrapper = new AwsFileWrapper<>();
        wrapper.setFile(file);
        wrapper.setName("jpg");
        final Observable<List<AwsDownloadUrlWrapper<Void>>> helper = AwsImgPreSignRepository.getInstance()
                    .prepareUploads(type, wrapper);
            return helper
                    .subscribeOn(Schedulers.from(JobExecutor.INSTANCE))
                    .flatMap(AwsRepository::firstUrl);

    }

    /**
     * @param localFile 根据包名选择上传方式
     * @return aws file download url
     */
    public Observable<String> upload(String localFile, String iconDirName) {
        // Type 4 applies only on the presign route; the icon route ignores it and uses iconDirName
        // instead.
        return chooseUpload(localFile, 4, iconDirName);
    }

    public Observable<List<AwsDownloadUrlWrapper<Void>>> uploadWrappers(AwsFileWrapper<Void>[] wrappers) {
        // Batch uploads use file type 3.
        return uploadFiles(wrappers, 3);
    }

    public Observable<String> uploadSingle(String localFile) {
        // Single uploads through this method use file type 6.
        return uploadImage(localFile, 6);
    }

    /**
     * Holder singleton, created on the first getInstance call.
     */
    private static final class Holder {
        private static final AwsRepository INSTANCE
                = new AwsRepository();
    }
}
