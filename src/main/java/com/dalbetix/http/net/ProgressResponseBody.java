/*
 * Wraps a ResponseBody so that reading its stream posts download progress as whole percentages,
 * sent on RxBus as DownloadProgressEvent. Length and type are delegated to the wrapped body.
 */
package com.dalbetix.http.net;

import com.dalbetix.event.DownloadProgressEvent;
import com.mivira.framework.base.rx.RxBus;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 *  下载进度监听
 */
public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody) {
        this.responseBody = responseBody;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;
            // Starting at -1 means the first read posts an event even at 0 percent.
            private int lastPercent = -1;

            @Override
            public long read(final Buffer sink, final long byteCount) throws IOException {
                final long read = super.read(sink, byteCount);

                bytesRead += (read == -1 ? 0 : read);
                // Example: after 512 of 2048 bytes, 51200 / 2048 gives 25. An event is posted only
                // when the value rises, so reads within the same percent post nothing.
                final int newPercent = (int) ((bytesRead * 100.0F) / contentLength());
                if (newPercent > lastPercent) {
                    lastPercent = newPercent;
                    RxBus.getInstance().post(new DownloadProgressEvent(lastPercent));
                }

                return read;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built lazily and cached, so repeated calls share one buffered source and one running
        // byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return this.bufferedSource;
    }
}
