/*
 * Stand-in for the Bmob backend SDK (old 3.4 API). No server is asked: each bean class has an
 * in-memory table that is empty unless test code adds rows, so the app sees no
 * ads and no purchase (unpaid). findObjects filters that table by the addWhereEqualTo conditions
 * (bean fields read by name), sorts it by order(...), cuts it to setLimit(...) and answers
 * FindListener.onSuccess on the main looper, as the SDK does. The table is picked from the type
 * argument of the FindListener subclass (new FindListener<Donate>() { ... }).
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {

    /** The backend's rows by bean class; only test code (same package, under src/test) fills it. */
    static final Map<Class<?>, List<BmobObject>> TABLES = new HashMap<Class<?>, List<BmobObject>>();

    private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
    private int limit = -1;
    private String order;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Sorts by the named field, ascending; a leading "-" sorts descending. */
    public void order(String order) {
        this.order = order;
    }

    public void addWhereEqualTo(String key, Object value) {
        equalTo.put(key, value);
    }

    public void findObjects(Context context, final FindListener<T> listener) {
        final List<T> result = select(rowType(listener));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<T> select(Class<?> type) {
        List<T> rows = new ArrayList<T>();
        if (type == null) {
            return rows;
        }
        synchronized (TABLES) {
            List<BmobObject> table = TABLES.get(type);
            if (table != null) {
                for (BmobObject row : table) {
                    if (matches(row)) {
                        rows.add((T) row);
                    }
                }
            }
        }
        if (order != null && order.trim().length() > 0) {
            final boolean descending = order.trim().startsWith("-");
            final String key = descending ? order.trim().substring(1) : order.trim();
            Collections.sort(rows, new Comparator<T>() {
                @Override
                @SuppressWarnings({"rawtypes"})
                public int compare(T a, T b) {
                    Object x = value(a, key);
                    Object y = value(b, key);
                    int c;
                    if (x == null || y == null) {
                        c = (x == null ? 0 : 1) - (y == null ? 0 : 1);
                    } else if (x instanceof Comparable) {
                        c = ((Comparable) x).compareTo(y);
                    } else {
                        c = 0;
                    }
                    return descending ? -c : c;
                }
            });
        }
        if (limit >= 0 && rows.size() > limit) {
            rows = new ArrayList<T>(rows.subList(0, limit));
        }
        return rows;
    }

    private boolean matches(Object row) {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            Object actual = value(row, condition.getKey());
            Object wanted = condition.getValue();
            if (actual instanceof Number && wanted instanceof Number) {
                if (((Number) actual).doubleValue() != ((Number) wanted).doubleValue()) {
                    return false;
                }
            } else if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Object row, String name) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    private static Class<?> rowType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == FindListener.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                return arg instanceof Class ? (Class<?>) arg : null;
            }
        }
        return null;
    }
}
