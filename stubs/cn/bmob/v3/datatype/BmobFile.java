/*
 * Stand-in for the Bmob backend SDK (old 3.4 API): a stored file, known by its URL.
 * getFileUrl answers the URL the file was made with (null when it has none).
 */
package cn.bmob.v3.datatype;

import android.content.Context;

import java.io.Serializable;

public class BmobFile implements Serializable {

    private static final long serialVersionUID = 1L;
    private String url;

    public BmobFile(String url) {
        this.url = url;
    }

    public String getFileUrl(Context context) {
        return url;
    }
}
