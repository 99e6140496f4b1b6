/*
 * Shows the saved charge settings in a list whose rows can be swiped and dragged, and routes row
 * actions. The fragment owns the settings list and the adapter shares it by reference, so each
 * change made here is followed by the matching adapter notification. Swipe deletion runs through
 * the repository on an io thread and removes the row on the main thread only after it succeeds.
 * Row taps reach ItemOptionListener and QRCodeDialog through the ItemMenuHandler set in
 * afterRestore, and the options menu opens PreSetActivity for a new setting.
 */
package com.valdalix.x2pro.ui.program;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.recyclerview.widget.RecyclerView;

import com.valdalix.x2pro.R;
import com.valdalix.x2pro.base.BaseFragment;
import com.valdalix.x2pro.bean.ChargeSetting;
import com.valdalix.x2pro.ui.program.adapter.ChargeSettingAdapter;
import com.hjq.toast.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import callback.EventObserver;
import callback.LoadCallback;

import app.update.ChargeSettingDeleter;
import app.update.ChargeSettingRepository;

import app.event.ValueEvent;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

public class ProgramFragment extends BaseFragment {

    public static final int DEFAULT_FLAG = 0;
    public SwipeRecyclerView recyclerView;

    /**
     * The same list object the adapter reads, so removing or swapping entries here changes what
     * the rows show once the adapter is notified.
     */
    public List<ChargeSetting> settings;
    public ChargeSettingAdapter adapter;
    /**
     * Collects the deletion subscriptions so that onDestroy can dispose of any that are still
     * running.
     */
    public CompositeDisposable subscription;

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
        // Both the list and the adapter are created here, which is why the swipe and move handlers
        // can assume they exist.
        subscription = new CompositeDisposable();
        settings = new ArrayList<>();
        adapter = new ChargeSettingAdapter(getActivity(), settings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        // Every row gets the same single delete item in its right-hand swipe menu, and its
        // position is not used.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext())
                        .setBackgroundColorResource(R.color.swipe_delete)
                        .setText(R.string.delete)
                        .setTextColor(Color.WHITE)
                        .setWidth(getResources().getDimensionPixelSize(R.dimen.swipe_menu_width))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        };
        OnItemMenuClickListener swipeMenuItemClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge itemMenu, int position) {
                itemMenu.closeMenu();
                ChargeSettingRepository repository = ChargeSettingRepository.getInstance();
                // The setting object is captured rather than the position, because rows may move
                // while the deletion runs.
                ChargeSetting setting = settings.get(position);
                Objects.requireNonNull(repository);
                ChargeSettingDeleter deleter = new ChargeSettingDeleter(repository, setting);
                // The deleter runs on an io thread, and its result is delivered on the main
                // thread, where the list and adapter are changed.
                Disposable disposable = new ObservableCreate<>(deleter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(deleted -> {
                                    // The row leaves the list only after the deletion succeeds, at
                                    // the place it holds by then. On failure a toast is shown and
                                    // the list stays as it was.
                                    int index = settings.indexOf(setting);
                                    if (index >= 0) {
                                        settings.remove(index);
                                        adapter.notifyItemRemoved(index);
                                    }
                                },
                                throwable -> ToastUtils.show(2131886169),
                                Functions.EMPTY_ACTION);
                // Adding the disposable here lets onDestroy cancel a deletion that has not
                // finished.
                subscription.add(disposable);
            }
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener);
        // Long-press drag produces the onItemMove calls set up in afterRestore.
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void afterRestore() {
        // The adapter passes its listener to each view holder when it creates it, so holders made
        // before this line keep a null listener and ignore taps.
        adapter.listener = new ItemMenuHandler(this);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int from = srcHolder.getAbsoluteAdapterPosition();
                int to = targetHolder.getAbsoluteAdapterPosition();
                // The two entries are swapped in the shared list and the adapter is told of the
                // move, so the data order matches the rows. Returning true accepts the move.
                Collections.swap(settings, from, to);
                adapter.notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        // The observer is registered with this fragment as the lifecycle owner.
        LiveEventBus.get(ValueEvent.class).observe(this, new EventObserver(this, 0));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without this call the fragment would not take part in the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.view_program, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Items already in the menu are cleared before inflating, so the main menu appears only
        // once.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any menu item opens PreSetActivity without an extra, so that screen starts from a new
        // ChargeSetting.
        startActivity(new Intent(getActivity(), PreSetActivity.class));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads every saved setting from the repository, and LoadCallback receives the result with
        // this fragment.
        ChargeSettingRepository.getInstance()
                .loadAllSettings()
                .subscribe(new LoadCallback(this));
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where initData never ran, and clearing the field keeps
        // the composite from being disposed twice.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        super.onDestroy();
    }
}
