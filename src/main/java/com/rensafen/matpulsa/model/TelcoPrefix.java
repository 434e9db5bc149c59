/*
 * Maps the leading digits of phone numbers to telco ids, stored as rows of the SQLite table
 * prefix. Numbers are first put in one form by normalizeNumber, then findByNumber returns the
 * longest stored prefix that starts the number, and lookupTelco turns its telco id into a Telco.
 * save writes an instance back, updating by its previous id or by its prefix text before falling
 * back to insert. seedPrefixes fills initial rows on upgrade, and maxPrefixId and minPrefixId
 * report bounds of the stored ids.
 */
package com.rensafen.matpulsa.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rensafen.matpulsa.DatabaseHelper;

import java.sql.Timestamp;
import java.util.ArrayList;

public final class TelcoPrefix {
    private static final String PREFIX_COLUMN_ID = "prefix_id";
    private static final String PREFIX_COLUMN_PREFIX = "prefix";
    private static final String PREFIX_COLUMN_TELCO_ID = "telco_id";
    private static final String PREFIX_COLUMN_IS_ACTIVE = "isactive";
    private static final String PREFIX_COLUMN_CREATED = "created";
    private static final String PREFIX_COLUMN_UPDATED = "updated";
    private static final String[] PREFIX_COLUMNS = {
            PREFIX_COLUMN_ID, PREFIX_COLUMN_PREFIX, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_IS_ACTIVE, PREFIX_COLUMN_CREATED, PREFIX_COLUMN_UPDATED
    };
    private static final String PREFIX_TABLE = "prefix";

    private static ArrayList<TelcoPrefix> cache = new ArrayList<>();

    public long id = 0;
    public int telcoId = 0;


    private String prefix = null;
    private boolean isActive = true;
    private Timestamp created = null;
    private Timestamp updated = null;

    /**
     * The id the row had when loaded or last saved; save updates by it, so changing id before save
     * moves the row to the new id.
     */
    private long originalId = 0;

    public TelcoPrefix(int telcoId, String prefix) {
        this.telcoId = telcoId;
        this.prefix = prefix;
        this.isActive = true;
        this.id = 0;
        this.originalId = id;
        this.created = new Timestamp(System.currentTimeMillis());
    }

    public TelcoPrefix(String prefix) {
        this(-1, prefix);
    }

