/*
 * Uploads files using presigned POST data issued by the server. prepareUploads asks Remote for as
 * many presigns as there are files and rejects the response unless every presign has every field.
 * It then uploads file i with presign i. Uploads run one after another in a flatMap chain, and a
 * failed upload leaves null at its index. The batch errors only when every entry is null. Each
 * successful entry carries a download URL built from the download domain and the key.
 */
package com.dalbetix.b.utils;

import com.dalbetix.data.aws.AwsDownloadUrlWrapper;
import com.dalbetix.data.aws.AwsFileWrapper;
import com.dalbetix.data.aws.AwsPreSign;
import com.dalbetix.data.aws.AwsPreSignList;
import com.dalbetix.http.Remote;
import com.dalbetix.throwable.AppThrowable;
import com.dalbetix.throwable.AwsThrowable;
import com.mivira.framework.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Func1;

/**
 * 需要云端下发预签名的文件上传
 */
class AwsImgPreSignRepository {
    private AwsImgPreSignRepository() {
    }

    public static AwsImgPreSignRepository getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copies the list-level fields (domains, bucket, algorithm) into each item. Null items are
     * skipped, so the result can be shorter than the response, and uploadAll then rejects it by
     * size.
     */
    private List<AwsPreSign> buildPreSigns(AwsPreSignList preSignList) {
        if (preSignList == null) {
            return null;
        }
        final List<AwsPreSignList.Item> items = preSignList.getFormDataList();
        if (items == null || items.isEmpty()) {
            return null;
        }

        final String uploadDomain = preSignList.getUploadDomain();
        final String downloadDomain = preSignList.getDownloadDomain();
        final String bucket = preSignList.getBucket();
        final String algorithm = preSignList.getxAmzAlgorithm();
        List<AwsPreSign> preSignsList = new ArrayList<>();
        for (AwsPreSignList.Item item : items) {
            if (item == null) {
                continue;
            }
            AwsPreSign awsPreSign = new AwsPreSign();
            awsPreSign.setUploadDomain(uploadDomain);
            awsPreSign.setDownloadDomain(downloadDomain);
            awsPreSign.setBucket(bucket);
            awsPreSign.setxAmzAlgorithm(algorithm);
            awsPreSign.setKey(item.getKey());
            awsPreSign.setPolicy(item.getPolicy());
            awsPreSign.setxAmzCredential(item.getxAmzCredential());
            awsPreSign.setxAmzDate(item.getxAmzDate());
            awsPreSign.setxAmzSignature(item.getxAmzSignature());
            awsPreSign.setxAmzSecurityToken(item.getxAmzSecurityToken());

            preSignsList.add(awsPreSign);
        }
        return preSignsList;
    }

    // 检测所有字段都存在
    private boolean isValid(AwsPreSign awsPreSign) {
        if (awsPreSign == null) {
            return false;
        }
        final String uploadDate = awsPreSign.getxAmzDate();
        final String downloadDomain = awsPreSign.getDownloadDomain();
        final String uploadDomain = awsPreSign.getUploadDomain();
        final String bucket = awsPreSign.getBucket();
        final String key = awsPreSign.getKey();
        final String policy = awsPreSign.getPolicy();
        final String xAmzAlgorithm = awsPreSign.getxAmzAlgorithm();
        final String xAmzCredential = awsPreSign.getxAmzCredential();
        final String xAmzDate = awsPreSign.getxAmzDate();
        final String xAmzSignature = awsPreSign.getxAmzSignature();
        final String xAmzSecurityToken = awsPreSign.getxAmzSecurityToken();
        return !StringUtils.isNullOrEmpty(uploadDate) && !StringUtils.isNullOrEmpty(downloadDomain) &&
                !StringUtils.isNullOrEmpty(uploadDomain) && !StringUtils.isNullOrEmpty(bucket) &&
                !StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(policy) &&
                !StringUtils.isNullOrEmpty(xAmzAlgorithm) && !StringUtils.isNullOrEmpty(xAmzCredential) &&
                !StringUtils.isNullOrEmpty(xAmzDate) && !StringUtils.isNullOrEmpty(xAmzSignature) &&
                !StringUtils.isNullOrEmpty(xAmzSecurityToken);
    }

    private String buildDownloadUrl(AwsPreSign awsPreSign) {
        // Domain d and key k give "d/k"; no slash is trimmed or added.
        return String.format(Locale.ENGLISH, "%s/%s",
                awsPreSign.getDownloadDomain(), awsPreSign.getKey());
    }


    /**
     * @param type 图片类型
     * @param preFiles 文件以及与文件后缀信息
     */
    public <T> Observable<List<AwsDownloadUrlWrapper<T>>> prepareUploads(
            int type, AwsFileWrapper<T>... preFiles) {
        // An empty or null batch gives AppThrowable 10001. Only the first file's name is sent as
        // the format for the whole batch.
        if (preFiles == null || preFiles.length == 0) {
            return Observable.error(new AppThrowable(10001));
        }
        final int len = preFiles.length;
        final String fileFormat = preFiles[0].getName();
        // The number of presigns requested equals the number of files.
        return requestPreSigns(fileFormat, type, len)
                .flatMap(preSigns -> uploadAll(len, preFiles, preSigns));
    }

