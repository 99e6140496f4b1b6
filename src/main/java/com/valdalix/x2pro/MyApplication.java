/*
 * Application subclass that passes onCreate and component setup straight to BaseApplication,
 * adding nothing.
 */
package com.valdalix.x2pro;

import com.valdalix.x2pro.base.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void initAppComponents() {
        super.initAppComponents();
    }
}
