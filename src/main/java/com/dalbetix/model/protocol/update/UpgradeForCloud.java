/*
 * Serializable model of an upgrade notice, made of a level string plus nested update data that
 * holds content, an update time, a version and a set of download addresses. Every value is a plain
 * string reached through getters and setters, with no checks or conversions.
 */
package com.dalbetix.model.protocol.update;

import java.io.Serializable;

public class UpgradeForCloud implements Serializable {
    /**
     * Level is kept as free text, and nothing here checks its value.
     */
    private String level;
    private UpdateData updateData;

    public String getLevel() {
        return level;
    }

    public UpdateData getUpdateData() {
        return updateData;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setUpdateData(UpdateData updateData) {
        this.updateData = updateData;
    }

    /**
     * Nested update payload, in which every field is null until its setter is called.
     */
    public static class UpdateData implements Serializable {
        private String content;
        private String updateTime;
        private Url url;
        private String version;

        public String getContent() {
            return content;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public Url getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrl(Url url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Four download address strings, one per source: AppStore, aws, googlePlay and official.
         */
        public static class Url implements Serializable {
            /**
             * Unlike its siblings, this field name starts with a capital letter, while its
             * accessors are named getAppStore and setAppStore.
             */
            private String AppStore;
            private String aws;
            private String googlePlay;
            private String official;

            public String getAppStore() {
                return AppStore;
            }

            public String getAws() {
                return aws;
            }

            public String getGooglePlay() {
                return googlePlay;
            }

            public String getOfficial() {
                return official;
            }

            public void setAppStore(String appStore) {
                AppStore = appStore;
            }

            public void setAws(String aws) {
                this.aws = aws;
            }

            public void setGooglePlay(String googlePlay) {
                this.googlePlay = googlePlay;
            }

            public void setOfficial(String official) {
                this.official = official;
            }
        }
    }
}
