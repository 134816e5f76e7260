/*
 * Supplies the sport record content item layout to BaseFragment through getLayoutId and, once the
 * view is created, runs initData before initView.
 */
package com.talletia.sports.home.sport;

import android.os.Bundle;
import android.view.View;

import com.talletia.sports.R;
import com.talletia.sports.home.BaseFragment;

public class SportRecordContentItemFragment extends BaseFragment
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_sport_record_content_item;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    private void initView()
    {

    }

    private void initData()
    {
    }
}
