/*
 * Builds the greenDAO session. The DAO is registered by entity class, so the session's generic
 * methods can reach it.
 */
package com.valdalix.x2pro.greendao;

import com.valdalix.x2pro.bean.ChargeSetting;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The database session; its one DAO is for the CHARGE_SETTING table.
 */
public class DaoSession extends AbstractDaoSession {
    public final ChargeSettingDao chargeSettingDao;

    public DaoSession(Database db) {
        super(db);
        DaoConfig config = new DaoConfig(db, ChargeSettingDao.class);
        // Session scope caches loaded entities by key, so loading a row twice in this session
        // gives the same object.
        config.initIdentityScope(IdentityScopeType.Session);
        chargeSettingDao = new ChargeSettingDao(config, this);
        registerDao(ChargeSetting.class, chargeSettingDao);
    }
}
