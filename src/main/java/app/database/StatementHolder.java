/*
 * Holds one SQLiteStatement in a public final field set only by the constructor.
 */
package app.database;

import android.database.sqlite.SQLiteStatement;

public class StatementHolder {

    public final SQLiteStatement statement;

    public StatementHolder(SQLiteStatement statement) {
        this.statement = statement;
    }
}