    /**
     * Columns absent from the cursor keep the field defaults; isactive reads as true only for the
     * exact text "Y".
     */
    private TelcoPrefix(Cursor cc) {

        int col = cc.getColumnIndex(PREFIX_COLUMN_ID);
        if (col != -1) {
            try {
                id = cc.getInt(col);
                originalId = id;
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex(PREFIX_COLUMN_PREFIX);
        if (col != -1) {
            try {
                prefix = cc.getString(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex(PREFIX_COLUMN_TELCO_ID);
        if (col != -1) {
            try {
                telcoId = cc.getInt(col);
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex(PREFIX_COLUMN_IS_ACTIVE);
        if (col != -1) {
            try {
                isActive = cc.getString(col).equals("Y");
            } catch (NullPointerException e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex(PREFIX_COLUMN_CREATED);
        if (col != -1) {
            try {
                created = Timestamp.valueOf(cc.getString(col));
            } catch (Exception e) {
                // do nothing
            }
        }

        col = cc.getColumnIndex(PREFIX_COLUMN_UPDATED);
        if (col != -1) {
            try {
                updated = Timestamp.valueOf(cc.getString(col));
            } catch (Exception e) {
                // do nothing
            }
        }

    }

    /**
     * Keeps digits only, removes two leading characters when the number starts with countryCode,
     * strips leading zeros and prepends countryCode. Examples with "62": "+62 812-3456" becomes
     * "628123456", and so does "0812-3456".
     */
    public static String normalizeNumber(String number,String countryCode){

        number = number.replaceAll("[^0-9]","");

        if(number.startsWith(countryCode)){
            number = number.substring(2);
        }

        String lastDigits = number.replaceFirst("^0*",""); // replace zeros at the beginning of string

        return countryCode + lastDigits;
    }

    public static TelcoPrefix findByNumber(Context context,String number){

        TelcoPrefix telcoPrefix = null;
        number = normalizeNumber(number, "62");

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Matches rows whose prefix starts the number. Among prefixes of one string the longer
        // sorts later, so prefix DESC puts the longest match first and only that row is read; for
        // example, stored 6281 and 62812 both match 628123456, and 62812 is returned.
        Cursor c =  db.query("prefix", null, "? LIKE prefix||'%'", new String[]{number}, null, null, "prefix DESC");
        while(c.moveToNext()){
            telcoPrefix  = new TelcoPrefix(c);
            break;
        }

        if(c!=null){
            c.close();
            c=null;
        }

        db.close();
        db=null;
        return telcoPrefix;
    }

    public static Telco lookupTelco(Context context,String number){

        TelcoPrefix telcoPrefix = null;
        number = normalizeNumber(number, "62");
        // findByNumber normalizes again, which returns a number like "628123456" unchanged. Rows
        // with a negative telco id, such as those built by the one-argument constructor, yield
        // null.
        telcoPrefix = findByNumber(context, number);
        if(telcoPrefix!=null && telcoPrefix.telcoId>=0){
            return Telco.findByTelcoId(String.valueOf(telcoPrefix.telcoId));
        }

        return null;

    }

    /**
     * Returns true when a row was written. A non-zero id updates the row at originalId, then the
     * row with the same prefix text, and only if neither exists inserts with the explicit id,
     * succeeding when the database returns that same id. An id of 0 inserts without one and adopts
     * the generated id, failing on -1.
     */
    public final boolean save(Context context) {

        boolean returnResult= false;
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        this.updated = new Timestamp(System.currentTimeMillis());

        int rowsAffected = 0;
        values.put(PREFIX_COLUMN_ID, id);
        values.put(PREFIX_COLUMN_PREFIX, prefix);
        values.put(PREFIX_COLUMN_TELCO_ID, telcoId);
        values.put(PREFIX_COLUMN_CREATED, created.toString());
        values.put(PREFIX_COLUMN_UPDATED, updated.toString());

        if(id!=0) {
            rowsAffected = db.update(PREFIX_TABLE, values, "prefix_id = ? ", new String[]{Long.toString(this.originalId)});
            if (rowsAffected >= 0) {
                if(rowsAffected==0) {
                    int rowsAffectedPrefix = db.update(PREFIX_TABLE, values, "prefix = ? ", new String[]{this.prefix});
                    if(rowsAffectedPrefix==0){
                        long idBeforeInsert=id;
                        id = db.insert(PREFIX_TABLE, null, values);
                        if (id==idBeforeInsert) returnResult=true;
                    } else {
                        returnResult=true;
                    }
                } else {
                    returnResult=true;
                }
            }
        } else {
            values.remove(PREFIX_COLUMN_ID);
            id = db.insert(PREFIX_TABLE, null, values);
            returnResult = id != -1;
        }

        // On every path originalId now equals id, so the next save updates this row.
        originalId = id;
        db.close();
        db = null;

        return returnResult;
    }

    public static void seedPrefixes(SQLiteDatabase db,int oldVersion){

        // Only databases older than version 24 get these six prefixes, all with telco id 4;
        // prefix_id is left for the database to assign.
        if(oldVersion<24) {
            db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'62881')", PREFIX_TABLE, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_PREFIX));
            db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'62882')", PREFIX_TABLE, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_PREFIX));
            db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'62883')", PREFIX_TABLE, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_PREFIX));
            db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'62884')", PREFIX_TABLE, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_PREFIX));
            db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'62887')", PREFIX_TABLE, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_PREFIX));
            db.execSQL(String.format("INSERT INTO %s (%s, %s) values (4,'62889')", PREFIX_TABLE, PREFIX_COLUMN_TELCO_ID, PREFIX_COLUMN_PREFIX));
        }
    }

    /**
     * Returns the largest prefix_id; only the single row of the aggregate result is read.
     */
    public static int maxPrefixId(Context context){

        int maxId = 0;
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();

        Cursor c =  db.rawQuery(String.format("select max(%s) from %s",PREFIX_COLUMN_ID,PREFIX_TABLE),null);
        while(c.moveToNext()){
            maxId= c.getInt(0);
            break;
        }

        if(c!=null){
            c.close();
            c=null;
        }

        db.close();
        db=null;
        return maxId;
    }

    public static int minPrefixId(Context context){

        int minId = 0;
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();

        Cursor c =  db.rawQuery(String.format("select min(%s)-1 from %s",PREFIX_COLUMN_ID,PREFIX_TABLE),null);
        while(c.moveToNext()){
            minId= c.getInt(0);
            break;
        }

        // The result is one less than the smallest id, capped at -2, except that -1 passes
        // through. Examples: a smallest id of 5 gives 4, then -2; a smallest of -3 gives -4; a
        // smallest of 0 gives -1.
        if(minId != -1) minId = Math.min(minId, 0 - 2);

        if(c!=null){
            c.close();
            c=null;
        }

        db.close();
        db=null;
        return minId;
    }

    public static TelcoPrefix findByPrefix(Context context, String prefix) {

        TelcoPrefix telcoPrefixObj = null;
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();

        // Matches a stored prefix that starts with the given text or that starts the given text;
        // with LIMIT 1 and no ORDER BY, which of several matches comes back is not fixed by the
        // query.
        Cursor c = db.query(PREFIX_TABLE,null,"prefix like ? or ? like prefix || '%'",new String[]{prefix+"%",prefix},null,null,null,"1");
        while (c.moveToNext()) {
            telcoPrefixObj = new TelcoPrefix(c);
            break;
        }

        if(c!=null){
            c.close();
            c=null;
        }

        db.close();
        db = null;

        return telcoPrefixObj;

    }
}
