/*
 * Manages one SQLite table, CHARGE_SETTING, through SQLiteOpenHelper. The platform calls onCreate
 * when the database is new and onUpgrade when the stored version is lower than the constructor's
 * version. Both run the same CREATE TABLE statement. onUpgrade drops the table first, so an
 * upgrade discards every stored row instead of migrating it. onOpen adds no setup per open.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passes the name, factory and version straight to SQLiteOpenHelper, and that version decides
     * whether onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version 1");
        // Every column is INTEGER. _id is an autoincrementing primary key, and UPDATE_DATE and
        // CREATE_DATE may be null. Each other column is NOT NULL, so an insert that leaves one out
        // fails.
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append("")
                .append("\"CHARGE_SETTING\" (")
                .append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"BATTERY_TYPE\" INTEGER NOT NULL ,")
                .append("\"BATTERY_NUM\" INTEGER NOT NULL ,")
                .append("\"CHARGE_MODE\" INTEGER NOT NULL ,")
                .append("\"CHARGE_CURRENT\" INTEGER NOT NULL ,")
                .append("\"DISCHARGE_CURRENT\" INTEGER NOT NULL ,")
                .append("\"CYCLE_COUNT\" INTEGER NOT NULL ,")
                .append("\"CYCLE_MODE\" INTEGER NOT NULL ,")
                .append("\"FEEDBACK_TYPE\" INTEGER NOT NULL ,")
                .append("\"FEEDBACK_NUM\" INTEGER NOT NULL ,")
                .append("\"VOLTAGE\" INTEGER NOT NULL ,")
                .append("\"FEEDBACK_CURRENT\" INTEGER NOT NULL ,")
                .append("\"REPEAK_COUNT\" INTEGER NOT NULL ,")
                .append("\"UPDATE_DATE\" INTEGER,")
                .append("\"CREATE_DATE\" INTEGER,")
                .append("\"COUNT\" INTEGER NOT NULL").append(" );")
                .toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                + " by dropping all tables");
        // The table must be dropped first because the CREATE TABLE below has no IF NOT EXISTS and
        // would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS \"CHARGE_SETTING\"");
        Log.i("greenDAO", "Creating tables for schema version 1");
        // Repeats the onCreate statement, so a column change must be made in both places or new
        // and upgraded databases will differ.
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append("")
                .append("\"CHARGE_SETTING\" (")
                .append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"BATTERY_TYPE\" INTEGER NOT NULL ,")
                .append("\"BATTERY_NUM\" INTEGER NOT NULL ,")
                .append("\"CHARGE_MODE\" INTEGER NOT NULL ,")
                .append("\"CHARGE_CURRENT\" INTEGER NOT NULL ,")
                .append("\"DISCHARGE_CURRENT\" INTEGER NOT NULL ,")
                .append("\"CYCLE_COUNT\" INTEGER NOT NULL ,")
                .append("\"CYCLE_MODE\" INTEGER NOT NULL ,")
                .append("\"FEEDBACK_TYPE\" INTEGER NOT NULL ,")
                .append("\"FEEDBACK_NUM\" INTEGER NOT NULL ,")
                .append("\"VOLTAGE\" INTEGER NOT NULL ,")
                .append("\"FEEDBACK_CURRENT\" INTEGER NOT NULL ,")
                .append("\"REPEAK_COUNT\" INTEGER NOT NULL ,")
                .append("\"UPDATE_DATE\" INTEGER,")
                .append("\"CREATE_DATE\" INTEGER,")
                .append("\"COUNT\" INTEGER NOT NULL").append(" );")
                .toString());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
    }
}
