/*
 * Uploads a local icon through AwsClientUtils under a key built from the user ID and a millisecond
 * timestamp. The emitted key is then turned into a download URL by putting the S3 prefix in front
 * of it.
 */
package com.dalbetix.b.utils;

import com.dalbetix.data.user.AccountRepository;

import java.io.File;

import rx.Observable;

/**
 * 使用 aws config 文件中配置的凭证上传图标
 * 返回值为添加前缀后的下载 url
 */
class AwsImgCfgFileRepository {
    public static AwsImgCfgFileRepository getInstance() {
        return Holder.INSTANCE;
    }

    private AwsImgCfgFileRepository() {
    }

    private static String prefixUrl(String key) {
        return String.format("%s%s", AwsClientUtils.getInstance().getS3Prefix(), key);
    }

    public Observable<String> uploadIcon(String localPath, String iconDirName) {
        File file = new File(localPath);
        // Time-stamped name keeps the original extension, e.g. "a.png" becomes
        // "<dir>/1700000000000.png"; a name without a dot yields an Observable error.
        if (file.getName().lastIndexOf(".") < 0) {
            return Observable.error(new IllegalArgumentException("File name has no extension: " + localPath));
        }
        String fileName = String.format("%s/%s", iconDirName,
                System.currentTimeMillis() + file.getName().substring(file.getName().lastIndexOf(".")));
        // Key layout is public/device-icon/<userId>/<iconDirName>/<millis><extension>.
        String key = String.format("public/device-icon/%s/%s", AccountRepository.getInstance().getUserId(),
                fileName);
        return AwsClientUtils.getInstance().uploadFile(key, file)
                .map(AwsImgCfgFileRepository::prefixUrl);

    }

    /**
     * The nested holder creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class Holder {
        private static final AwsImgCfgFileRepository INSTANCE
                = new AwsImgCfgFileRepository();

    }

}
