/*
 * Persists one list per record class as JSON under files/records and caches each list after its
 * first read. listAll hands out the cached list itself, so callers change records in place and
 * then call save, while saveAll replaces the cached list with a copy and writes it. Every method
 * locks on the class, so calls from different threads take turns.
 */
package unnamed;

import android.media.ViviTV.MainApp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's stored records: one list per record class, kept as JSON in the app's files
 * ("records/<class>.json") and in memory once read.
 */
public final class RecordStore {
    private static final Gson gson = new Gson();
    // The lists read, by file, so a new files directory (a new app data dir) starts empty.
    private static final Map<File, List<?>> lists = new HashMap<>();

    private RecordStore() {
    }

    public static synchronized long count(Class<?> recordClass) {
        return listAll(recordClass).size();
    }

    /** The stored records of the class; an empty list when none are stored. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> listAll(Class<T> recordClass) {
        // Files are named by the class's simple name, so two classes sharing a simple name share
        // one file.
        File file = fileOf(recordClass);
        List<T> list = (List<T>) lists.get(file);
        if (list == null) {
            list = new ArrayList<>();
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    List<T> read = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                            TypeToken.getParameterized(List.class, recordClass).getType());
                    // A file that Gson reads as nothing or cannot parse leaves the list empty, as
                    // the null or the exception is caught and printed.
                    list.addAll(read);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // Cached even when empty or unreadable, so each path is read at most once.
            lists.put(file, list);
        }
        return list;
    }

    /** Stores the records in place of the ones stored before. */
    public static synchronized <T> void saveAll(Class<T> recordClass, List<T> records) {
        lists.put(fileOf(recordClass), new ArrayList<>(records));
        save(recordClass);
    }

    /** Writes the class's records again, after one of them has changed. */
    public static synchronized void save(Class<?> recordClass) {
        File file = fileOf(recordClass);
        // Creates the records directory on the first write.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gson.toJson(listAll(recordClass)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File fileOf(Class<?> recordClass) {
        return new File(new File(MainApp.getAppContext().getFilesDir(), "records"), recordClass.getSimpleName() + ".json");
    }
}
