/*
 * Lets the user choose which card types are shown and in what order. The types are stored as a
 * JSON list of CardViewType under the preference key "view_type_sp". On load they are split into
 * an enabled list (hide false) and a disabled list. Clicking an enabled row removes it, clicking a
 * disabled row appends it to the enabled list, and dragging reorders the enabled list. After each
 * change, the hide flags and the order are recomputed and saved back: enabled types first, then
 * disabled types, each sorted by index.
 */
package com.talletia.sports.devices;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.talletia.sports.R;
import com.talletia.sports.devices.Data.CardViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.AccountManager;
import com.talletia.sports.devices.adapter.CardTypeAdapter;
import com.talletia.sports.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeartTypeActivity extends FragmentActivity {
    private final String TAG = "FrequentContactsActivity";
    private WatchManager watchManager;

    private RecyclerView enabledList;
    private RecyclerView disabledList;
    private CardTypeAdapter enabledAdapter;
    private CardTypeAdapter disabledAdapter;
    /**
     * Attached only to the enabled list, so only enabled rows can be dragged.
     */
    private ItemTouchHelper itemTouchHelper = null;
    /**
     * Deserialized full list of CardViewType. Every update rewrites it in place as enabled types
     * sorted by index, followed by disabled types sorted by index.
     */
    private List allTypes;
    /**
     * Null until loadViewTypes finds stored data. The click handlers replace it with a new list,
     * while updateLists and onMove change it in place.
     */
    private List enabledTypes;
    private List disabledTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        watchManager = AccountManager.getInstance().getWatchManager();
        setContentView(R.layout.hearttype_view_layout);

        setupActionBar();

        enabledList = findViewById(R.id.enabled_list);
        disabledList = findViewById(R.id.disabled_list);

        enabledAdapter = new CardTypeAdapter(this, 0, null);
        enabledAdapter.setOnItemClickListener(new CardTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A copy is edited and then swapped in. updateLists then finds the removed type
                // missing from enabledTypes, sets its hide flag and moves it to the disabled list.
                List tempTypelist = new ArrayList<>();
                tempTypelist.addAll(enabledTypes);
                tempTypelist.remove(enabledAdapter.getItem(position));
                enabledTypes = tempTypelist;
                enabledAdapter.setData(enabledTypes);
                enabledAdapter.notifyDataSetChanged();
                updateLists();
            }
        });

        disabledAdapter = new CardTypeAdapter(this, 1, null);
        disabledAdapter.setOnItemClickListener(new CardTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List tempTypelist = new ArrayList<>();
                tempTypelist.addAll(enabledTypes);
                CardViewType viewType   = disabledAdapter.getItem(position);
                // The index equals the current enabled count, so the type sorts last. For example,
                // with 3 enabled types it gets index 3.
                viewType.setIndex(enabledTypes.size());
                tempTypelist.add(viewType);
                enabledTypes = tempTypelist;
                enabledAdapter.setData(enabledTypes);
                enabledAdapter.notifyDataSetChanged();
                updateLists();
            }
        });


        final LinearLayoutManager llmEnabled = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        enabledList.setLayoutManager(llmEnabled);
        enabledList.setNestedScrollingEnabled(false);

        enabledList.setAdapter(enabledAdapter);
        // DragCallback reorders enabledTypes and persists the new order after every step of a
        // drag.
        itemTouchHelper = new ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(enabledList);



        final LinearLayoutManager llmDisabled = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        disabledList.setLayoutManager(llmDisabled);

        disabledList.setAdapter(disabledAdapter);

        loadViewTypes();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private void loadViewTypes(){
        String viewTypesStr = PrefsUtils.getString("view_type_sp", "");
        // With no stored data the lists stay null and updateLists is not called, so both lists
        // show nothing.
        if (TextUtils.isEmpty(viewTypesStr)) {
            return;
        }
        enabledTypes = new ArrayList();

        // Enabled types keep the order in which they were stored. updateLists then sorts them by
        // index.
        allTypes = (List) new com.google.gson.Gson().fromJson(viewTypesStr, new TypeToken<ArrayList<CardViewType>>() {}.getType());
        for (CardViewType tempType : (List<CardViewType>)allTypes) {
            if(!tempType.getHide()){
                enabledTypes.add(tempType);
            }
        }
        enabledAdapter.setData(enabledTypes);
        enabledAdapter.notifyDataSetChanged();

        updateLists();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
        actionBar.setTitle(R.string.hearttype_view);
    }

    private void updateLists() {
        // If either list is null, nothing is recomputed or saved, but the disabled adapter is
        // still rebound to disabledTypes.
        if(allTypes != null && enabledTypes != null){
            if(disabledTypes != null){
                disabledTypes.clear();
            }
            disabledTypes = new ArrayList();
            // A type is disabled exactly when enabledTypes does not contain it, which relies on
            // CardViewType equality. Its hide flag is updated to match.
            for (CardViewType typeF : (List<CardViewType>)allTypes) {
                if(!enabledTypes.contains(typeF)){
                    typeF.setHide(true);
                    disabledTypes.add(typeF);
                }
            }
            if(enabledTypes != null){
                enabledTypes.clear();
            }
            // enabledTypes is refilled in place from allTypes, so the enabled adapter, which holds
            // this same list, sees the new contents.
            for (CardViewType typeF : (List<CardViewType>)allTypes) {
                if(!disabledTypes.contains(typeF)){
                    typeF.setHide(false);
                    enabledTypes.add(typeF);
                }
            }
            // Sorting by index puts a newly enabled type last. The saved order is what
            // loadViewTypes reads on the next launch.
            allTypes.clear();
            enabledTypes.sort(Comparator.comparingInt(CardViewType::getIndex));
            allTypes.addAll(enabledTypes);
            disabledTypes.sort(Comparator.comparingInt(CardViewType::getIndex));
            allTypes.addAll(disabledTypes);
            PrefsUtils.putString("view_type_sp", new com.google.gson.Gson().toJson(allTypes));
        }

        disabledAdapter.setData(disabledTypes);
        disabledAdapter.notifyDataSetChanged();

    }
    class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            Logs.d(TAG, "onSelectedChanged===========actionState：" +actionState);
            // The row being dragged is tinted light grey. clearView resets it to colour 0 when the
            // drag ends.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Logs.d(TAG, "onSelectedChanged===========1");
                if (viewHolder != null) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            Logs.d(TAG, "clearView===========>" );
            if (viewHolder != null) {
                viewHolder.itemView.setBackgroundColor(0);
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Rows can move up or down only. No swipe directions are given, so onSwiped is never
            // needed.
            return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP|ItemTouchHelper.DOWN,
                0
            );
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // The item moves by adjacent swaps. For example, moving from 0 to 2 swaps positions
            // (0,1) and then (1,2).
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(enabledTypes, i, i + 1);
                    ((CardViewType) enabledTypes.get(toPosition)).setIndex(((CardViewType) enabledTypes.get(toPosition)).getIndex()+1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(enabledTypes, i, i - 1);
                    ((CardViewType) enabledTypes.get(toPosition)).setIndex(((CardViewType) enabledTypes.get(toPosition)).getIndex()-1);
                }
            }
            enabledAdapter.notifyItemMoved(fromPosition,toPosition);
            // Each index is then set to its row position. For example, three enabled types get 0,
            // 1 and 2.
            for (int i = 0; i < enabledTypes.size(); i++) {
                ((CardViewType) enabledTypes.get(i)).setIndex(i);
            }


            // disabledTypes is non-null here, because rows exist only after loadViewTypes has run
            // updateLists.
            allTypes.clear();

            enabledTypes.sort(Comparator.comparingInt(CardViewType::getIndex));

            allTypes.addAll(enabledTypes);

            disabledTypes.sort(Comparator.comparingInt(CardViewType::getIndex));
            allTypes.addAll(disabledTypes);


            PrefsUtils.putString("view_type_sp", new com.google.gson.Gson().toJson(allTypes));
            // Returning true tells ItemTouchHelper that the move was applied to the data.
            return true;
        }
    }
}
