package com.valdalix.x2pro.ui.program;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseFragment;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.ui.program.adapter.ChargeSettingAdapter;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import callback.EventObserver;
import callback.LoadCallback;

import app.update.ChargeSettingDeleter;
import app.update.ChargeSettingRepository;

import app.event.ValueEvent;

import s2.e_2;
import s2.g_2;
import s2.h_2;

import w2.b_2;

/**
 * Lists saved charge settings with swipe-to-delete and drag reordering.
 */
public class ProgramFragment extends BaseFragment {

    public static final int DEFAULT_FLAG = 0;
    public SwipeRecyclerView recyclerView;

    public List<ChargeSetting> settings;
    public ChargeSettingAdapter adapter;
    public w2.a subscription;

    @Override
    public int getLayoutId() {
        return R.layout.view_program;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycle);
    }

    @Override
    public void initData(Context context, @Nullable Bundle savedInstanceState) {
        // Holds the deletion subscriptions so onDestroy can dispose any that are still pending.
        subscription = new w2.a(0);
        settings = new ArrayList<>();
        // The adapter shares this list. Any change made here must be followed by a matching notify
        // call.
        adapter = new ChargeSettingAdapter(getActivity(), settings);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        h_2 swipeMenuCreator = new h_2() {};
        e_2 swipeMenuItemClickListener = new e_2() {
            @Override
            public void a(g_2 itemMenu, int position) {
                SwipeMenuLayout swipeLayout = (SwipeMenuLayout) itemMenu.a;
                swipeLayout.e(swipeLayout.e);
                ChargeSettingRepository repository = ChargeSettingRepository.getInstance();
                // The row is looked up by the position reported for the swipe menu click.
                ChargeSetting setting = settings.get(position);
                Objects.requireNonNull(repository);
                ChargeSettingDeleter deleter = new ChargeSettingDeleter(repository, setting);
                b_2 disposable = new c3.b_2<>(deleter)
                        .j(i3.a.b)
                        .g(u2.b_2.a())
                        .h(deleted -> {
                                    // The row leaves the list only after the deletion succeeds. On
                                    // failure a toast is shown and the list stays as it was.
                                    settings.remove(position);
                                    adapter.notifyItemRemoved(position);
                                },
                                throwable -> ToastUtils.show(2131886169),
                                a3.a.b);
                subscription.b(disposable);
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener);
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void afterRestore() {
        adapter.listener = new ItemMenuHandler(this);
        recyclerView.setOnItemMoveListener(new t2.b_2() {});
        LiveEventBus.get(ValueEvent.class).observe(this, new EventObserver(this, 0));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.view_program, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first leaves only the items from menu_main.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item opens PreSetActivity without a setting extra, so it starts from a new
        // ChargeSetting.
        startActivity(new Intent(getActivity(), PreSetActivity.class));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Settings are reloaded each time the view is created and handed to LoadCallback.
        ChargeSettingRepository.getInstance()
                .loadAllSettings()
                .a(new LoadCallback(this));
    }

    @Override
    public void onDestroy() {
        // The null check keeps a second onDestroy from disposing twice. Disposing stops pending
        // deletions from touching the list afterwards.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        super.onDestroy();
    }
}
