/*
 * One process-wide map: put replaces an earlier value under the name, get gives null for an
 * unknown name, and entries stay until replaced or until the process ends.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Objects handed from one screen to the next by name, kept in memory. */
public final class TempStore {
    private static final TempStore instance = new TempStore();
    private final Map<String, Object> values = new HashMap<>();

    private TempStore() {
    }

    public static TempStore getInstance() {
        return instance;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}
