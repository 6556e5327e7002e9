package com.dalbetix.event;

import com.mivira.framework.base.rx.Event;

/**
 * File Name: DownloadProgressEvent
 * Description: 下载事件
 */
public class DownloadProgressEvent extends Event<Integer> {

    /**
     * Progress value boxed as Integer; it may be null.
     */
    public DownloadProgressEvent(Integer data) {
        super(data);
    }
}
