/*
 * Holds the one shared, ordered list of image filters offered to the rest of the package.
 * getInstance creates the manager lazily with double-checked locking on the class, and the private
 * constructor fills the list once, so every caller gets the same filter instances in the same
 * order.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import java.util.ArrayList;

public class FilterManager {

    /**
     * volatile is needed for the double-checked locking, so that no thread sees a reference to a
     * manager that is only partly built.
     */
    private static volatile FilterManager mInstance;
    private ArrayList<AbstractFilter> mList;

    private FilterManager() {
        init();
    }

    public static FilterManager getInstance() {
        // The outer check avoids locking once the manager exists; the inner check stops two
        // threads that both passed the outer check from each building a manager.
        if (mInstance == null) {
            synchronized (FilterManager.class) {
                if (mInstance == null) {
                    mInstance = new FilterManager();
                }
            }
        }
        return mInstance;
    }


    private void init() {
        mList = new ArrayList<>();
        // A filter's position in the list follows the order of these add calls, with NullFilter at
        // index 0, so callers that index the list depend on this order.
        mList.add(new NullFilter());
        mList.add(new SweetFilter());
        mList.add(new SketchFilter());
        mList.add(new MoonlightFilter());
        mList.add(new Man1Filter());
        mList.add(new Man2Filter());
        mList.add(new Man3Filter());
        mList.add(new Man4Filter());
        mList.add(new Man5Filter());
        mList.add(new Man6Filter());
        mList.add(new Man7Filter());
        mList.add(new BlueFilter());
        mList.add(new BeautifulFilter());
        mList.add(new NegativeFilter());
        mList.add(new NewSketchFilter());
        mList.add(new MiniatureFilter());
        mList.add(new LomoFilter());
        mList.add(new GrayScaleFilter());
        mList.add(new WhiteDewFilter());
        mList.add(new EmbossFilter());
        mList.add(new DramaFilter());
        mList.add(new FishEyeFilter());
        mList.add(new PinkFilter());
        mList.add(new JapanFilter());
        mList.add(new NatureFilter());
        mList.add(new PragueFilter());
        mList.add(new PunchFilter());
        mList.add(new VintageFilter());
        mList.add(new BwContrastFilter());
        mList.add(new BleachFilter());
        mList.add(new InstantFilter());
        mList.add(new WashoutFilter());
        mList.add(new BlueCrushFilter());
        mList.add(new WashoutColorFilter());
        mList.add(new XProcessFilter());
    }

    public ArrayList<AbstractFilter> getFilterList() {
        // Returns the live list rather than a copy, so a change made by one caller is seen by
        // every other user of the singleton.
        return mList;
    }
}