    private Observable<List<AwsPreSign>> requestPreSigns(String fileFormat, int type, int len) {
        // retry(1) repeats the request and its validation once if either fails.
        return Remote.getInstance().getAwsPreSigns(fileFormat, type, len)
                .flatMap(this::toPreSignObservable).retry(1);
    }

    /**
     * Emits the list, or AppThrowable 10002 if the list is null, ends up empty, or has any item
     * with a missing field.
     */
    private Observable toPreSignObservable(AwsPreSignList preSignList) {
        final List<AwsPreSign> list = buildPreSigns(preSignList);
        if (list == null) {
            return Observable.error(
                    new AppThrowable(10002));
        }
        boolean isValid = true;
        for (AwsPreSign item : list) {
            if (!isValid(item)) {
                isValid = false;
                break;
            }
        }
        if (!isValid) {
            return Observable.error(
                    new AppThrowable(10002));
        }else{
            return Observable.just(list);
        }
    }

    private Observable uploadAll(int len, AwsFileWrapper[] preFiles,
                                 List<AwsPreSign> preSignList) {
        // A count mismatch fails the whole batch with 10003 before any upload starts.
        if (preSignList == null || preSignList.size() != len) {
            return Observable.error(
                    new AppThrowable(10003));
        }
        Observable[] uploadHelpers = new Observable[len];
        // Files and presigns are paired by index, and the presign key later becomes that wrapper's
        // file name.
        for (int i = 0; i < len; i++) {
            AwsFileWrapper temp = preFiles[i];
            final File file = temp.getFile();
            AwsPreSign preSign = preSignList.get(i);
            uploadHelpers[i] = uploadWithSign(file, preSign)
                    .map(url -> buildWrapper(temp, file, preSign, url));
        }
        // Seed list that each step appends to; the same list instance is passed along the whole
        // chain.
        Observable<List<AwsDownloadUrlWrapper>> browse =
                Observable.just(new ArrayList<>());
        for (int i = 0; i < len; i++) {
            // Each flatMap subscribes to the next upload only after the previous step emits. The
            // uploads therefore run one after another, and the list keeps input order.
            final Observable upload = uploadHelpers[i];
            // 单个上传失败时以 null 占位，不中断其它上传
            browse = browse.flatMap(temp ->
                    upload.onErrorReturn((Func1<Throwable, AwsDownloadUrlWrapper>) AwsImgPreSignRepository::nullOnError)
                            .map((Func1<AwsDownloadUrlWrapper, List>) awsDownloadUrlWrapper ->
                                    appendWrapper(temp, awsDownloadUrlWrapper)));
        }
        // For example, with three files where the second fails, the result is [w0, null, w2] and
        // succeeds. If all three fail, the result is AwsThrowable 20001.
        return browse.flatMap(AwsImgPreSignRepository::checkAllNonNull);
    }

    private static Observable checkAllNonNull(
            List<AwsDownloadUrlWrapper> awsDownloadUrlWrappers) {
        boolean allNull = true;
        for (AwsDownloadUrlWrapper url : awsDownloadUrlWrappers) {
            if (url != null) {
                allNull = false;
                break;
            }
        }
        if (allNull) {
            return Observable.error(new AwsThrowable(20001));
        } else {
            return Observable.just(awsDownloadUrlWrappers);
        }
    }

    /**
     * Used with onErrorReturn so that one upload's error becomes a null entry.
     */
    private static AwsDownloadUrlWrapper nullOnError(Throwable e) {
        return null;
    }

    private static List appendWrapper(List browse, AwsDownloadUrlWrapper awsDownloadUrlWrapper) {
        browse.add(awsDownloadUrlWrapper);
        return browse;
    }

    /**
     * aVoid is ignored; the URL depends only on the presign.
     */
    private Observable buildUrlFromSign(AwsPreSign sign, Void aVoid) {
        return Observable.just(buildDownloadUrl(sign));
    }

    private Observable<String> uploadWithSign(File file, AwsPreSign preSign) {
        // Any upload error is replaced with AwsThrowable 20001. A successful upload is then mapped
        // to its download URL.
        return Remote.getInstance().uploadAvatarImage(file, preSign)
                .onErrorResumeNext(AwsImgPreSignRepository::awsError)
                .flatMap(aVoid -> buildUrlFromSign(preSign, (Void) aVoid));

    }

    private static Observable awsError(Throwable throwable) {
        return Observable.error(new AwsThrowable(20001));
    }

    /**
     * extensionType comes from the wrapper's name, and fileName comes from the presign key rather
     * than the local file name.
     */
    private static AwsDownloadUrlWrapper buildWrapper(AwsFileWrapper origin, File file,
                                                      AwsPreSign preSign, String url) {
        AwsDownloadUrlWrapper awsDownloadUrlWrapper = new AwsDownloadUrlWrapper<>();
        awsDownloadUrlWrapper.setExtensionType(origin.getName());
        awsDownloadUrlWrapper.setT(origin.getData());
        awsDownloadUrlWrapper.setDownloadUrl(url);
        awsDownloadUrlWrapper.setFile(file);
        awsDownloadUrlWrapper.setFileName(preSign.getKey());

        return awsDownloadUrlWrapper;
    }

    /**
     * Holder singleton, created on the first getInstance call.
     */
    private static final class Holder {
        private static final AwsImgPreSignRepository INSTANCE
                = new AwsImgPreSignRepository();

    }
}
