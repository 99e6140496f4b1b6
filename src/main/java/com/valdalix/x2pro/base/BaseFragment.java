/*
 * Template for fragments. onCreateView inflates getLayoutId, and onViewCreated stores the context
 * before the hooks run, so initView and initData can use it.
 */
package com.valdalix.x2pro.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the main screen's pages: once the view exists it runs initView, initData and
 * afterRestore in that order.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Simple class name, used as a log tag by callers such as LoadCallback.
     */
    public String tag = getClass().getSimpleName();
    public Context context;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData(Context context, @Nullable Bundle savedInstanceState);

    public abstract void afterRestore();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireContext();
        initView(view);
        initData(context, savedInstanceState);
        afterRestore();
    }
}
