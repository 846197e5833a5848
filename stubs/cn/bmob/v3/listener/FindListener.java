/*
 * Stand-in for the Bmob backend SDK (old 3.4 API): the callback of BmobQuery.findObjects.
 * The stand-in calls it on the main looper, like the SDK; T names the table that is queried.
 */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

    public abstract void onSuccess(List<T> list);

    public abstract void onError(int code, String msg);
}
