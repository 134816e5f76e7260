/*
 * Shows two lists of workout sport IDs for the watch: the ones it has selected, and the supported
 * ones not yet selected. The user can add, remove and reorder the selected sports. onCreate wires
 * both adapters and a drag helper, then loadWorkoutSupport asks the WatchManager for the selected
 * and supported lists. Each answer refills its list and calls rebuildAvailableSports, which keeps
 * the available list equal to supported minus selected. Taps first check that the watch is not
 * busy and is connected, send the full proposed list as a TGWorkoutMode, and replace
 * selectedSports only when the watch reports success.
 */
package com.talletia.sports.devices;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talbeto.sdk.bean.TGWorkoutMode;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.talletia.sports.devices.adapter.SportAdapter;

import com.talletia.sports.callback.WorkoutCallback;

import com.talletia.sports.utils.ConnectionUtil;

import com.talletia.sports.utils.AccountManager;

public class SportTypeActivity extends FragmentActivity {
    private final String tag = "SportTypeActivity";
    private WatchManager watchManager;
    private RecyclerView selectedRecycler;
    private RecyclerView availableRecycler;
    private SportAdapter availableAdapter;
    private SportAdapter selectedAdapter;
    private ItemTouchHelper touchHelper = null;
    /**
     * Sport IDs the watch reports as supported. selectedSports holds its current selection in
     * watch order, and availableSports is derived from both by rebuildAvailableSports.
     */
    private List supportedSports = new ArrayList();
    private List selectedSports = new ArrayList();
    private List availableSports = new ArrayList();

