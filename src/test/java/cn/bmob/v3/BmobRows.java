package cn.bmob.v3;

import java.util.ArrayList;

/** Test-only: rows the Bmob stand-in's backend holds. */
public final class BmobRows {
    private BmobRows() {
    }

    /** Stores a row in the table of its class, as if the backend held it. */
    public static void add(BmobObject row) {
        synchronized (BmobQuery.TABLES) {
            BmobQuery.TABLES.computeIfAbsent(row.getClass(), c -> new ArrayList<>()).add(row);
        }
    }

    public static void clear() {
        synchronized (BmobQuery.TABLES) {
            BmobQuery.TABLES.clear();
        }
    }
}
