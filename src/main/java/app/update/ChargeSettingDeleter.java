package app.update;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valdalix.x2pro.bean.ChargeSetting;

import java.util.Objects;

/**
 * Deletes one setting by primary key, then emits that same setting and completes.
 */
public class ChargeSettingDeleter implements v2.d_2<ChargeSetting> {
    public final ChargeSettingRepository repository;
    public final ChargeSetting setting;

    public ChargeSettingDeleter(ChargeSettingRepository repository, ChargeSetting setting) {
        this.repository = repository;
        this.setting   = setting;
    }
    @Override
    public void a(v2.c_2<ChargeSetting> emitter) {
        j4.a dao = repository.daoSession.chargeSettingDao;
        ChargeSetting target = setting;
        dao.a();
        Long key;
        if (target != null) {
            key = target.id;
        } else {
            key = null;
        }
        // A null setting throws NullPointerException with the given message. A setting without an
        // id throws j4.c_2. In both cases nothing is deleted.
        if (key == null) {
            Objects.requireNonNull(target, "Entity may not be null");
            throw new j4.c_2("Entity has no key");
        }
        dao.a();
        m4.e_2 statements = dao.f;
        // Lazily compile and cache the DELETE statement
        if (statements.f == null) {
            String tableName = statements.b;
            String[] keyColumns = statements.d;
            int sqlUtilsInit = m4.d_2.a;
            String quotedTable = "\"" + tableName + "\"";
            // With key column id this builds DELETE FROM "T" WHERE "T"."id"=?. With no key columns
            // there is no WHERE clause.
            StringBuilder builder = new StringBuilder("DELETE FROM ");
            builder.append(quotedTable);
            if (keyColumns != null && keyColumns.length > 0) {
                builder.append(" WHERE ");
                for (int i = 0; i < keyColumns.length; i++) {
                    String column = keyColumns[i];
                    builder.append(quotedTable);
                    builder.append(".\"");
                    builder.append(column);
                    builder.append('"');
                    builder.append("=?");
                    if (i < keyColumns.length - 1) {
                        builder.append(',');
                    }
                }
            }
            String sql = builder.toString();
            s.a database = statements.a;
            SQLiteStatement statement;
            k4.b_2 compiled = new k4.b_2(statement = ((SQLiteDatabase) database.a).compileStatement(sql));
            // Same publish race as the insert: the first statement stored wins, and a losing copy
            // is closed.
            synchronized (statements) {
                if (statements.f == null) {
                    statements.f = compiled;
                }
            }
            if (statements.f != compiled) {
                statement.close();
            }
        }
        k4.b_2 deleteStatement = statements.f;
        if (((SQLiteDatabase) dao.b.a).isDbLockedByCurrentThread()) {
            // The cached statement is shared, so it is locked while the key is bound and run. This
            // keeps concurrent deletes from mixing their bindings.
            synchronized (deleteStatement) {
                dao.d(key, deleteStatement);
            }
        } else {
            ((SQLiteDatabase) dao.b.a).beginTransaction();
            try {
                synchronized (deleteStatement) {
                    dao.d(key, deleteStatement);
                }
                ((SQLiteDatabase) dao.b.a).setTransactionSuccessful();
            } finally {
                dao.b.a();
            }
        }
        // Drops the entity from the identity cache so later loads do not return the deleted
        // object.
        l4.a identityScope = dao.d;
        if (identityScope != null) {
            identityScope.remove(key);
        }
        emitter.d(setting);
        emitter.a();
    }
}
