package com.ixrera.hafezfall.Utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads one audio file into a folder. It is started with a list of two strings, the url and
 * the file name; processStart runs on the main thread before the download and processFinish
 * after it, whether it worked or not. A failed download leaves no file behind, so a later
 * existence check never takes a partial file for a complete one.
 */
public class DownloadAudioTask extends AsyncTask<List<String>, Void, Boolean> {

    private final File dir;
    private final AsyncDLResponse delegate;

    public interface AsyncDLResponse {
        void processFinish();

        void processStart();
    }

    public DownloadAudioTask(File dir, AsyncDLResponse delegate) {
        this.dir = dir;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        delegate.processStart();
    }

    @SafeVarargs
    @Override
    protected final Boolean doInBackground(List<String>... params) {
        // The list needs at least two entries, url then name; a shorter one throws before the try.
        String url = params[0].get(0);
        String name = params[0].get(1);
        File file = new File(dir, name);
        try {
            // An old copy is removed first, so the new bytes never mix with earlier ones.
            if (file.exists()) {
                file.delete();
            }
            // getInputStream throws an IOException on an error status, which goes to the catch and
            // removes the file.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("GET");
            c.connect();
            InputStream in = c.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, ending the loop; data is copied in
            // 1024-byte chunks.
            while ((len = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            in.close();
            fos.close();
            return true;
        } catch (IOException e) {
            Log.e("DownloadAudioTask", "download failed: " + name + " " + e.getMessage());
            if (file.exists()) {
                file.delete();
            }
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The result is not passed on; the delegate tells success by whether the file exists.
        delegate.processFinish();
    }
}
