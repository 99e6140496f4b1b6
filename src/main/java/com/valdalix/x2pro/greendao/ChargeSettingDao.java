/*
 * Maps ChargeSetting objects to rows of the CHARGE_SETTING table for greenDAO. Properties gives
 * each column its ordinal, field name and SQL name. bindValues writes a statement in that order,
 * readEntity reads a cursor row back in the same order, and the key methods keep chargeId in step
 * with the row id. Dates are stored as epoch milliseconds, and only the id and the two dates are
 * allowed to be NULL.
 */
package com.valdalix.x2pro.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.valdalix.x2pro.bean.ChargeSetting;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

public class ChargeSettingDao extends AbstractDao<ChargeSetting, Long> {
  public static final String TABLENAME = "CHARGE_SETTING";

  /**
   * Ordinals 0 to 15 match the cursor offsets in readEntity. Bind slots are one higher because SQL
   * parameters start at 1, so ordinal 0 binds at 1 and ordinal 15 binds at 16.
   */
  public static class Properties {
    /**
     * This is the only primary-key column, stored as _id. Its Long type lets it be null before
     * insert.
     */
    public final static Property Id                = new Property(0
        , Long.class, "id", true, "_id");
    public final static Property  BatteryType     = new Property(1
        , int.class, "batteryType",
        false, "BATTERY_TYPE");
    public final static Property  BatteryNum      = new Property(2,
        int.class, "batteryNum",
        false, "BATTERY_NUM");
    public final static Property  ChargeMode      = new Property(3,
        int.class, "chargeMode",
        false, "CHARGE_MODE");
    public final static Property  ChargeCurrent = new Property(4, int.class,
        "chargeCurrent", false, "CHARGE_CURRENT");
    public final static Property  DischargeCurrent = new Property(5
        , int.class, "dischargeCurrent", false, "DISCHARGE_CURRENT");
    public final static Property  CycleCount      = new Property(6,
        int.class, "cycleCount",
        false, "CYCLE_COUNT");
    public final static Property  CycleMode       = new Property(7,
        int.class, "cycleMode",
        false, "CYCLE_MODE");
    public final static Property FeedbackType      = new Property(8,
        int.class, "feedbackType",
        false, "FEEDBACK_TYPE");
    public final static Property FeedbackNum       = new Property(9,
        int.class, "feedbackNum",
        false, "FEEDBACK_NUM");
    public final static Property Voltage           = new Property(10,
        int.class, "voltage",
        false, "VOLTAGE");
    public final static Property FeedbackCurrent = new Property(11,
        int.class, "feedbackCurrent",
        false, "FEEDBACK_CURRENT");
    public final static Property RepeakCount       = new Property(12,
        int.class, "repeakCount",
        false, "REPEAK_COUNT");
    /**
     * Both date columns hold getTime() milliseconds as integers, not Date objects.
     */
    public final static Property UpdateDate       = new Property(13,
        Date.class, "updateDate",
        false, "UPDATE_DATE");
    public final static Property CreateDate       = new Property(14,
        Date.class, "createDate",
        false, "CREATE_DATE");
    public final static Property Count             =
        new Property(15, int.class,
            "count", false, "COUNT");
  }


  public ChargeSettingDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  @Override
  public void bindValues(SQLiteStatement stmt, ChargeSetting entity) {
    // Clearing first makes any slot skipped below, such as a null id or date, bind as NULL rather
    // than a value left over from an earlier row on the same statement.
    stmt.clearBindings();

    Long id = entity.chargeId;
    // A null id leaves slot 1 as NULL. The row id an insert yields is then stored back by
    // updateKeyAfterInsert.
    if (id != null) {
      stmt.bindLong(1, id);
    }
    stmt.bindLong(2, entity.batteryType);
    stmt.bindLong(3, entity.batteryNum);
    stmt.bindLong(4, entity.chargeMode);
    stmt.bindLong(5, entity.chargeCurrent);
    stmt.bindLong(6, entity.dischargeCurrent);
    stmt.bindLong(7, entity.cycleCount);
    stmt.bindLong(8, entity.cycleMode);
    stmt.bindLong(9, entity.feedbackType);
    stmt.bindLong(10, entity.feedbackNum);
    stmt.bindLong(11, entity.voltage);
    stmt.bindLong(12, entity.feedbackCurrent);
    stmt.bindLong(13, entity.repeatCount);

    Date updateDate = entity.updateDate;
    if (updateDate != null) {
      // Stored as milliseconds since the epoch, which readEntity turns back into a Date with new
      // Date(long).
      stmt.bindLong(14, updateDate.getTime());
    }

    Date createDate = entity.createDate;
    if (createDate != null) {
      stmt.bindLong(15, createDate.getTime());
    }
    stmt.bindLong(16, entity.count);
  }

