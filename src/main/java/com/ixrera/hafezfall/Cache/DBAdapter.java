/*
 * Provides random poem records from a SQLite database that ships in the app assets and is copied
 * into the app's database directory. The constructor is reached only through the singleton
 * getInstance. It copies the asset when the saved version stamp is lower than DATABASE_VERSION or
 * the file is missing, then stores the stamp. Each query method opens the copied file directly,
 * reads one random row into a Hafez object and closes the file again, while the helper's own
 * create and upgrade callbacks are left empty.
 */
package com.ixrera.hafezfall.Cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixrera.hafezfall.Entities.Hafez;
import com.ixrera.hafezfall.SharedKeys;
import com.ixrera.hafezfall.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBAdapter extends SQLiteOpenHelper {

    private static final String TAG = "DBAdapter";
    private String DB_LOCATION;

    private static String DATABASE_NAME = "hafezfaal.db";
    /**
     * Raising this number makes the constructor replace the copied file on the next start, for any
     * install whose saved stamp is lower.
     */
    private static int DATABASE_VERSION = 2;
    private static DBAdapter mInstance = null;
    private Context mContext;
    private SQLiteDatabase db;

    //farsi hafez table
    String TABLE_HAFEZ = "tbl_Hafez";
    String KEY_HAFEZ_ID = "id";
    String KEY_HAFEZ_POET = "poet";
    String KEY_HAFEZ_DESCRIPTION = "description";

    //english hafez table
    String EN_TABLE_HAFEZ = "tbl_Hafez_english";
    String EN_KEY_HAFEZ_ID = "id";
    String EN_KEY_HAFEZ_POET = "poet";

    public static DBAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context is kept so that the singleton does not hold on to the
            // caller, such as an Activity.
            mInstance = new DBAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private DBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        // Directory part of the database path with a trailing slash, so the file name can be
        // appended directly when opening, copying and checking.
        DB_LOCATION = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        Utils mUtils = new Utils();
        int stamp = mUtils.loadPreferencesInt(mContext, SharedKeys.DB_VERSION);
        if (stamp < DATABASE_VERSION || !DBExists()) {
            checkDB();
            // The stamp is saved even when the copy failed, because checkDB only logs its errors;
            // a failed copy leaves no file, so DBExists() has the next start copy again.
            mUtils.savePreferencesInt(mContext, SharedKeys.DB_VERSION, DATABASE_VERSION);
        }
    }

    private void openDB() {
        // closeDB leaves db non-null but closed, so the isOpen check is what makes a later query
        // open the file again.
        if (db != null && db.isOpen()) {
            return;
        }
        db = SQLiteDatabase.openDatabase(DB_LOCATION + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    private void closeDB() {
        if (db != null)
            db.close();
    }

    private void copyDB(InputStream input, OutputStream output) {
        byte[] buffer = new byte[1024];
        int length;
        try {
            // read returns -1 at end of stream, which ends the loop. On an exception checkDB still
            // closes the streams, and the partial file is deleted so that the next start copies
            // again.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            new File(DB_LOCATION + DATABASE_NAME).delete();
            Log.e(TAG, e.getMessage() + "");
        }
    }

    private void checkDB() {
        try {
            File dir = new File(DB_LOCATION);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String outFileName = DB_LOCATION + DATABASE_NAME;
            File f = new File(outFileName);
            // The old copy is deleted first, so a version bump replaces it with the asset's
            // content instead of keeping the earlier data.
            if (f.exists()) {
                f.delete();
            }
            // Asset paths are relative to the assets folder, so the file is expected at
            // database/hafezfaal.db there. Both streams are closed when this block ends.
            try (InputStream input = mContext.getAssets().open("database/" + DATABASE_NAME);
                 OutputStream output = new FileOutputStream(outFileName)) {
                copyDB(input, output);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
    }

    private boolean DBExists() {
        // Checks only that the file is present, not that it holds a readable database.
        try {
            String outFileName = DB_LOCATION + DATABASE_NAME;
            File f = new File(outFileName);
            return f.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public Hafez getHafezFal() {
        Hafez data = new Hafez();
        try {
            openDB();
            String query = "SELECT * FROM  " + TABLE_HAFEZ + " ORDER BY RANDOM() LIMIT 1"; // get a random fal from database by RANDOM function

            Cursor cursor = db.rawQuery(query, null);
            // LIMIT 1 means the loop runs at most once. An empty table leaves the new Hafez as
            // constructed, and on any error the message is logged and the object is returned with
            // whatever fields were set before the error.
            while (cursor.moveToNext()) {
                int index_id = cursor.getColumnIndex(KEY_HAFEZ_ID);
                int index_poet = cursor.getColumnIndex(KEY_HAFEZ_POET);
                int index_description = cursor.getColumnIndex(KEY_HAFEZ_DESCRIPTION);

                int id = cursor.getInt(index_id);
                String poet = cursor.getString(index_poet);
                String description = cursor.getString(index_description);

                data.setId(id);
                data.setPoet(poet);
                data.setDescription(description);
            }
            cursor.close();
            closeDB();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
        return data;
    }

    public Hafez getEnHafezFal() {
        Hafez data = new Hafez();
        try {
            openDB();
            String query = "SELECT * FROM  " + EN_TABLE_HAFEZ + " ORDER BY RANDOM() LIMIT 1"; // get a random fal from database by RANDOM function

            Cursor cursor = db.rawQuery(query, null);
            // Only id and poet are read here, so description stays as the new Hafez set it.
            while (cursor.moveToNext()) {
                int index_id = cursor.getColumnIndex(EN_KEY_HAFEZ_ID);
                int index_poet = cursor.getColumnIndex(EN_KEY_HAFEZ_POET);

                int id = cursor.getInt(index_id);
                String poet = cursor.getString(index_poet);

                data.setId(id);
                data.setPoet(poet);
            }
            cursor.close();
            closeDB();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
        return data;
    }

    /**
     * The schema and rows come from the copied asset, and versions are tracked by the preference
     * stamp in the constructor, so nothing is built here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
