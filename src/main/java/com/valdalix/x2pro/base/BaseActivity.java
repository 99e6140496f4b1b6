/*
 * Subclasses supply ids through getLayoutId, getToolbarId and getPaddingViewId. onCreate uses
 * these ids to set the content, toolbar and status bar before it calls the init hooks.
 */
package com.valdalix.x2pro.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of every screen: sets the layout and toolbar, then runs initView, initData and afterInit
 * in that order, so subclasses find their views and data set when super.onCreate returns.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public String className = getClass().getSimpleName();
    public Toolbar toolbar;

    public abstract int getLayoutId();

    /**
     * The view that gets the status bar height as top padding, or 0 for none.
     */
    public abstract int getPaddingViewId();

    public abstract int getToolbarId();

    public abstract void initView();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    public abstract void afterInit();

    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        // With 0, no view is padded and the bar is only initialised.
        if (getPaddingViewId() != 0) {
            bar.titleBar(getPaddingViewId());
        }
        bar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, because the toolbar and every view that
        // initView uses live in it.
        setContentView(getLayoutId());
        toolbar = findViewById(getToolbarId());
        setSupportActionBar(toolbar);
        // Runs after setContentView so that the padding view can be found.
        initImmersionBar();
        initView();
        initData(savedInstanceState);
        afterInit();
    }
}
