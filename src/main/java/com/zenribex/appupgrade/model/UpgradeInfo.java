package com.zenribex.appupgrade.model;

/**
 * The update server's answer (JSON): errorCode 0 is a valid answer; data.force 1 means the
 * upgrade is required, data.status 1 that a newer version exists, described by
 * data.versionInfo (version name and APK url).
 */
public class UpgradeInfo {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int force;
        private int status;
        private VersionInfoBean versionInfo;

        public int getForce() {
            return force;
        }

        public int getStatus() {
            return status;
        }

        public VersionInfoBean getVersionInfo() {
            return versionInfo;
        }

        public static class VersionInfoBean {
            private String version;
            private String url;

            public String getVersion() {
                return version;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
