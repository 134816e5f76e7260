/*
 * Concrete binding for the football list screen that turns the five integer totals into text. Each
 * setter stores its value, sets one bit in mDirtyFlags, sends a property-change notice and
 * requests a rebind. executeBindings later takes and clears those bits under the lock and rewrites
 * only the text views whose inputs changed. invalidateAll sets the extra bit 0x20, which every
 * mask includes, so the first pass after construction fills every bound view. setVariable lets
 * generic callers set the same totals by numeric id.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class ActivityFootballListBindingImpl extends ActivityFootballListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.time_layout, 5);
        sViewsWithIds.put(R.id.exercise_time_title, 6);
        sViewsWithIds.put(R.id.exercise_time_unit, 7);
        sViewsWithIds.put(R.id.distance_layout, 8);
        sViewsWithIds.put(R.id.distance_title, 9);
        sViewsWithIds.put(R.id.distance_unit, 10);
        sViewsWithIds.put(R.id.calorie_layout, 11);
        sViewsWithIds.put(R.id.calorie_title, 12);
        sViewsWithIds.put(R.id.calorie_unit, 13);
        sViewsWithIds.put(R.id.sport_record_list, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows the combined days and match-count statistic string built in executeBindings.
     */
    @NonNull
    private final com.talletia.mifavor.widget.TextViewZTE mboundView1;

    public ActivityFootballListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated tree once, filling the 15-slot array that the private constructor
        // then unpacks into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityFootballListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ListView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            );
        // Clears the tags that mapBindings used to find these views, once they have done that job.
        this.calorieData.setTag(null);
        this.distanceData.setTag(null);
        this.exerciseTimeData.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.talletia.mifavor.widget.TextViewZTE) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view, so a later bind on the same root can find this
        // instance.
        setRootTag(root);
        // Schedules the first full bind; without it the data views keep their inflated text until
        // some setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x20 alone reaches every branch. For
                // example, 0x21 & 0x20 and 0x2c & 0x20 are both non-zero.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has marked work that executeBindings has not
            // yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match the numbers each setter passes to notifyPropertyChanged. The (int) cast
        // unboxes, so a null or non-Integer value throws. An unknown id changes nothing and
        // returns false.
        if (17 == variableId) {
            setTotalCalorie((int) variable);
        }
        else if (15 == variableId) {
            setTotalDuration((int) variable);
        }
        else if (19 == variableId) {
            setFootballCount((int) variable);
        }
        else if (33 == variableId) {
            setTotalDays((int) variable);
        }
        else if (14 == variableId) {
            setTotalDistance((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTotalCalorie(int TotalCalorie) {
        // Stores the value first; the flag then tells executeBindings to read it.
        // notifyPropertyChanged tells registered listeners, and requestRebind queues the view
        // update instead of applying it immediately.
        this.mTotalCalorie = TotalCalorie;
        synchronized(this) {
            // Bit 0x1 drives the calorieData update through mask 0x21.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setTotalDuration(int TotalDuration) {
        this.mTotalDuration = TotalDuration;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setFootballCount(int FootballCount) {
        this.mFootballCount = FootballCount;
        synchronized(this) {
            // Bit 0x4 shares mask 0x2c with totalDays' bit 0x8, because both values feed one
            // formatted string.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setTotalDays(int TotalDays) {
        this.mTotalDays = TotalDays;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    @Override
    public void setTotalDistance(int TotalDistance) {
        this.mTotalDistance = TotalDistance;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * No observable fields are watched (local field count 0), so this never asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and resets the flags under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int totalCalorie = mTotalCalorie;
        int totalDuration = mTotalDuration;
        int footballCount = mFootballCount;
        int totalDays = mTotalDays;
        int totalDistance = mTotalDistance;
        java.lang.String stringValueOfTotalCalorie1 = null;
        java.lang.String stringValueOfTotalDuration2 = null;
        java.lang.String concatenatedStringFootball5 = null;
        java.lang.String stringValueOfTotalDistance7 = null;

        // 0x21 is flag 0 (totalCalorie) plus flag 5 (full invalidation). After setTotalCalorie
        // alone, dirtyFlags is 0x1, so only this branch and the calorieData write run.
        if ((dirtyFlags & 0x21L) != 0) {
            // read String.valueOf(totalCalorie)
            stringValueOfTotalCalorie1 = java.lang.String.valueOf(totalCalorie);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // read String.valueOf(totalDuration)
            stringValueOfTotalDuration2 = java.lang.String.valueOf(totalDuration);
        }
        // 0x2c is 0x4 | 0x8 | 0x20, so a change to footballCount or totalDays rebuilds the line.
        // totalDays is passed first and footballCount second, so the order must match the
        // placeholders in R.string.football_record_statistics.
        if ((dirtyFlags & 0x2cL) != 0) {


            // read @string/football_record_statistics
            concatenatedStringFootball5 = mboundView1.getResources().getString(R.string.football_record_statistics, totalDays, footballCount);
        }
        // 0x30 is flag 4 (totalDistance) plus flag 5.
        if ((dirtyFlags & 0x30L) != 0) {
            // read String.valueOf(totalDistance)
            stringValueOfTotalDistance7 = java.lang.String.valueOf(totalDistance);
        }
        // The text writes come after all strings are built and reuse the same masks, so a view is
        // set only when its string was computed in this pass and never receives the initial null.
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.calorieData, stringValueOfTotalCalorie1);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceData, stringValueOfTotalDistance7);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.exerciseTimeData, stringValueOfTotalDuration2);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, concatenatedStringFootball5);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): totalCalorie
        flag 1 (0x2L): totalDuration
        flag 2 (0x4L): footballCount
        flag 3 (0x8L): totalDays
        flag 4 (0x10L): totalDistance
        flag 5 (0x20L): null
      flag mapping end*/
}
