package app.tasks;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;

import com.pelrolix.blue_marble_free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches "bump_<name>" from the bump-map server named by the bump_base_url resource into file,
 * posting progress to the dialog through handler and dismissing it at the end. The bytes go to a
 * ".part" file first, so a failed fetch leaves no file under the final name.
 */
public final class DownloadTask implements Runnable {

    public final String baseUrl;
    public final String name;
    public final ProgressDialog dialog;
    public final Handler handler;
    public final File file;
    /** Kind of task; Prefs and the old Settings start the bump-map fetch as kind 4, the only kind there is. */
    public final int kind;

    public DownloadTask(Resources resources, String name, ProgressDialog dialog, Handler handler, File file, int kind) {
        // Read here, on the thread that owns the screen, before the download thread starts.
        this.baseUrl = resources.getString(R.string.bump_base_url);
        this.name = name;
        this.dialog = dialog;
        this.handler = handler;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The part file sits in the same directory as file, so a rename moves the finished fetch
        // into place.
        File part = new File(file.getPath() + ".part");
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "bump_" + name).openConnection();
            // Allows 10 s to connect and 30 s of silence per read. Either timeout throws an
            // IOException, which is caught below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200 fails the fetch before a byte is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for bump_" + name);
            }
            // This is -1 when the server sends no length, and progress then stays at 0.
            long length = connection.getContentLengthLong();
            long received = 0;
            int shown = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end. The buffer is never empty, so 0 is not returned.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    received += n;
                    // Long math avoids overflow. Example: a length of 2,000,000 gives 0 after
                    // 8,192 bytes and 1 after 20,000. Only changes are posted, so there is one
                    // post per whole percent.
                    final int percent = length > 0 ? (int) (received * 100 / length) : 0;
                    if (percent != shown) {
                        shown = percent;
                        handler.post(() -> dialog.setProgress(percent));
                    }
                }
            }
            // renameTo returns false on failure, which leaves done false, so the part file is
            // deleted.
            done = part.renameTo(file);
        } catch (IOException e) {
            // The failure is only logged; finally still removes the part file and dismisses the
            // dialog.
            e.printStackTrace();
        } finally {
            // Any failure, an unchecked exception included, removes the partial file.
            if (!done) part.delete();
            // Posted, so the dismiss runs on the handler's thread after the progress posts queued
            // before it.
            handler.post(dialog::dismiss);
        }
    }
}
