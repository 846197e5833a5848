/*
 * Passes two paths to the native un7z library, which is loaded once when the class initializes.
 * unZip first creates the directory named by filePath and reports success only when the native
 * call returns 1.
 */
package com.quaviza.utils;

import java.io.File;

public class Un7z {

    static {
        try {
            System.loadLibrary("un7z");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 解压压缩文件到指定目录
     */
    public static boolean unZip(String targetPath, String filePath) {
        File file = new File(filePath);
        if (!(file.exists() && file.isDirectory())) {
            file.mkdirs();
        }
        return un7zip(targetPath, filePath) == 1;
    }

    private static native int un7zip(String targetPath, String filePath);
}
