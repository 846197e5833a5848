/*
 * Stand-in for the Bmob backend SDK (old 3.4 API): the base class of the app's stored beans.
 * It holds no state; the beans keep their own fields, which BmobQuery reads by name.
 */
package cn.bmob.v3;

import java.io.Serializable;

public class BmobObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
