/*
 * Serializable base for alert settings, defining shared enable codes where 1 means enabled and 2
 * means disabled.
 */
package com.dalbetix.model.protocol.alertConfig;

import java.io.Serializable;

/**
 * <h2>AlertConfigBase</h2>
 * 报警配置基类
 */
public class AlertConfigBase implements Serializable {
    public final static int DISABLE = 2;
    public final static int ENABLE = 1;

    public AlertConfigBase() {
    }
}
