/*
 * Unpacks a zip archive entry by entry into a folder named after the archive, handing each file
 * entry's stream to FileUtils.writeFile.
 */
package com.brimedex.doctor.report.storage;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 压缩包处理
 */
public class ZipUtils {

    /**
     * 解压到 folderPath 下与压缩包同名的目录，如 data/abc.zip 解压到 data/abc/，
     * 压缩包内的文件按原有的相对路径存放，已有的同名文件被覆盖
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        String name = zipFile.getName();
        // A name without .zip is used whole, so record.bin unpacks into folderPath/record.bin/.
        File folder = new File(folderPath, name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name);
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                // Directory entries only make folders; writeFile makes a file's parent folders
                // itself, so archives without directory entries still unpack.
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    FileUtils.writeFile(zip.getInputStream(entry), file);
                }
            }
        } finally {
            // Closes the archive even when an entry fails to write.
            zip.close();
        }
    }
}
