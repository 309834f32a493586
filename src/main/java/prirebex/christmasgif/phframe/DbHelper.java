/*
 * The database is at version 1 and has one table. onCreate seeds it only when the file is first
 * created, so later changes to FRAMES do not reach an existing install. Both public reads go
 * through frames(), which pages the rows in _id order.
 */
package prirebex.christmasgif.phframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The frames, kept in SQLite; it ships with the frames whose pictures are in the app's assets.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final int FRAMES = 2;

    public DbHelper(Context context) {
        super(context, "christmasgif.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE frames (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_url TEXT, hover_url TEXT)");
        // Rows get _id 1..FRAMES in insert order, pairing frameN.png with hoverN.png from the
        // assets.
        for (int i = 1; i <= FRAMES; i++) {
            ContentValues values = new ContentValues();
            values.put("image_url", "file:///android_asset/frame" + i + ".png");
            values.put("hover_url", "file:///android_asset/hover" + i + ".png");
            db.insert("frames", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows of the frame at that position (empty past the last one). */
    public ArrayList<LoveItem> getLoveGIF(int position) {
        // Position 0 reads LIMIT 1 OFFSET 0, which is the row with the lowest _id.
        return frames(1, position);
    }

    public ArrayList<LoveItem> getAllLoveGIF() {
        // In SQLite a negative LIMIT means no limit, so every row is returned.
        return frames(-1, 0);
    }

    private ArrayList<LoveItem> frames(int limit, int offset) {
        ArrayList<LoveItem> items = new ArrayList<>();
        // Bound arguments are strings; the casts turn them into the integers that LIMIT and OFFSET
        // take.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT image_url, hover_url FROM frames ORDER BY _id LIMIT CAST(? AS INTEGER) OFFSET CAST(? AS INTEGER)",
                new String[]{String.valueOf(limit), String.valueOf(offset)});
        while (cursor.moveToNext()) {
            LoveItem item = new LoveItem();
            item.image_url = cursor.getString(0);
            item.hover_url = cursor.getString(1);
            items.add(item);
        }
        cursor.close();
        return items;
    }
}
