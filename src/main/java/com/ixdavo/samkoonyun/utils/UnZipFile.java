/*
 * Extracts every entry of a zip archive, reading entry names as GBK, into a destination directory.
 * The destination directory and any parent folders are created as needed.
 */
package com.ixdavo.samkoonyun.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压Zip文件
 */
public final class UnZipFile {

    /**
     * 按GBK编码读取文件名，解压到指定目录
     */
    public static void unZipFiles(final File zipFile, final String destDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile, Charset.forName("GBK"))) {
            Enumeration<? extends ZipEntry> enumeration;
            String pathName;
            File parentDir;
            ZipEntry entry;
            final File unzipFile = new File(destDir);
            if (!unzipFile.exists()) {
                unzipFile.mkdirs();
            }
            // The canonical base path is used to reject entries that resolve outside destDir. For
            // example, a name "../x" stops the whole extraction with IOException, and entries
            // already written stay on disk.
            final String basePath = unzipFile.getCanonicalPath();
            enumeration = zip.entries();
            while (enumeration.hasMoreElements()) {
                entry = enumeration.nextElement();
                try (InputStream in = zip.getInputStream(entry)) {
                    pathName = destDir + "/" + entry.getName();
                    // Asterisks in entry names are treated as path separators, so "a*b.txt"
                    // becomes "a/b.txt".
                    pathName = pathName.replaceAll("\\*", "/");
                    final String targetPath = new File(pathName).getCanonicalPath();
                    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Entry is outside of the target dir: " + entry.getName());
                    }
                    // For a directory entry such as "dir/", the text before the last slash is dir
                    // itself. mkdirs creates it, and the isDirectory check below then skips
                    // writing.
                    parentDir = new File(pathName.substring(0, pathName.lastIndexOf('/')));
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    if (!new File(pathName).isDirectory()) {
                        try (FileOutputStream out = new FileOutputStream(pathName)) {
                            int len;
                            byte[] buf = new byte[1024];
                            // Copies the entry's data in 1024-byte chunks, overwriting any
                            // existing file at the path.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        }
                    }
                }
            }
        }
    }
}
