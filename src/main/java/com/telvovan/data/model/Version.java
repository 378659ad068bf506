/*
 * Pushed update notice: extras holds the new build's code, name and download address. Data has
 * getters for the name and URL only, so the code is read from the public field.
 */
package com.telvovan.data.model;

/**
 * 推送下来的版本更新消息，例如 {"extras":{"code":20500,"version":"2.5.0","url":"http://..."}}
 */
public class Version {
    public Data extras;

    public Data getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "Version{" + "extras=" + extras + '}';
    }

    public static class Data {
        /** 新版本的 versionCode */
        public int code;
        /** 新版本的名称 */
        public String version;
        /** 下载地址 */
        public String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Data{" + "code=" + code + ", version='" + version + '\'' + ", url='" + url + '\'' + '}';
        }
    }
}
