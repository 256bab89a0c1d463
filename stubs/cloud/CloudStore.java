/* Stand-in for the app's SaaS backend, out of reach here: tables of records kept in this process. */
package cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CloudStore {
    public interface Callback<T> {
        void done(T result);
    }

    private static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private static int lastId;

    public static void save(String table, Map<String, Object> fields, Callback<String> callback) {
        Map<String, Object> record = new HashMap<>(fields);
        new Handler(Looper.getMainLooper()).post(() -> {
            String objectId = Integer.toHexString(++lastId);
            record.put("objectId", objectId);
            tables.computeIfAbsent(table, name -> new ArrayList<>()).add(record);
            callback.done(objectId);
        });
    }

    public static void find(String table, Map<String, Object> equal,
                            Callback<List<Map<String, Object>>> callback) {
        Map<String, Object> conditions = new HashMap<>(equal);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> record : tables.getOrDefault(table, new ArrayList<>())) {
                boolean matches = true;
                for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                    matches &= Objects.equals(record.get(condition.getKey()), condition.getValue());
                }
                if (matches) {
                    found.add(new HashMap<>(record));
                }
            }
            callback.done(found);
        });
    }
}
