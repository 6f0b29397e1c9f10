/*
 * Keeps the app's data in a SQLite database that DatabaseHelper builds and fills from a JSON asset
 * on first open. Each public method opens the database, runs one statement, copies the rows into
 * entity objects and then closes the cursor and the database. Ghazal rows are read through
 * firstQazal and readQazal, and beyt rows through beyts. Random picks use ORDER BY RANDOM() LIMIT
 * 1, and a query that finds no row gives null.
 */
package com.ixrera.hafezfall.Data;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.Data.Entity.EnglishFaal;
import com.ixrera.hafezfall.Data.Entity.Estekhare;
import com.ixrera.hafezfall.Data.Entity.Qazal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the divan, the English fortunes and the istikhare answers from the app's SQLite database.
 * The database is filled from assets/hafez_data.json the first time it is opened; after that only
 * the bookmark of a ghazal changes. Every call opens the database, runs one query and closes it,
 * so callers may use it straight from the main thread, as the screens do.
 */
public class DatabaseRepository {

    private static final String DB_NAME = "hafez.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so the existing
     * tables and data stay as they are.
     */
    private static final int DB_VERSION = 1;
    private static final String DATA_ASSET = "hafez_data.json";

    /**
     * beyts() reads these four columns by index, so their order here must stay the same. The inner
     * join drops any beyt whose qazal_id has no qazal row.
     */
    private static final String BEYT_QUERY = "SELECT b.qazal_id, b.poem, b.meaning, q.letter"
            + " FROM beyt b JOIN qazal q ON q.id = b.qazal_id";

    private final DatabaseHelper helper;

    public DatabaseRepository(Application application) {
        helper = new DatabaseHelper(application);
    }

    public Qazal getFaal() {
        // Returns null when the qazal table is empty.
        return firstQazal("SELECT * FROM qazal ORDER BY RANDOM() LIMIT 1", null);
    }

    public Qazal getQazal(int id) {
        return firstQazal("SELECT * FROM qazal WHERE id = ?", new String[]{String.valueOf(id)});
    }

    public List<Qazal> getSavedQazals() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Gives an empty list when no ghazal has bookmark set to 1.
        Cursor c = db.rawQuery("SELECT * FROM qazal WHERE bookmark = 1 ORDER BY id", null);
        List<Qazal> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(readQazal(c));
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Writes the ghazal's row back, bookmark included.
     */
    public void updateQazal(Qazal qazal) {
        // All four columns are overwritten from the object, so pass a Qazal first read from the
        // database. Null fields would be written as NULL. If no row has this id, nothing changes.
        ContentValues values = new ContentValues();
        values.put("tafsir1", qazal.tafsir1);
        values.put("tafsir2", qazal.tafsir2);
        values.put("tafaaol", qazal.tafaaol);
        values.put("bookmark", qazal.bookmark);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update("qazal", values, "id = ?", new String[]{String.valueOf(qazal.id)});
        db.close();
    }

    public List<Beyt> getBeytList(int qazalId) {
        // Beyt ids are AUTOINCREMENT and are assigned in asset order during loading, so ordering
        // by b.id returns the beyts in the order they appear in the asset.
        return beyts(BEYT_QUERY + " WHERE b.qazal_id = ? ORDER BY b.id",
                new String[]{String.valueOf(qazalId)});
    }

    /**
     * One page of the divan's index: the first beyt of each ghazal. Ghazals are numbered in the
     * order of their letters, as in the divan, so ordering by number keeps each letter together.
     */
    public List<Beyt> getDivanList(int limit, int offset) {
        // The subquery keeps the beyt with the lowest id in each ghazal, which is the first one
        // loaded. For example, limit 20 and offset 40 return ghazals 41 to 60 in id order.
        return beyts(BEYT_QUERY + " WHERE b.id = (SELECT MIN(id) FROM beyt WHERE qazal_id = q.id)"
                        + " ORDER BY q.id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
    }

    public EnglishFaal getEnglishFaal() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only the poem column is read. The result is null when the table is empty.
        Cursor c = db.rawQuery("SELECT poem FROM english_faal ORDER BY RANDOM() LIMIT 1", null);
        EnglishFaal faal = null;
        if (c.moveToFirst()) {
            faal = new EnglishFaal();
            faal.poem = c.getString(0);
        }
        c.close();
        db.close();
        return faal;
    }

