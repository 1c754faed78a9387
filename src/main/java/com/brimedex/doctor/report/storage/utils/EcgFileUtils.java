/*
 * Deletes a report's downloaded zip under the data root by uuid; the result of delete is not
 * checked.
 */
package com.brimedex.doctor.report.storage.utils;

import com.brimedex.doctor.report.storage.FileConfig;

import java.io.File;

/**
 * 心电文件管理
 */
public class EcgFileUtils {

    /**
     * 删除报告 uuid 下载的压缩包（已解压后不再需要）
     */
    public static void deleteZip(String uuid) {
        new File(FileConfig.PROGRAM_DATA_ROOT_PATH + "/" + uuid + ".zip").delete();
    }
}
