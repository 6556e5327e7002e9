/*
 * Wraps a single WebUrls object; toString delegates to WebUrls.toString, or prints null when none
 * has been set.
 */
package com.dalbetix.model.config;

public class CommonConfig {
    private WebUrls webUrls;

    public WebUrls getWebUrls() {
        return webUrls;
    }

    public void setWebUrls(WebUrls webUrls) {
        this.webUrls = webUrls;
    }

    @Override
    public String toString() {
        return "CommonConfig{" +
                "webUrls=" + webUrls +
                '}';
    }
}