    public Estekhare getEstekhare() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM estekhare ORDER BY RANDOM() LIMIT 1", null);
        Estekhare item = null;
        if (c.moveToFirst()) {
            item = new Estekhare();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so a
            // renamed column fails here instead of reading a wrong value.
            item.sure_num = c.getInt(c.getColumnIndexOrThrow("sure_num"));
            item.aye_num = c.getInt(c.getColumnIndexOrThrow("aye_num"));
            item.sure_name = c.getString(c.getColumnIndexOrThrow("sure_name"));
            item.sure_name_en = c.getString(c.getColumnIndexOrThrow("sure_name_en"));
            item.aye_text = c.getString(c.getColumnIndexOrThrow("aye_text"));
            item.result_basic = c.getString(c.getColumnIndexOrThrow("result_basic"));
            item.result_basic_en = c.getString(c.getColumnIndexOrThrow("result_basic_en"));
            item.result_description = c.getString(c.getColumnIndexOrThrow("result_description"));
            item.result_wedding_description = c.getString(c.getColumnIndexOrThrow("result_wedding_description"));
            item.result_trade_description = c.getString(c.getColumnIndexOrThrow("result_trade_description"));
        }
        c.close();
        db.close();
        return item;
    }

    private Qazal firstQazal(String sql, String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        // moveToFirst returns false on an empty result, so this gives null.
        Qazal qazal = c.moveToFirst() ? readQazal(c) : null;
        c.close();
        db.close();
        return qazal;
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it. The letter column is
     * not copied into Qazal.
     */
    private Qazal readQazal(Cursor c) {
        Qazal qazal = new Qazal();
        qazal.id = c.getInt(c.getColumnIndexOrThrow("id"));
        qazal.tafsir1 = c.getString(c.getColumnIndexOrThrow("tafsir1"));
        qazal.tafsir2 = c.getString(c.getColumnIndexOrThrow("tafsir2"));
        qazal.tafaaol = c.getString(c.getColumnIndexOrThrow("tafaaol"));
        qazal.bookmark = c.getInt(c.getColumnIndexOrThrow("bookmark"));
        return qazal;
    }

    private List<Beyt> beyts(String sql, String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        List<Beyt> list = new ArrayList<>();
        while (c.moveToNext()) {
            Beyt beyt = new Beyt();
            beyt.qazal_id = c.getInt(0);
            beyt.poem = c.getString(1);
            beyt.meaning = c.getString(2);
            beyt.letter = c.getString(3);
            list.add(beyt);
        }
        c.close();
        db.close();
        return list;
    }

    /**
     * Creates the tables and loads the shipped data into them on first open.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        DatabaseHelper(Context context) {
            // A null CursorFactory makes SQLite use its default cursors.
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is taken from the JSON rather than generated, so ghazal numbers match the asset.
            // bookmark defaults to 0, so loadData does not need to set it.
            db.execSQL("CREATE TABLE qazal (id INTEGER PRIMARY KEY, letter TEXT, tafsir1 TEXT,"
                    + " tafsir2 TEXT, tafaaol TEXT, bookmark INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE beyt (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " qazal_id INTEGER NOT NULL, poem TEXT, meaning TEXT)");
            db.execSQL("CREATE TABLE english_faal (id INTEGER PRIMARY KEY AUTOINCREMENT, poem TEXT)");
            db.execSQL("CREATE TABLE estekhare (id INTEGER PRIMARY KEY AUTOINCREMENT, sure_num INTEGER,"
                    + " aye_num INTEGER, sure_name TEXT, sure_name_en TEXT, aye_text TEXT,"
                    + " result_basic TEXT, result_basic_en TEXT, result_description TEXT,"
                    + " result_wedding_description TEXT, result_trade_description TEXT)");
            try {
                loadData(db, new JSONObject(readAsset()));
            } catch (IOException | JSONException e) {
                // Thrown on, so the half-made database is rolled back and the next open tries again.
                Log.e("DatabaseRepository", "loading " + DATA_ASSET + " failed: " + e.getMessage());
                // onCreate cannot throw checked exceptions, so the failure is wrapped in an
                // unchecked one.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private String readAsset() throws IOException {
            InputStream in = context.getAssets().open(DATA_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8
            // character split across two 4096-byte reads is decoded correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private void loadData(SQLiteDatabase db, JSONObject data) throws JSONException {
            JSONArray qazals = data.getJSONArray("qazal");
            for (int i = 0; i < qazals.length(); i++) {
                JSONObject q = qazals.getJSONObject(i);
                ContentValues values = new ContentValues();
                // Any missing key makes getInt or getString throw JSONException, which fails the
                // whole load.
                values.put("id", q.getInt("id"));
                values.put("letter", q.getString("letter"));
                values.put("tafsir1", q.getString("tafsir1"));
                values.put("tafsir2", q.getString("tafsir2"));
                values.put("tafaaol", q.getString("tafaaol"));
                db.insert("qazal", null, values);

                // Each beyt is a two-element array: the poem at index 0 and its meaning at index
                // 1.
                JSONArray beyts = q.getJSONArray("beyt");
                for (int j = 0; j < beyts.length(); j++) {
                    ContentValues beyt = new ContentValues();
                    beyt.put("qazal_id", q.getInt("id"));
                    beyt.put("poem", beyts.getJSONArray(j).getString(0));
                    beyt.put("meaning", beyts.getJSONArray(j).getString(1));
                    db.insert("beyt", null, beyt);
                }
            }

            JSONArray english = data.getJSONArray("english_faal");
            for (int i = 0; i < english.length(); i++) {
                ContentValues values = new ContentValues();
                // english_faal is an array of plain strings, one row each.
                values.put("poem", english.getString(i));
                db.insert("english_faal", null, values);
            }

            // These text columns have the same names as their JSON keys, so one loop copies them
            // all.
            String[] columns = {"sure_name", "sure_name_en", "aye_text", "result_basic",
                    "result_basic_en", "result_description", "result_wedding_description",
                    "result_trade_description"};
            JSONArray estekhare = data.getJSONArray("estekhare");
            for (int i = 0; i < estekhare.length(); i++) {
                JSONObject e = estekhare.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("sure_num", e.getInt("sure_num"));
                values.put("aye_num", e.getInt("aye_num"));
                for (String column : columns) {
                    values.put(column, e.getString(column));
                }
                db.insert("estekhare", null, values);
            }
        }
    }
}
