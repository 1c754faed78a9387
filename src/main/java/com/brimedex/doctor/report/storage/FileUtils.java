/*
 * Copies a stream into a file, creating the file's folders first.
 */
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
     * 把输入流写入文件（覆盖），缺少的上级目录会先建好；两个流最后都关闭，文件打不开时输入流也关闭
     */
    public static void writeFile(InputStream inputStream, File file) throws IOException {
        // The file must have a parent path; mkdirs returns false when the folders already exist,
        // and the copy still goes ahead.
        file.getParentFile().mkdirs();
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(file)) {
            // read may return fewer bytes than the buffer holds, so each pass writes only len
            // bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
