/*
 * Latest version info from the check reply: an integer version code, a display name and a download
 * URL.
 */
package com.brimedex.doctor.common.network.update;

import com.brimedex.doctor.common.bean.Entity;

/**
 * 项目描述：最新版本信息
 */
public class UpdateVesion extends Entity {

    // 版本号，对应 AndroidManifest.xml 的 versionCode
    private int versionCode;
    private String versionName;
    // 下载地址
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
