package com.brimedex.doctor.report.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * 把输入流写入文件（覆盖），缺少的上级目录会先建好，写完两个流都关闭
     */
    public static void writeFile(InputStream inputStream, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream outputStream = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }
}