  @Override
  public void bindValues(DatabaseStatement stmt, ChargeSetting entity) {
    // Cleared for the same reason as in bindValues(SQLiteStatement, ChargeSetting). Skipped id
    // and date bindings must become NULL.
    stmt.clearBindings();

    Long id = entity.chargeId;
    if (id != null) {
      stmt.bindLong(1, id);
    }
    stmt.bindLong(2, entity.batteryType);
    stmt.bindLong(3, entity.batteryNum);
    stmt.bindLong(4, entity.chargeMode);
    stmt.bindLong(5, entity.chargeCurrent);
    stmt.bindLong(6, entity.dischargeCurrent);
    stmt.bindLong(7, entity.cycleCount);
    stmt.bindLong(8, entity.cycleMode);
    stmt.bindLong(9, entity.feedbackType);
    stmt.bindLong(10, entity.feedbackNum);
    stmt.bindLong(11, entity.voltage);
    stmt.bindLong(12, entity.feedbackCurrent);
    stmt.bindLong(13, entity.repeatCount);

    Date updateDate = entity.updateDate;
    if (updateDate != null) {
      stmt.bindLong(14, updateDate.getTime());
    }

    Date createDate = entity.createDate;
    if (createDate != null) {
      stmt.bindLong(15, createDate.getTime());
    }
    stmt.bindLong(16, entity.count);
  }

  @Override
  public ChargeSetting readEntity(Cursor cursor, int offset) {
    // Reads each column at offset plus its property ordinal, in the positional order of the
    // ChargeSetting constructor. Only the id and the two dates are checked for NULL, and every
    // other column is read with getInt.
    ChargeSetting entity = new ChargeSetting(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
        cursor.getInt(offset + 1),
        cursor.getInt(offset + 2),
        cursor.getInt(offset + 3),
        cursor.getInt(offset + 4),
        cursor.getInt(offset + 5),
        cursor.getInt(offset + 6),
        cursor.getInt(offset + 7),
        cursor.getInt(offset + 8),
        cursor.getInt(offset + 9),
        cursor.getInt(offset + 10),
        cursor.getInt(offset + 11),
        cursor.getInt(offset + 12),
        cursor.isNull(offset + 13) ?
            null :
            new Date(cursor.getLong(offset + 13)),
        cursor.isNull(offset + 14) ?
            null :
            new Date(cursor.getLong(offset + 14)),
        cursor.getInt(offset + 15));
    return entity;
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public void readEntity(Cursor cursor, ChargeSetting entity, int offset) {
    // Refills an existing object by building a temporary one and copying every field across, so
    // callers holding this reference see the row's values.
    ChargeSetting read = readEntity(cursor, offset);
    entity.chargeId = read.chargeId;
    entity.batteryType = read.batteryType;
    entity.batteryNum = read.batteryNum;
    entity.chargeMode = read.chargeMode;
    entity.chargeCurrent = read.chargeCurrent;
    entity.dischargeCurrent = read.dischargeCurrent;
    entity.cycleCount = read.cycleCount;
    entity.cycleMode = read.cycleMode;
    entity.feedbackType = read.feedbackType;
    entity.feedbackNum = read.feedbackNum;
    entity.voltage = read.voltage;
    entity.feedbackCurrent = read.feedbackCurrent;
    entity.repeatCount = read.repeatCount;
    entity.updateDate = read.updateDate;
    entity.createDate = read.createDate;
    entity.count = read.count;
  }

  @Override
  public Long updateKeyAfterInsert(ChargeSetting entity, long rowId) {
    // Stores the new row id so that getKey finds this row later. For example, an insert that gets
    // row 7 sets chargeId to 7.
    entity.chargeId = rowId;
    return rowId;
  }

  @Override
  public Long getKey(ChargeSetting entity) {
    // A null entity gives null here rather than being dereferenced.
    return entity != null ? entity.chargeId : null;
  }

  @Override
  public boolean hasKey(ChargeSetting entity) {
    // True once an id has been set, either by hand or by updateKeyAfterInsert.
    return entity.chargeId != null;
  }

  @Override
  public boolean isEntityUpdateable() {
    return true;
  }
}
