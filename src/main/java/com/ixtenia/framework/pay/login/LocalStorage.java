/*
 * Stores short text records as files named with an "acc_" prefix. writeFile Base64-encodes the
 * text through Base64Codec and writes it to external storage when that is mounted, and optionally
 * to the app's private files directory. The read methods reverse this, and parseRecord splits a
 * decoded record into three comma-separated fields for readFirstField and readSecondField.
 * syncStorage uses listFileNames to count "acc_" files on both sides and copies every file from
 * the side holding more. Almost every failure is caught, printed, and turned into "" or null.
 */
package com.ixtenia.framework.pay.login;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.ixtenia.framework.pay.Base64Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocalStorage {
    /**
     * Supplies the private files directory and file streams, so every internal read, write and
     * delete depends on it being set.
     */
    private Context context = null;

    public LocalStorage(Context contextArg) {
        context = contextArg;
    }

    /**
     * 得到当前应用程序的files文件夹的全路径
     *
     * @return String str  files文件夹的全路径
     */
    public String getFilesPath() {
        // Any exception, such as a null context, yields "" instead of a path.
        try {
            String str = context.getFilesDir().getPath();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 读取手机内部files目录下的文件
     *
     * @param fileName 文件名
     * @return String path 本文件内容，读取失败会返回""
     */
    public String readInternalFile(String fileName) {
        FileInputStream is = null;
        String path = "";
        String line = "";
        BufferedReader buf = null;

        try {
            // Every method adds this prefix itself, so callers pass bare names: "user" is stored
            // as "acc_user", and listFileNames strips the prefix again.
            fileName = "acc_" + fileName;
            File readFile = context.getFileStreamPath(fileName);
            // A missing or zero-length file returns "" without attempting to decode.
            if (readFile.exists() && readFile.length() > 0L) {
                is = new FileInputStream(readFile);
                buf = new BufferedReader(new InputStreamReader(is));
                // Each line is re-joined with "\n", so the text handed to decrypt always ends in a
                // newline, e.g. one stored line "QUJD" becomes "QUJD\n".
                while ((line = buf.readLine()) != null) {
                    path += line + "\n";
                }
                //解密信息
                path = decrypt(path);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Close failures are only printed; the decoded content is still returned.
            try {
                if (is != null) {
                    is.close();
                }
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * 读取手机外部目录
     *
     * @param fileName 文件名
     * @param dirStr   文件目录
     * @return 文件内容，失败返回""
     */
    public String readExternalFile(String fileName, String dirStr) {
        FileInputStream is = null;
        String path = "";
        String line = "";
        BufferedReader buf = null;

        try {
            fileName = "acc_" + fileName;
            // When external storage is not mounted the block is skipped, path stays "", and "" is
            // returned.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // dirStr is appended to the storage root as-is, so "" reads root/acc_name and
                // "/data" reads root/data/acc_name.
                String dirPathStr = Environment.getExternalStorageDirectory().toString() + dirStr;
                File readFile = new File(dirPathStr + "/" + fileName);
                if (readFile.exists() && readFile.length() > 0L) {
                    is = new FileInputStream(readFile);
                    buf = new BufferedReader(new InputStreamReader(is));
                    while ((line = buf.readLine()) != null) {
                        path += line + "\n";
                    }
                    //解密信息
                    path = decrypt(path);
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * @param str      要存储的内容
     * @param fileName 存储文件名（不需要带路径）
     * @param dir      存储到SD卡中的目录（非SD卡模式此参数无效）
     * @param inside   是否同时写入内部存储
     */
    public void writeFile(String str, String fileName, String dir, boolean inside) {

        // Same prefix rule as the readers, so the file can be found by readInternalFile and
        // readExternalFile under the bare name.
        fileName = "acc_" + fileName;
        FileOutputStream fos = null;

        try {
            // The text is encoded once and the same bytes go to both locations.
            byte[] bytes = encrypt(str).getBytes("UTF-8");
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // dir joins the root exactly as in readExternalFile, so "/data" writes
                // root/data/acc_name.
                String dirPathStr = Environment.getExternalStorageDirectory().toString() + dir;
                File dirPath = new File(dirPathStr);
                File dirFile = new File(dirPathStr + "/" + fileName);
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                if (!dirFile.exists()) {
                    dirFile.createNewFile();
                }
                // Opening a FileOutputStream without append replaces any earlier content of the
                // file.
                fos = new FileOutputStream(dirFile);
                fos.write(bytes);
            }

            // Runs even when external storage is not mounted, writing the private copy with
            // MODE_PRIVATE and replacing its earlier content.
            if (inside) {
                fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fos.write(bytes);
            }
        } catch (Exception e) {
            // Failures are only printed, so callers get no signal that nothing or only one copy
            // was written.
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 返回指定文件夹下的所有文件名，文件夹不存在时创建它
     *
     * @param path    要查的文件路径
     * @return ArrayList<String> list  文件名集合
     */
    public List listFileNames(String path) {
        // Only regular files whose names start with "acc_" are returned, with the prefix removed;
        // a missing directory is created and an empty list returned.
        @SuppressWarnings({"unchecked", "rawtypes"})
        List list = new ArrayList();

        try {
            File dir = new File(path);
            if (dir.exists()) {
                File[] ff = dir.listFiles();
                if (ff.length > 0) {
                    for (int i = 0; i < ff.length; i++) {
                        // 此路径下的文件
                        if (ff[i].isFile()) {
                            if (ff[i].isFile()) {
                                // 文件名字
                                String name = ff[i].getName();
                                if (name.startsWith("acc_")) {
                                    // startsWith guarantees the prefix is at index 0, so this is
                                    // substring(4): "acc_user" gives "user".
                                    list.add(name.substring(name.indexOf("acc_") + 4));
                                }
                            }
                        }
                    }
                }
            } else {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "文件不存在错误");
        }

        return list;
    }

    /**
     * 同步内部与存储卡内容重复的内容
     */
    public void syncStorage() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The storage root matches the "" directory passed to readExternalFile and
                // writeFile below, so files are copied at the root level.
                String sdPath = Environment.getExternalStorageDirectory().toString() + "";
                String filesPath = getFilesPath();
                List listSd = listFileNames(sdPath);
                List listFiles = listFileNames(filesPath);
                if (listSd.size() == 0 && listFiles.size() == 0) {
                    Log.i("TAG", "Two datas  are  all empty");
                    return;
                } else if (listSd.size() > listFiles.size()) {
                    Log.i("TAG", "Copy SD datas  to  mobile");
                    for (int i = 0; i < listSd.size(); i++) {
                        writeFile(readExternalFile((String) listSd.get(i), ""),
                                (String) listSd.get(i), "", true);
                    }

                } else if (listSd.size() < listFiles.size()) {
                    Log.i("TAG", "Copy mobile datas  to  SD");
                    for (int i = 0; i < listFiles.size(); i++) {
                        writeFile(readInternalFile((String) listFiles.get(i)), (String) listFiles.get(i), "", false);
                    }
                } else if (listSd.size() == listFiles.size()) {
                    Log.i("TAG", "Two datas  are  the same");
                    return;
                }
            } else {
                Log.i("TAG", "SD is not exists");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分析内容字典
     *
     * @param stored 记录
     * @return 记录对象，格式不符时返回null
     */
    public StoredRecord parseRecord(String stored) {
        try {
            String[] arr = null;
            if (!"".equals(stored)) {
                arr = stored.split(",");
                if (arr.length == 3) {
                    return new StoredRecord(arr[0], arr[1], arr[2]);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取指定名字的存储字段中的第一个字段内容
     *
     * @param name 文件名
     * @return String arr[0]:第一个字段内容
     */
    public String readFirstField(String name) {
        try {
            String stored = readInternalFile(name);
            if (!"".equals(stored)) {
                // A record that fails to parse makes parseRecord return null; the
                // NullPointerException here is caught below and "" is returned.
                return parseRecord(stored).getFirst();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取指定名字的存储字段中的第二个字段内容
     *
     * @param name 文件名
     * @return String arr[1]:第二个字段内容
     */
    public String readSecondField(String name) {
        try {
            String stored = readInternalFile(name);
            if (!"".equals(stored)) {
                // Same as readFirstField but picks the second field; malformed records also end in
                // "".
                return parseRecord(stored).getSecond();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 删除外部文件和内部文件
     *
     * @param fileName 文件名字
     */
    public void deleteFile(String fileName) {

        // Deletes the internal copy and the copy at the external storage root only, not in any
        // subdirectory passed to writeFile; missing files are skipped.
        try {
            fileName = "acc_" + fileName;

            //删除内部存储文件
            File fileInside = context.getFileStreamPath(fileName);
            if (fileInside.exists() && fileInside.isFile()) {
                fileInside.delete();
            }
            //删除外部存储文件
            String sdPath = Environment.getExternalStorageDirectory().toString() + "";
            File file = new File(sdPath + "/" + fileName);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base64解码方式
     */
    public String decrypt(String decodeStr) {
        // Decodes the stored Base64 text and builds a String with the platform default charset;
        // any decoding failure yields "".
        String resultStr = "";
        try {
            byte[] bs = Base64Codec.decodeBase64(decodeStr, 8);
            resultStr = new String(bs);
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = "";
        }
        return resultStr;
    }

    /**
     * Base64编码方式
     */
    public String encrypt(String encodeStr) {
        String resultStr = "";
        try {
            // Encodes the text's default-charset bytes as Base64; a failure yields "", which
            // writeFile then stores as an empty file.
            resultStr = Base64Codec.toBase64String(encodeStr.getBytes(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = "";
        }
        return resultStr;
    }
}
