package com.rensafen.matpulsa.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.DatabaseHelper;

/**
 * Model for a daily network summary data
 */
public final class DailyDataSummary {

    // scale factors, 1 by default
    public static float scaleA = 1f;
    public static float scaleB = 1f;

    public static void upgradeSchema(SQLiteDatabase db, int init_version) {

        // The steps add up from the oldest version. A database at version 4 or below runs all of
        // them in order. A version 5 database only adds type, packagename and appname. Versions 6
        // to 14 only add the last two. Each ALTER must run only for versions that lack its column,
        // because adding an existing column fails.
        if (init_version <= 4) {
            // packagename and appname are added by the version 15 step below
            db.execSQL("CREATE TABLE IF NOT EXISTS dailydatasummary(" +
                    "id INTEGER PRIMARY KEY  NOT NULL," +
                    "created TEXT," +
                    "updated TEXT," +
                    "simserialno TEXT," +
                    "date TEXT," +
                    "rxbytes NUMERIC," +
                    "txbytes NUMERIC" +
                    ")");
        }

        if (init_version <= 5) {
            //ALTER TABLE
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "dailydatasummary", "type"));
        }

        if (init_version < 15) {
            //ALTER TABLE
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "dailydatasummary", "packagename"));
            db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "dailydatasummary", "appname"));
        }

    }

    /**
     * Delete all {@link DailyDataSummary}s for the given where clause
     *
     * @return number of deleted rows
     */
    public static int deleteWhere(final Context context, final String whereClause, final String[] whereArgs) {

        // A null whereClause deletes every row.
        DatabaseHelper openHelper = new DatabaseHelper(context);
        SQLiteDatabase database = openHelper.getWritableDatabase();
        int numberDeleted = database.delete("dailydatasummary", whereClause, whereArgs);
        database.close();
        return numberDeleted;
    }
}
