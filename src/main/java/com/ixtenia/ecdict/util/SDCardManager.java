/*
 * Chooses and stores, under the "main_dir" setting, the folder where files are read and written.
 * getExternalStorageDirectory builds a list of candidate storage roots, each flagged external or
 * not. modelDefaultPath keeps the stored folder only if it exactly matches one of these
 * candidates; otherwise setDefaultPath picks a new one. getNowFilePath returns the folder, and it
 * replaces any stored value that lacks "shanxue" with getDefault.
 */
package com.ixtenia.ecdict.util;

import android.os.Environment;

import com.ixtenia.ecdict.EnglishDictApp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SDCardManager {

	// 默认的SDCard路径 无论是内置或者外置 只有一个 而且是默认的路径
	public static void modelDefaultPath() {
		try {
			ArrayList<SDCardInfo> av = getExternalStorageDirectory();
			// The stored path is compared as an exact string, so the same folder with or without a
			// trailing slash is treated as not found.
			if (AppConfig.checkEmpty(PrefTool.getStringData("main_dir",""))) {
				boolean isInSdcardList = false;
				String sdcard = PrefTool.getStringData("main_dir","");
				for (int i = 0; i < av.size(); i++) {
					if (av.get(i).path.equals(sdcard)) {
						isInSdcardList = true;
						break;
					}
				}
				if (!isInSdcardList) {
					setDefaultPath(av);
				}
			} else {
				setDefaultPath(av);
			}
		} catch (Exception e) {
			// Any failure while listing or matching storage falls back to the root of primary
			// external storage, without the "/shanxue/" suffix.
			PrefTool.putStringData("main_dir", Environment
					.getExternalStorageDirectory().getAbsolutePath());
		}
	}

	/**
	 * The last external entry in list order wins. If AppConfig.checkEmpty rejects it, the last
	 * non-external entry is tried, and then the primary external storage root.
	 */
	public static void setDefaultPath(ArrayList<SDCardInfo> av) {
		String nowPath="";
		for(int i=0;i<av.size();i++){
			if(av.get(i).isExternal){
				nowPath=av.get(i).path;
			}
		}
		if(!AppConfig.checkEmpty(nowPath)){
			for(int i=0;i<av.size();i++){
				if(!av.get(i).isExternal){
					nowPath=av.get(i).path;
				}
			}
			
			if(!AppConfig.checkEmpty(nowPath)){
				nowPath=Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		}
		PrefTool.putStringData("main_dir", nowPath);
	}
	
	/**
     * 用来读取、创建文件的默认路径
     * @return String
     */
    public static String getDefault() {
    	String ret = null;
    	// When AppConfig.isSupport passes for JELLY_BEAN, the app's internal files directory is
    	// used. Otherwise a "shanxue" folder on primary external storage is used.
    	if(AppConfig.isSupport(android.os.Build.VERSION_CODES.JELLY_BEAN))
    	ret=EnglishDictApp.getInstance().getFilesDir().getAbsolutePath();
    	else
            ret= Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/shanxue/";
    	return ret;
    }
	
	/**
	 * 用来读取、创建文件的当前路径
	 */
	public static String getNowFilePath() {
		String nowPath = PrefTool.getStringData("main_dir","");
		// The result is written back on every call, even when it has not changed.
		if (AppConfig.checkEmpty(nowPath)) {
			if (nowPath.indexOf("shanxue")==-1) {
				nowPath=getDefault();
			}
		} else {
			nowPath=getDefault();
		}
		PrefTool.putStringData("main_dir",nowPath);
		return nowPath;
	}
	
	public static String getDefauleSDCardPath(){
		// When storage is not mounted, this returns "", and the default candidate path then
		// becomes just "/shanxue/".
		if(!hasSDCard()) return "";
    	return Environment.getExternalStorageDirectory().getAbsolutePath();
    }	
	
	public static boolean hasSDCard(){
    	return Environment.getExternalStorageState()
                  .equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * One candidate root. path is the full folder to use. isExternal separates secondary volumes
	 * from primary storage, although the single entry in the oldest branch is flagged external.
	 */
	public static class SDCardInfo {
        public String path;
        public boolean isExternal;
    }
	
	/**
     * 获取外部存储卡路径
     *
     * @return ArrayList<SDCardInfo>
     */
    public static ArrayList<SDCardInfo> getExternalStorageDirectory() {
        String defauleSDCardPath = getDefauleSDCardPath();
        ArrayList<SDCardInfo> sdCardList = new ArrayList<SDCardInfo>(2);
        // On this branch getExternalFilesDirs supplies the volumes. Primary storage plus the
        // suffix comes first. A second directory, if present, is added as external, and its path
        // is used as it is, without the suffix.
        if (AppConfig.isSupport(android.os.Build.VERSION_CODES.KITKAT)) {
            File[] dirs = EnglishDictApp.getInstance().getExternalFilesDirs(null);
            if (dirs != null) {
                SDCardInfo defaultSdcardInfo = new SDCardInfo();
                defaultSdcardInfo.isExternal = false;
                defaultSdcardInfo.path = defauleSDCardPath + getRootDirSuffix(false);
                sdCardList.add(defaultSdcardInfo);
                if (dirs.length > 1 && null != dirs[1]) {
                    SDCardInfo sdCardInfo = new SDCardInfo();
                    sdCardInfo.path = dirs[1].getAbsolutePath();
                    sdCardInfo.isExternal = true;
                    sdCardList.add(sdCardInfo);
                }
            }
            return sdCardList;
        }
        // When isSupport fails for ICE_CREAM_SANDWICH, only primary storage is listed, and it is
        // flagged external.
        if (!AppConfig.isSupport(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            SDCardInfo defaultSdcardInfo = new SDCardInfo();
            defaultSdcardInfo.path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + getRootDirSuffix(false);
            defaultSdcardInfo.isExternal = true;
            sdCardList.add(defaultSdcardInfo);
            return sdCardList;
        }
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        Map<String, SDCardInfo> sdCardInfoMap = new HashMap<String, SDCardInfo>(2);
        BufferedInputStream is = null;
        InputStreamReader ir = null;
        BufferedReader br = null;
        try {
            proc = runtime.exec("cat /proc/mounts");
            is = new BufferedInputStream(proc.getInputStream());
            ir = new InputStreamReader(is);
            br = new BufferedReader(ir);
            String line = null;
            String mount;
            while ((line = br.readLine()) != null) {
                // A line is kept only if it contains fat, fuse or storage and contains none of the
                // excluded words below. Each match is a plain substring match anywhere in the
                // line.
                if (line == null || !(line.contains("fat")
                        || line.contains("fuse") || line.contains("storage"))) {
                    continue;
                }
                if (line.contains("secure")) continue;
                if (line.contains("asec")) continue;
                if (line.contains("firmware")) continue;
                if (line.contains("shell")) continue;
                if (line.contains("obb")) continue;
                if (line.contains("legacy")) continue;
                if (line.contains("data")) continue;
                if (line.contains("tmpfs")) continue;

                // The second space-separated field is the mount point. For example, "/dev/fuse
                // /storage/sdcard1 fuse rw" gives "/storage/sdcard1", which is flagged external
                // with the path "/storage/sdcard1/shanxue/" unless it equals the primary storage
                // path. Keying the map by mount point drops duplicate lines.
                String columns[] = line.split(" ");
                if (columns != null && columns.length > 1) {
                    mount = columns[1];
                    SDCardInfo sdCardInfo = new SDCardInfo();
                    if (mount.equals(defauleSDCardPath)) {
                        sdCardInfo.isExternal = false;
                        sdCardInfo.path = mount + getRootDirSuffix(false);
                    } else {
                        sdCardInfo.isExternal = true;
                        sdCardInfo.path = mount + getRootDirSuffix(true);
                    }
                    sdCardInfoMap.put(mount, sdCardInfo);
                }
            }
        } catch (IOException e) {
        } finally {
            // A read error keeps the mounts collected so far. The reader, the input stream and the
            // process streams are closed, and then the process is destroyed.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (proc != null) {
                try {
                    proc.getErrorStream().close();
                    proc.getOutputStream().close();
                } catch (Exception e) {
                }
                proc.destroy();
            }
        }
        try {
            // HashMap iteration order is not specified, so the order of these entries, and with it
            // the entry setDefaultPath picks last, can vary.
            for (Map.Entry<String, SDCardInfo> entry : sdCardInfoMap.entrySet()) {
                sdCardList.add(entry.getValue());
            }
        } catch (Exception e) {
        }
        return sdCardList;
    }	
    
    public static String getRootDirSuffix(boolean isExternal) {
    	String aux= "/shanxue/";
        return aux;
    }
}
