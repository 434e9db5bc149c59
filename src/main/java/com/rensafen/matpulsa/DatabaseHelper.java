package com.rensafen.matpulsa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.rensafen.matpulsa.model.Apn;
import com.rensafen.matpulsa.model.DailyCallSummary;
import com.rensafen.matpulsa.model.DailyDataSummary;
import com.rensafen.matpulsa.model.DataSummary;
import com.rensafen.matpulsa.model.DataUsageTable;
import com.rensafen.matpulsa.model.SimCard;
import com.rensafen.matpulsa.model.Telco;
import com.rensafen.matpulsa.model.TelcoPrefix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  private final Context context;

  public DatabaseHelper(Context context)
  {
    // Version 31. Opening an older file runs `onUpgrade` with its version.
    super(context, "matpulsa", null, 31);
    this.context = context;
  }

  public final void prepareDatabase()
    throws IOException
  {
    if (!databaseExists())
    {
      try
      {
        // Opening first creates the file and its directory so the asset copy has a path. A failure
        // here is tolerated.
        getReadableDatabase();
      }
      catch (RuntimeException e)
      {
      }
      // A failed copy reaches the caller.
      copyFromAssets();
      close();
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    if (!databaseExists())
    {
      try
      {
        prepareDatabase();
      }
      catch (IOException e)
      {
        throw new SQLiteException("Error copying database", e);
      }
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Each step checks `oldVersion` against its own threshold, so one call upgrades across several
    // versions in this order.
    DailyDataSummary.upgradeSchema(db, oldVersion);
    DataUsageTable.migrate(db, oldVersion);
    // The `smsindex` column is added only for files older than version 8.
    if (oldVersion < 8)
      db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0", new Object[] { "smslog", "smsindex" }));
    Telco.upgradeSchema(db, oldVersion);
    SimCard.migrate(db, oldVersion);
    DailyCallSummary.upgrade(db, oldVersion);
    Apn.migrate(db, oldVersion);
    TelcoPrefix.seedPrefixes(db, oldVersion);
    DataSummary.createOrUpgradeTable(db, oldVersion);
  }

  @Override
  public final SQLiteDatabase getWritableDatabase()
  {
    return super.getWritableDatabase();
  }

  public static boolean databaseExists()
  {
    SQLiteDatabase database = null;
    try
    {
      // Flag 1 opens read-only. A file that cannot be opened counts as missing, and an opened one
      // is closed at once.
      database = SQLiteDatabase.openDatabase(MatPulsaApps.getAppContext().getDatabasePath("matpulsa").getPath(), null, 1);
    }
    catch (SQLiteException e)
    {
      // A database that cannot be opened counts as missing.
    }
    if (database != null)
      database.close();
    return database != null;
  }

  private void copyFromAssets()
    throws IOException
  {
    InputStream input = this.context.getAssets().open("matpulsa");
    // Overwrites the database file with the bundled asset.
    FileOutputStream output = new FileOutputStream(this.context.getDatabasePath("matpulsa"));
    byte[] buffer = new byte[1024];
    while (true)
    {
      int read = input.read(buffer);
      // `read` returns -1 at end of stream, which ends the loop.
      if (read <= 0)
        break;
      output.write(buffer, 0, read);
    }
    output.flush();
    output.close();
    input.close();
  }
}
