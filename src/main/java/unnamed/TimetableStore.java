package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the timetable JSON in a private file of the app.
 */
public final class TimetableStore {
    public final File file;

    public TimetableStore(Context context) {
        this.file = new File(context.getFilesDir(), "timetable.json");
    }

    /**
     * Synchronized with load, so this store never reads a file while it is writing it.
     */
    public final synchronized void save(String json) throws IOException {
        // Replaces the whole file with the JSON in UTF-8.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null when nothing has been saved yet.
     */
    public final synchronized String load() throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }
}
