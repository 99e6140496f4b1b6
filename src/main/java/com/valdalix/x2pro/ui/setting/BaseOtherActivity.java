/*
 * Drives an "other" settings screen that shows the app version, underlined email and website
 * links, a manual row and an app update row. Views are looked up in initView, data is prepared in
 * initData, and listeners are attached in afterInit, so a click relies on the first two having
 * run. onClick opens a mail chooser or a browser, or requests "json/manual" through EasyHttp and
 * hands the reply to ManualLoadCallback. The update row is given this listener but is not handled
 * here; OtherActivity adds that branch.
 */
package com.valdalix.x2pro.ui.setting;

import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseActivity;

import com.hjq.http.EasyHttp;
import com.hjq.http.request.GetRequest;

import app.setting.update.FinishOnClickListener;
import app.setting.update.ManualLoadCallback;

import app.update.FileUtils;

public class BaseOtherActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout manualLayout;
    public RelativeLayout appUpdateLayout;
    public TextView versionText;
    public String pdfName;
    /**
     * Set in initData to the app's writable directory.
     */
    public String pdfPath;
    /**
     * Created in initData. onDestroy disposes it and then nulls it.
     */
    public CompositeDisposable disposables;
    public TextView emailView;
    public TextView websiteView;

    public static final int DEFAULT_MODE = 0x00;


    @Override
    public void initView() {

        emailView = findViewById(R.id.email);
        websiteView = findViewById(R.id.website);

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        emailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        emailView.getPaint().setAntiAlias(true);

        websiteView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        websiteView.getPaint().setAntiAlias(true);


        manualLayout = findViewById(R.id.layout_manual);
        versionText = findViewById(R.id.version_view);
        appUpdateLayout = findViewById(R.id.layout_app_update);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String versionName;
        try {
            // If the package lookup fails, the version text falls back to an empty string.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        versionText.setText(versionName);
        pdfName = "x2pro.pdf";
        pdfPath = FileUtils.getWritableDir(this);
        disposables = new CompositeDisposable();
    }

    @Override
    public void afterInit() {
        emailView.setOnClickListener(this);
        websiteView.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        // This class has no branch for the update row, so clicks on it do nothing unless a
        // subclass handles the id.
        appUpdateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.email) {

            // The rfc822 type steers the chooser toward apps that handle mail.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");// 设置邮件格式
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@vendor.example"}); // 接收人
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_feedback));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.describe_content));//内容
            startActivity(Intent.createChooser(intent, getString(R.string.mail_select)));

        } else if (id == R.id.website) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("http://www.vendor.example"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent); // 启动浏览器
        } else if (id == R.id.layout_manual) {

            // The path is relative to the base URL configured for EasyHttp. ManualLoadCallback
            // receives the reply and this activity.
            GetRequest request = EasyHttp.get(this);
            request.api("json/manual");
            request.request(new ManualLoadCallback(this));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // Uses the toolbar field from BaseActivity. The back arrow is wired only when an
            // action bar exists.
            toolbar.setNavigationOnClickListener(new FinishOnClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null make a second onDestroy, or one before initData, a
        // no-op.
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

    }

    @Override
    public int getPaddingViewId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_phone_other;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
