/*
 * Fetches the dial market's banners and the dial subjects through DialStoreApi as two independent
 * requests, each posting into its own LiveData. The two loads can be called in either order, and
 * their replies may arrive in either order. A failed request is only logged, so its LiveData keeps
 * its earlier value or stays unset.
 */
package com.talletia.sports.home.dialplate.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.home.dialplate.entity.DialPlateSubject;
import com.talletia.sports.iot.request.data.FetchBannerListBody;
import com.talletia.sports.iot.request.data.FetchDialPlateSubjectsBody;
import com.talletia.sports.iot.request.fetched.data.BannerResponse;
import com.talletia.sports.iot.request.fetched.data.DialPlateSubjectsResponse;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.widget.banner.BannerData;

import java.util.List;

/**
 * The recommend page: the dial market's banners and the dial subjects with their dials.
 */
public class RecommendDialPlateViewModel extends ViewModel {
    private static final String TAG = "RecommendDialPlateViewModel";

    private final MutableLiveData<List<BannerData>> mBanners = new MutableLiveData<>();
    private final MutableLiveData<List<DialPlateSubject>> mSubjects = new MutableLiveData<>();

    public MutableLiveData<List<BannerData>> getBanners() {
        return mBanners;
    }

    public MutableLiveData<List<DialPlateSubject>> getSubjects() {
        return mSubjects;
    }

    public void loadBanners() {
        // Asks for the banners of the dial-market type for this product.
        DialStoreApi.post(DialStoreApi.Service::banners,
                new FetchBannerListBody(FetchBannerListBody.BANNER_TYPE_DIAL_MARKET, DialStoreApi.PRODUCT_ID),
                BannerResponse.class, new BaseCallBack<BannerResponse>() {
                    @Override
                    public void onSuccess(BannerResponse data) {
                        // Posts the banner list as returned, with no null check.
                        mBanners.postValue(data.getBannerList());
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        Logs.e(TAG, "loadBanners error " + errorCode + " " + msg);
                    }
                });
    }

    public void loadSubjects() {
        // Sends the same subjects request as the grid screen but posts the subjects unmerged, each
        // with its own dials.
        DialStoreApi.post(DialStoreApi.Service::subjects, new FetchDialPlateSubjectsBody(DialStoreApi.PRODUCT_ID),
                DialPlateSubjectsResponse.class, new BaseCallBack<DialPlateSubjectsResponse>() {
                    @Override
                    public void onSuccess(DialPlateSubjectsResponse data) {
                        mSubjects.postValue(data.getSubjectList());
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // On failure the subjects already shown stay in place.
                        Logs.e(TAG, "loadSubjects error " + errorCode + " " + msg);
                    }
                });
    }
}
