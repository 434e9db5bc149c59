// Stand-in for one of the phone's own content providers (call log, messages, contacts): one table
// in an in-memory SQLite database, queried and changed with the selections the app passes.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TableProvider extends ContentProvider {
    private final String table;
    private final String[] columns;
    private SQLiteDatabase db;

    /** Each column is a name and its SQLite type. */
    protected TableProvider(String table, String... columns) {
        this.table = table;
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (_id INTEGER PRIMARY KEY");
        for (String column : columns)
            sql.append(", ").append(column);
        db.execSQL(sql.append(')').toString());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection != null) {
            projection = projection.clone();
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals("_count"))
                    projection[i] = "count(*) AS _count";
            }
        }
        // Ignores the uri, so an id appended to it narrows nothing, as it does for the phone's
        // providers.
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No change notification is sent here or on update and delete, unlike the phone's
        // providers, so content observers hear nothing.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table, null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every uri, where the phone's providers name a MIME type.
        return null;
    }

    /** The phone's call log. */
    public static final class CallLog extends TableProvider {
        public CallLog() { super("calls", "number TEXT", "date INTEGER", "duration INTEGER", "type INTEGER"); }
    }

    /** The phone's messages. */
    public static final class Sms extends TableProvider {
        public Sms() { super("sms", "address TEXT", "date INTEGER", "type INTEGER", "status INTEGER", "body TEXT"); }
    }

    /** The phone numbers of the phone's contacts, one row each, with their label. */
    public static final class Contacts extends TableProvider {
        public Contacts() { super("data", "display_name TEXT", "data1 TEXT", "data2 INTEGER", "data3 TEXT", "name_raw_contact_id INTEGER", "contact_last_updated_timestamp INTEGER"); }
    }
}
