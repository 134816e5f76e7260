/*
 * Binds values to the views of a football activity details screen and to one included map layout.
 * The binding keeps references to the layout's views, stores each bound value in a field, and
 * writes changed values into their views. Most setters store a value, set one bit in mDirtyFlags
 * and request a rebind. executeBindings later takes and clears those bits, then updates only the
 * views whose mask matches. setVariable sends a numeric variable id to the matching setter. The
 * included map binding shares this object's lifecycle owner and invalidation, and its own bindings
 * run at the end of each pass.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Bound values live in fields of the base class. This class adds a long of dirty bits, which
 * starts at -1 (every bit set) until invalidateAll in the constructor narrows it to the all-bit.
 */
public class ActivityFootballDetailsBindingImpl extends ActivityFootballDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Reserves 68 binding slots. The view in slot 1 holds an included layout whose binding
        // goes into slot 25, so mapBindings builds that nested binding while it walks the
        // hierarchy.
        sIncludes = new ViewDataBinding.IncludedLayouts(68);
        sIncludes.setIncludes(1, 
            new String[] {"layout_football_details_map"},
            new int[] {25},
            new int[] {R.layout.layout_football_details_map});
        // Views found by resource id rather than by tag take slots 26 to 67 of the same array that
        // mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.distance_unit, 26);
        sViewsWithIds.put(R.id.textView7, 27);
        sViewsWithIds.put(R.id.textView9, 28);
        sViewsWithIds.put(R.id.guideline3, 29);
        sViewsWithIds.put(R.id.textView13, 30);
        sViewsWithIds.put(R.id.textView15, 31);
        sViewsWithIds.put(R.id.textView17, 32);
        sViewsWithIds.put(R.id.textView19, 33);
        sViewsWithIds.put(R.id.textView24, 34);
        sViewsWithIds.put(R.id.textView25, 35);
        sViewsWithIds.put(R.id.textView26, 36);
        sViewsWithIds.put(R.id.textView27, 37);
        sViewsWithIds.put(R.id.textView28, 38);
        sViewsWithIds.put(R.id.imageView2, 39);
        sViewsWithIds.put(R.id.textViewZTE, 40);
        sViewsWithIds.put(R.id.textView31, 41);
        sViewsWithIds.put(R.id.linearLayout, 42);
        sViewsWithIds.put(R.id.textView33, 43);
        sViewsWithIds.put(R.id.linearLayout2, 44);
        sViewsWithIds.put(R.id.textView35, 45);
        sViewsWithIds.put(R.id.linearLayout3, 46);
        sViewsWithIds.put(R.id.textView37, 47);
        sViewsWithIds.put(R.id.imageView3, 48);
        sViewsWithIds.put(R.id.textViewZTE1, 49);
        sViewsWithIds.put(R.id.textView38, 50);
        sViewsWithIds.put(R.id.linearLayout5, 51);
        sViewsWithIds.put(R.id.textView40, 52);
        sViewsWithIds.put(R.id.linearLayout4, 53);
        sViewsWithIds.put(R.id.textView42, 54);
        sViewsWithIds.put(R.id.linearLayout6, 55);
        sViewsWithIds.put(R.id.textView44, 56);
        sViewsWithIds.put(R.id.textView45, 57);
        sViewsWithIds.put(R.id.textView47, 58);
        sViewsWithIds.put(R.id.textView48, 59);
        sViewsWithIds.put(R.id.textView49, 60);
        sViewsWithIds.put(R.id.textView50, 61);
        sViewsWithIds.put(R.id.barrier5, 62);
        sViewsWithIds.put(R.id.textView55, 63);
        sViewsWithIds.put(R.id.textView56, 64);
        sViewsWithIds.put(R.id.textView57, 65);
        sViewsWithIds.put(R.id.textView58, 66);
        sViewsWithIds.put(R.id.textView59, 67);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * The bound views that have no field in the base class are kept here: the container in slot 1,
     * which also hosts the included map layout, a text view in slot 14 and the date view in slot
     * 2.
     */
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final com.talletia.mifavor.widget.TextViewZTE mboundView2;

    public ActivityFootballDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the root hierarchy once with mapBindings, filling a 68-entry array indexed by the
        // slot numbers above, then passes it to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 68, sIncludes, sViewsWithIds));
    }
    private ActivityFootballDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields. That field is the included map binding,
        // local id 0, as handled in onFieldChange. Each array entry is cast to its view type, so a
        // layout whose view in some slot has another type fails here with ClassCastException.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[62]
            , (android.widget.TextView) bindings[5]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[26]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.talletia.sports.databinding.LayoutFootballDetailsMapBinding) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[29]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[48]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.LinearLayout) bindings[51]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.ProgressBar) bindings[20]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.ProgressBar) bindings[23]
            , (android.widget.ProgressBar) bindings[24]
            , (com.talletia.sports.widget.InterceptScrollView) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[52]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[40]
            , (android.widget.TextView) bindings[49]
            );
        // Clears the tags of the views that carry bound values. mapBindings has already used those
        // tags to find them.
        this.avgHr.setTag(null);
        this.calorieValue.setTag(null);
        this.distanceValue.setTag(null);
        this.duration.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (com.talletia.mifavor.widget.TextViewZTE) bindings[2];
        this.mboundView2.setTag(null);
        this.progressBar2.setTag(null);
        this.progressBar3.setTag(null);
        this.progressBar4.setTag(null);
        this.progressBar5.setTag(null);
        this.progressBar6.setTag(null);
        this.rootView.setTag(null);
        this.textView12.setTag(null);
        this.textView14.setTag(null);
        this.textView16.setTag(null);
        this.textView18.setTag(null);
        this.textView32.setTag(null);
        this.textView34.setTag(null);
        this.textView36.setTag(null);
        this.textView46.setTag(null);
        this.textView51.setTag(null);
        this.textView52.setTag(null);
        this.textView53.setTag(null);
        this.textView54.setTag(null);
        // Stores this binding on the root view, then marks everything dirty so the first pass
        // writes every bound view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the flags with only the all-bit 0x100000 instead of OR-ing it in. Every mask in
     * executeBindings includes that bit, so the next pass rewrites all views whatever other bits
     * were set. The included binding is invalidated as well before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        footballMapGroup.invalidateAll();
        requestRebind();
    }

    /**
     * Work is pending while any bit is set here or while the included map binding has pending
     * bindings of its own. The flag check uses the same lock as the setters.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (footballMapGroup.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Sends each variable id to its setter; these are the same ids the setters pass to
     * notifyPropertyChanged. The int casts unbox an Integer, so a null or non-Integer argument
     * throws instead of being ignored. An unknown id, such as 5, sets nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setFatBurningMnt((int) variable);
        }
        else if (11 == variableId) {
            setAnaerobicMnt((int) variable);
        }
        else if (13 == variableId) {
            setMinSpeed((String) variable);
        }
        else if (22 == variableId) {
            setMaxSpeed((String) variable);
        }
        else if (3 == variableId) {
            setExtremeMnt((int) variable);
        }
        else if (12 == variableId) {
            setWarmUpMnt((int) variable);
        }
        else if (25 == variableId) {
            setAvgPace((String) variable);
        }
        else if (2 == variableId) {
            setAvgStepFrequency((int) variable);
        }
        else if (37 == variableId) {
            setStep((int) variable);
        }
        else if (28 == variableId) {
            setAvgSpeed((String) variable);
        }
        else if (6 == variableId) {
            setMinHr((int) variable);
        }
        else if (16 == variableId) {
            setFootballDate((String) variable);
        }
        else if (18 == variableId) {
            setMaxHr((int) variable);
        }
        else if (29 == variableId) {
            setAvgHr((int) variable);
        }
        else if (35 == variableId) {
            setDurationSecond((int) variable);
        }
        else if (27 == variableId) {
            setDurationString((String) variable);
        }
        else if (4 == variableId) {
            setDistance((String) variable);
        }
        else if (7 == variableId) {
            setCal((int) variable);
        }
        else if (21 == variableId) {
            setAerobicMnt((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The setters that follow share one pattern: store the value, set the variable's own dirty bit
     * under the lock, notify observers of the property id, then schedule a rebind. Their bits lie
     * between 0x2 and 0x80000; 0x1 belongs to the included binding and 0x100000 to invalidateAll.
     */
    @Override
    public void setFatBurningMnt(int FatBurningMnt) {
        this.mFatBurningMnt = FatBurningMnt;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // The notify step comes before the rebind. The rebind is deferred, so several setters
        // called in a row lead to one executeBindings pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setAnaerobicMnt(int AnaerobicMnt) {
        this.mAnaerobicMnt = AnaerobicMnt;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setMinSpeed(@Nullable String MinSpeed) {
        this.mMinSpeed = MinSpeed;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setMaxSpeed(@Nullable String MaxSpeed) {
        this.mMaxSpeed = MaxSpeed;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    public void setExtremeMnt(int ExtremeMnt) {
        this.mExtremeMnt = ExtremeMnt;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setWarmUpMnt(int WarmUpMnt) {
        this.mWarmUpMnt = WarmUpMnt;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setAvgPace(@Nullable String AvgPace) {
        this.mAvgPace = AvgPace;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setAvgStepFrequency(int AvgStepFrequency) {
        this.mAvgStepFrequency = AvgStepFrequency;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setStep(int Step) {
        this.mStep = Step;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setAvgSpeed(@Nullable String AvgSpeed) {
        this.mAvgSpeed = AvgSpeed;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setMinHr(int MinHr) {
        this.mMinHr = MinHr;
    }
    @Override
    public void setFootballDate(@Nullable String FootballDate) {
        this.mFootballDate = FootballDate;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setMaxHr(int MaxHr) {
        this.mMaxHr = MaxHr;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setAvgHr(int AvgHr) {
        this.mAvgHr = AvgHr;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setDurationSecond(int DurationSecond) {
        this.mDurationSecond = DurationSecond;
        synchronized(this) {
            // This bit drives setMax on all five progress bars, so a new duration rescales every
            // bar without changing any of their progress values.
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    @Override
    public void setDurationString(@Nullable String DurationString) {
        this.mDurationString = DurationString;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setDistance(@Nullable String Distance) {
        this.mDistance = Distance;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setCal(int Cal) {
        this.mCal = Cal;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setAerobicMnt(int AerobicMnt) {
        this.mAerobicMnt = AerobicMnt;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner to the included binding keeps any lifecycle-aware data in the map
        // layout observed for the same lifetime as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        footballMapGroup.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the included map binding, the only observed field the constructor
        // registers; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeFootballMapGroup((com.talletia.sports.databinding.LayoutFootballDetailsMapBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFootballMapGroup(com.talletia.sports.databinding.LayoutFootballDetailsMapBinding FootballMapGroup, int fieldId) {
        // Only field id 0 is handled: it sets bit 0x1 and returns true, so a rebind follows. No
        // mask below tests 0x1, but that pass still ends with executeBindingsOn for the include.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A setter that runs during this pass then
        // sets a fresh bit for the next pass, and that bit is not wiped afterward.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read into locals once, after the snapshot. A value changed after this point
        // waits for the next pass, because its setter marks a bit as well.
        int fatBurningMnt = mFatBurningMnt;
        int anaerobicMnt = mAnaerobicMnt;
        java.lang.String minSpeed = mMinSpeed;
        java.lang.String maxSpeed = mMaxSpeed;
        int extremeMnt = mExtremeMnt;
        int warmUpMnt = mWarmUpMnt;
        java.lang.String avgPace = mAvgPace;
        int avgStepFrequency = mAvgStepFrequency;
        int step = mStep;
        java.lang.String avgSpeed = mAvgSpeed;
        java.lang.String footballDate = mFootballDate;
        int maxHr = mMaxHr;
        int avgHr = mAvgHr;
        int durationSecond = mDurationSecond;
        java.lang.String durationString = mDurationString;
        java.lang.String distance = mDistance;
        int cal = mCal;
        int aerobicMnt = mAerobicMnt;

        // Each mask pairs one variable bit with the all-bit 0x100000. Example: after only setAvgHr
        // the flags are 0x4000. The avgHr mask 0x104000 is then nonzero, so that text is set,
        // while the maxHr mask 0x102000 is zero and that view is left alone.
        long dirtyFlags_0x100002l = dirtyFlags & 0x100002L;
        java.lang.String fatBurningMntJavaLangStringInt = null;
        int fatBurningMntInt60 = 0;
        // Progress is the value times 60, measured against a max of durationSecond. For example, 5
        // becomes 300, and with durationSecond 1800 the bar is one sixth full. The plain value
        // becomes the label text, "5". Values above Integer.MAX_VALUE / 60 overflow the product.
        if (dirtyFlags_0x100002l != 0) {
            // read fatBurningMnt
            fatBurningMntInt60 = fatBurningMnt*60;
            fatBurningMntJavaLangStringInt = java.lang.String.valueOf(fatBurningMnt);
        }
        long dirtyFlags_0x100004l = dirtyFlags & 0x100004L;
        java.lang.String anaerobicMntJavaLangStringInt = null;
        int anaerobicMntInt60 = 0;
        // Same scaling as above: anaerobicMnt times 60 is the progress for progressBar2, and the
        // plain number is the text of textView51.
        if (dirtyFlags_0x100004l != 0) {
            // read anaerobicMnt
            anaerobicMntInt60 = anaerobicMnt*60;
            anaerobicMntJavaLangStringInt = java.lang.String.valueOf(anaerobicMnt);
        }
        // The string variables need no conversion, so their masks only gate the setText calls
        // further down. A null string goes straight to the adapter.
        long dirtyFlags_0x100008l = dirtyFlags & 0x100008L;
        long dirtyFlags_0x100010l = dirtyFlags & 0x100010L;
        long dirtyFlags_0x100020l = dirtyFlags & 0x100020L;
        java.lang.String extremeMntJavaLangStringInt = null;
        int extremeMntInt60 = 0;
        // extremeMnt times 60 is the progress for progressBar5, and its plain number is the text
        // of textView46.
        if (dirtyFlags_0x100020l != 0) {
            // read extremeMnt
            extremeMntInt60 = extremeMnt*60;
            extremeMntJavaLangStringInt = java.lang.String.valueOf(extremeMnt);
        }
        long dirtyFlags_0x100040l = dirtyFlags & 0x100040L;
            java.lang.String warmUpMntJavaLangStringInt = null;
        int warmUpMntInt60 = 0;
        // warmUpMnt times 60 is the progress for progressBar6, and its plain number is the text of
        // textView54.
        if (dirtyFlags_0x100040l != 0) {
            // read warmUpMnt
            warmUpMntInt60 = warmUpMnt*60;
            warmUpMntJavaLangStringInt = java.lang.String.valueOf(warmUpMnt);
        }
        long dirtyFlags_0x100080l = dirtyFlags & 0x100080L;
        long dirtyFlags_0x100100l = dirtyFlags & 0x100100L;
        java.lang.String avgStepFrequencyJavaLangStringInt = null;
        // Integer values are shown through String.valueOf, so 0 shows as "0" and a negative number
        // keeps its minus sign.
        if (dirtyFlags_0x100100l != 0) {
            // read avgStepFrequency
            avgStepFrequencyJavaLangStringInt = java.lang.String.valueOf(avgStepFrequency);
        }
        long dirtyFlags_0x100200l = dirtyFlags & 0x100200L;
        java.lang.String stepJavaLangStringInt = null;
        if (dirtyFlags_0x100200l != 0) {
            // read step
            stepJavaLangStringInt = java.lang.String.valueOf(step);
        }
        long dirtyFlags_0x100400l = dirtyFlags & 0x100400L;
        long dirtyFlags_0x101000l = dirtyFlags & 0x101000L;
        long dirtyFlags_0x102000l = dirtyFlags & 0x102000L;
        java.lang.String maxHrJavaLangStringInt = null;
        if (dirtyFlags_0x102000l != 0) {
            // read maxHr
            maxHrJavaLangStringInt = java.lang.String.valueOf(maxHr);
        }
        long dirtyFlags_0x104000l = dirtyFlags & 0x104000L;
        java.lang.String avgHrJavaLangStringInt = null;
        if (dirtyFlags_0x104000l != 0) {
            // read avgHr
            avgHrJavaLangStringInt = java.lang.String.valueOf(avgHr);
        }
        long dirtyFlags_0x108000l = dirtyFlags & 0x108000L;
        long dirtyFlags_0x110000l = dirtyFlags & 0x110000L;
        long dirtyFlags_0x120000l = dirtyFlags & 0x120000L;
        long dirtyFlags_0x140000l = dirtyFlags & 0x140000L;
        java.lang.String calJavaLangStringInt = null;
        if (dirtyFlags_0x140000l != 0) {
            // read cal
            calJavaLangStringInt = java.lang.String.valueOf(cal);
        }
        long dirtyFlags_0x180000l = dirtyFlags & 0x180000L;
        java.lang.String aerobicMntJavaLangStringInt = null;
        int aerobicMntInt60 = 0;
        // aerobicMnt uses the highest variable bit, 0x80000. Its value times 60 is the progress
        // for progressBar3, and the plain number is the text of textView52.
        if (dirtyFlags_0x180000l != 0) {
            // read aerobicMnt
            aerobicMntInt60 = aerobicMnt*60;
            aerobicMntJavaLangStringInt = java.lang.String.valueOf(aerobicMnt);
        }
        // batch finished
        if (dirtyFlags_0x104000l != 0) {
            // From here on, each view is written only when its mask is nonzero.
            // TextViewBindingAdapter.setText leaves a view alone when the new text equals the text
            // it already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.avgHr, avgHrJavaLangStringInt);
        }
        if (dirtyFlags_0x140000l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.calorieValue, calJavaLangStringInt);
        }
        if (dirtyFlags_0x120000l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distanceValue, distance);
        }
        if (dirtyFlags_0x110000l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.duration, durationString);
        }
        if (dirtyFlags_0x102000l != 0) {
            // The max heart rate text goes to the private view in slot 14, not to a base-class
            // field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, maxHrJavaLangStringInt);
        }
        if (dirtyFlags_0x101000l != 0) {
            // The date string goes unchanged to the custom text view in slot 2.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, footballDate);
        }
        // All maxima are set before any progress in this pass. ProgressBar clamps progress to its
        // current max, so setting progress first against a smaller old max would cut it off.
        // Example: with an old max of 600, a new max of 1800 and progress 900, setting progress
        // first would store 600.
        if (dirtyFlags_0x108000l != 0) {
            this.progressBar2.setMax(durationSecond);
            this.progressBar3.setMax(durationSecond);
            this.progressBar4.setMax(durationSecond);
            this.progressBar5.setMax(durationSecond);
            this.progressBar6.setMax(durationSecond);
        }
        // Each zone writes its bar and its label in the same block, so a zone's number and its bar
        // come from the same snapshot.
        if (dirtyFlags_0x100004l != 0) {
            this.progressBar2.setProgress(anaerobicMntInt60);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView51, anaerobicMntJavaLangStringInt);
        }
        if (dirtyFlags_0x180000l != 0) {
            this.progressBar3.setProgress(aerobicMntInt60);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView52, aerobicMntJavaLangStringInt);
        }
        if (dirtyFlags_0x100002l != 0) {
            this.progressBar4.setProgress(fatBurningMntInt60);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView53, fatBurningMntJavaLangStringInt);
        }
        if (dirtyFlags_0x100020l != 0) {
            this.progressBar5.setProgress(extremeMntInt60);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView46, extremeMntJavaLangStringInt);
        }
        if (dirtyFlags_0x100040l != 0) {
            this.progressBar6.setProgress(warmUpMntInt60);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView54, warmUpMntJavaLangStringInt);
        }
        if (dirtyFlags_0x100080l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView12, avgPace);
        }
        // One average speed value feeds two text views, so both always show the same string.
        if (dirtyFlags_0x100400l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView14, avgSpeed);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView32, avgSpeed);
        }
        if (dirtyFlags_0x100200l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView16, stepJavaLangStringInt);
        }
        if (dirtyFlags_0x100100l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView18, avgStepFrequencyJavaLangStringInt);
        }
        if (dirtyFlags_0x100008l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView34, minSpeed);
        }
        if (dirtyFlags_0x100010l != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView36, maxSpeed);
        }
        // Runs last, after this layout's views are set, and lets the included map binding apply
        // its own pending values.
        executeBindingsOn(footballMapGroup);
    }
}
