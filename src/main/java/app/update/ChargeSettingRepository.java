package app.update;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.charger.ChargeOptions;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.greendao.DaoSession;

import java.util.List;

public class ChargeSettingRepository {
    public static ChargeSettingRepository instance;

    /**
     * Lazy singleton. The outer null check skips the lock once the instance exists. daoSession is
     * not set here, so it must be assigned before any query runs.
     */
    public static ChargeSettingRepository getInstance() {
        if (instance == null) {
            synchronized (ChargeOptions.class) {
                if (instance == null) {
                    instance = new ChargeSettingRepository();
                }
            }
        }
        return instance;
    }

    public DaoSession daoSession;

    /**
     * Saves the setting, then emits it and completes. The work is subscribed on one scheduler and
     * delivered on another.
     */
    public v2.b_2<ChargeSetting> insertSetting(ChargeSetting assignChargeSetting) {
        v2.d_2<ChargeSetting> onSubscribe = new v2.d_2<ChargeSetting>() {
            @Override
            public void a(v2.c_2<ChargeSetting> emitter) {
                j4.a dao = ChargeSettingRepository.this.daoSession.chargeSettingDao;
                ChargeSetting setting = assignChargeSetting;
                m4.e_2 statements = dao.f;
                // Lazily compile and cache the INSERT OR REPLACE statement
                if (statements.e == null) {
                    String tableName = statements.b;
                    String[] columns = statements.c;
                    int sqlUtilsInit = m4.d_2.a;
                    // For columns a and b this builds INSERT OR REPLACE INTO "T" ("a","b") VALUES
                    // (?,?). A row with the same key is replaced instead of failing.
                    StringBuilder builder = new StringBuilder("INSERT OR REPLACE INTO ");
                    builder.append('"');
                    builder.append(tableName);
                    builder.append('"');
                    builder.append(" (");
                    int columnCount = columns.length;
                    int i = 0;
                    for (int col = 0; col < columnCount; col++) {
                        builder.append('"');
                        builder.append(columns[col]);
                        builder.append('"');
                        if (col < columnCount - 1) {
                            builder.append(',');
                        }
                    }
                    builder.append(") VALUES (");
                    int valueCount = columns.length;
                    for (; i < valueCount; i++) {
                        if (i < valueCount - 1) {
                            builder.append("?,");
                        } else {
                            builder.append('?');
                        }
                    }
                    String sql = builder.append(')').toString();
                    s.a database = statements.a;
                    SQLiteStatement statement;
                    k4.b_2 compiled = new k4.b_2(statement = ((SQLiteDatabase) database.a).compileStatement(sql));
                    // Two threads may compile at the same time. Only the first to publish under
                    // the lock is kept, and the other closes its own statement so none is left
                    // open.
                    synchronized (statements) {
                        if (statements.e == null) {
                            statements.e = compiled;
                        }
                    }
                    if (statements.e != compiled) {
                        statement.close();
                    }
                }
                k4.b_2 insertStatement = statements.e;
                long rowId;
                // If this thread already holds the database lock, the insert joins the running
                // transaction. Otherwise it gets its own transaction, ended in finally, so a
                // failed insert rolls back.
                if (((SQLiteDatabase) dao.b.a).isDbLockedByCurrentThread()) {
                    rowId = dao.e(setting, insertStatement);
                } else {
                    ((SQLiteDatabase) dao.b.a).beginTransaction();
                    try {
                        rowId = dao.e(setting, insertStatement);
                        ((SQLiteDatabase) dao.b.a).setTransactionSuccessful();
                    } finally {
                        dao.b.a();
                    }
                }
                // -1 means nothing was written. The setting keeps its old id and is not cached,
                // yet it is still emitted below as if saved.
                if (rowId != -1L) {
                    setting.id = rowId;
                    Long key = rowId;
                    l4.a identityScope = dao.d;
                    if (identityScope != null && key != null) {
                        identityScope.put(key, setting);
                    }
                } else {
                    Log.w("greenDAO", "Could not insert row (executeInsert returned -1)");
                }
                emitter.d(assignChargeSetting);
                emitter.a();
            }
        };
        return new c3.b_2<>(onSubscribe).j(i3.a.b).g(u2.b_2.a());
    }

    public v2.b_2<List<ChargeSetting>> loadAllSettings() {
        return new c3.b_2<>(new FlowableLoadAll(this)).j(i3.a.b).g(u2.b_2.a());
    }
}