    /**
     * Issues two independent requests whose callbacks may arrive in either order, so each one ends
     * by rebuilding the available list. If the supported list arrives first, available briefly
     * equals every supported ID until the selection comes in. Failures leave the lists as they
     * were.
     */
    private void loadWorkoutSupport() {
        this.watchManager.getSelectedWorkouts(new WorkoutCallback() {
            @Override
            public void onSuccess(List list) {
                Logs.info("SportTypeActivity", "getWorkoutSupportList onChanged:" + new Gson().toJson(list));
                SportTypeActivity.this.selectedSports.clear();
                if (list != null) {
                    // Null entries are skipped, so the list holds only real IDs for the later
                    // contains and swap calls.
                    for (Integer num : (List<Integer>) list) {
                        if (num != null) {
                            SportTypeActivity.this.selectedSports.add(num);
                        }
                    }
                }
                // Only the selection feeds the top adapter; the supported list is never shown
                // directly, only through the derived available list.
                SportTypeActivity.this.selectedAdapter.setData(SportTypeActivity.this.selectedSports);
                SportTypeActivity.this.selectedAdapter.notifyDataSetChanged();
                SportTypeActivity.this.rebuildAvailableSports();
            }

            @Override
            public void onFailure(String str) {
            }
        });
        this.watchManager.getSupportedWorkouts(new WorkoutCallback() {
            @Override
            public void onSuccess(List list) {
                Logs.info("SportTypeActivity", "getWorkoutSupportList onChanged:" + new Gson().toJson(list));
                SportTypeActivity.this.supportedSports.clear();
                if (list != null) {
                    for (Integer num : (List<Integer>) list) {
                        if (num != null) {
                            SportTypeActivity.this.supportedSports.add(num);
                        }
                    }
                }
                SportTypeActivity.this.rebuildAvailableSports();
            }

            @Override
            public void onFailure(String str) {
            }
        });
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setTitle(R.string.sport_type_title);
        }
    }

    /**
     * Recomputes available as the supported IDs not in the selection, keeping supported order. For
     * example, supported [1,2,3,4] and selected [3,1] give [2,4].
     */
    private void rebuildAvailableSports() {
        if (this.supportedSports != null && this.selectedSports != null) {
            List list = this.availableSports;
            if (list != null) {
                list.clear();
            }
            // A new list object is built each time, and that new reference is what the available
            // adapter receives below.
            this.availableSports = new ArrayList();
            for (Integer num : (List<Integer>) this.supportedSports) {
                if (!this.selectedSports.contains(num)) {
                    this.availableSports.add(num);
                }
            }
        }
        this.availableAdapter.setData(this.availableSports);
        this.availableAdapter.notifyDataSetChanged();
    }

    /**
     * The views and both adapters are built before loadWorkoutSupport, because the load callbacks
     * write into selectedAdapter and availableAdapter, which would still be null otherwise.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.watchManager = AccountManager.getInstance().getWatchManager();
        setContentView(R.layout.activity_sport_type);
        setupActionBar();
        this.selectedRecycler = (RecyclerView) findViewById(R.id.selected_sport_list);
        this.availableRecycler = (RecyclerView) findViewById(R.id.available_sport_list);
        this.selectedAdapter = new SportAdapter(this, 0, null);
        this.selectedAdapter.setOnItemClickListener(new SportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // The busy check comes first, so a tap during another watch operation only shows a
                // toast instead of sending a competing update.
                if (SportTypeActivity.this.watchManager.getWatchState().isBusy()) {
                    ToastUtils.showBusyToast();
                    return;
                }
                if (ConnectionUtil.isConnected()) {
                    // The change is built on a copy, so selectedSports keeps the last list the
                    // watch confirmed if the write fails.
                    final List arrayList = new ArrayList();
                    arrayList.addAll(SportTypeActivity.this.selectedSports);
                    arrayList.remove(SportTypeActivity.this.selectedAdapter.getItem(i));
                    Logs.debug("SportTypeActivity", "showAdapter onClick:" + arrayList.size());
                    TGWorkoutMode tGWorkoutMode = new TGWorkoutMode();
                    tGWorkoutMode.setWorkouts(arrayList);
                    SportTypeActivity.this.watchManager.setWorkoutMode(tGWorkoutMode, new WorkoutCallback() {
                        @Override
                        public void onSuccess(List list) {
                            Logs.debug("SportTypeActivity", "showAdapter onSucess:" + arrayList.size() + " " + SportTypeActivity.this.selectedSports.size());
                            // On success the copy becomes the selection, and the available list is
                            // rebuilt so the removed sport reappears there.
                            SportTypeActivity.this.selectedSports = arrayList;
                            SportTypeActivity.this.selectedAdapter.setData(SportTypeActivity.this.selectedSports);
                            SportTypeActivity.this.selectedAdapter.notifyDataSetChanged();
                            SportTypeActivity.this.rebuildAvailableSports();
                        }

                        @Override
                        public void onFailure(String str) {
                        }
                    });
                    return;
                }
                ToastUtils.showNotConnectedToast();
            }
        });
        this.availableAdapter = new SportAdapter(this, 1, null);
        this.availableAdapter.setOnItemClickListener(new SportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                if (SportTypeActivity.this.watchManager.getWatchState().isBusy()) {
                    ToastUtils.showBusyToast();
                } else if (ConnectionUtil.isConnected()) {
                    // The selection is capped at 16. At 16 or more, a tap shows the limit toast
                    // and sends nothing to the watch.
                    if (SportTypeActivity.this.selectedSports != null && SportTypeActivity.this.selectedSports.size() >= 16) {
                        ToastUtils.showToast(SportTypeActivity.this, SportTypeActivity.this.getResources().getString(R.string.sport_type_limit_reached));
                        return;
                    }
                    final List arrayList = new ArrayList();
                    arrayList.addAll(SportTypeActivity.this.selectedSports);
                    // The tapped sport is appended, so it goes to the end of the watch order.
                    arrayList.add(SportTypeActivity.this.availableAdapter.getItem(i));
                    TGWorkoutMode tGWorkoutMode = new TGWorkoutMode();
                    tGWorkoutMode.setWorkouts(arrayList);
                    SportTypeActivity.this.watchManager.setWorkoutMode(tGWorkoutMode, new WorkoutCallback() {
                        @Override
                        public void onSuccess(List list) {
                            SportTypeActivity.this.selectedSports = arrayList;
                            SportTypeActivity.this.selectedAdapter.setData(SportTypeActivity.this.selectedSports);
                            SportTypeActivity.this.selectedAdapter.notifyDataSetChanged();
                            SportTypeActivity.this.rebuildAvailableSports();
                        }

                        @Override
                        public void onFailure(String str) {
                        }
                    });
                } else {
                    ToastUtils.showNotConnectedToast();
                }
            }
        });
        // Both lists use vertical orientation (1) and are not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        this.selectedRecycler.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off only for the selected list, which is also the only list
        // that gets the drag helper.
        this.selectedRecycler.setNestedScrollingEnabled(false);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        this.touchHelper = new ItemTouchHelper(new DragCallback());
        this.touchHelper.attachToRecyclerView(this.selectedRecycler);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this, 1, false);
        this.availableRecycler.setLayoutManager(linearLayoutManager2);
        this.availableRecycler.setAdapter(this.availableAdapter);
        loadWorkoutSupport();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow acts like Back. Other items return false without calling super.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    // Reorders the selected sports by dragging and pushes the new order to the watch
    class DragCallback extends ItemTouchHelper.Callback {
        /**
         * Swipe flags are 0 in getMovementFlags, so no swipe reaches this method.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        }

        DragCallback() {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
            Logs.debug("SportTypeActivity", "onSelectedChanged===========actionState：" + i);
            // Action state 2 is ItemTouchHelper.ACTION_STATE_DRAG. The lifted row gets a highlight
            // color, which clearView resets to 0 (transparent).
            if (i == 2) {
                Logs.debug("SportTypeActivity", "onSelectedChanged===========1");
                if (viewHolder != null) {
                    viewHolder.itemView.setBackgroundColor(-3355444);
                }
            }
            super.onSelectedChanged(viewHolder, i);
        }

        /**
         * Runs when a drag interaction ends; by then onMove has already reordered selectedSports
         * in place, so this sends that list as the new order. Unlike taps, the local list changes
         * before the watch answers. On failure, loadWorkoutSupport reloads both lists from the
         * watch.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            Logs.debug("SportTypeActivity", "clearView===========>");
            if (viewHolder != null) {
                viewHolder.itemView.setBackgroundColor(0);
            }
            if (SportTypeActivity.this.watchManager.getWatchState().isBusy()) {
                ToastUtils.showBusyToast();
            } else if (ConnectionUtil.isConnected()) {
                TGWorkoutMode tGWorkoutMode = new TGWorkoutMode();
                tGWorkoutMode.setWorkouts(SportTypeActivity.this.selectedSports);
                SportTypeActivity.this.watchManager.setWorkoutMode(tGWorkoutMode, new WorkoutCallback() {
                    @Override
                    public void onSuccess(List list) {
                    }

                    @Override
                    public void onFailure(String str) {
                        SportTypeActivity.this.loadWorkoutSupport();
                    }
                });
            } else {
                ToastUtils.showNotConnectedToast();
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder targetViewHolder) {
            // Moves the item one step at a time with adjacent swaps, so every item between from
            // and to shifts by one, matching what notifyItemMoved animates. For example, [A,B,C,D]
            // moved from 0 to 2 gives [B,C,A,D], where a single swap would give [C,B,A,D].
            int from = viewHolder.getAdapterPosition();
            int to = targetViewHolder.getAdapterPosition();
            if (from < to) {
                int i = from;
                while (i < to) {
                    int next = i + 1;
                    Collections.swap(SportTypeActivity.this.selectedSports, i, next);
                    i = next;
                }
            } else {
                int i = from;
                while (i > to) {
                    Collections.swap(SportTypeActivity.this.selectedSports, i, i - 1);
                    i--;
                }
            }
            SportTypeActivity.this.selectedAdapter.notifyItemMoved(from, to);
            Logs.debug("SportTypeActivity", "onMove fromPosotion:" + from + " toPosition:" + to);
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Flag 3 combines UP (1) and DOWN (2) for dragging; swipe flags of 0 disable swiping.
            return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
        }
    }
}
