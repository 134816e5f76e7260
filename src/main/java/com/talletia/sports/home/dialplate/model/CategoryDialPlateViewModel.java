/*
 * Requests the dial categories and one category's dials from the dial store through DialStoreApi,
 * and posts each reply into a LiveData that the screen observes. postValue is used because the
 * replies come from the request's callback rather than from the caller. A failed request is only
 * logged, so its LiveData keeps its last value. SubjectCallBack is package-private so that
 * GridDialPlateViewModel can reuse it for subject lists.
 */
package com.talletia.sports.home.dialplate.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.home.dialplate.entity.DialPlateCategory;
import com.talletia.sports.home.dialplate.entity.DialPlateSubject;
import com.talletia.sports.iot.request.data.FetchDialCategoryListBody;
import com.talletia.sports.iot.request.data.FetchDialListByCategoryBody;
import com.talletia.sports.iot.request.fetched.data.CommonDialListResponse;
import com.talletia.sports.iot.request.fetched.data.DialCategoryListResponse;
import com.talletia.sports.utils.Logs;

import java.util.Collections;
import java.util.List;

/**
 * The dial categories and the dials of one category, from the dial store. The dials come as one
 * DialPlateSubject holding the category's list.
 */
public class CategoryDialPlateViewModel extends ViewModel {
    private static final String TAG = "CategoryDialPlateViewModel";
    /**
     * Sent with page 1 as the size of the dial request; GridDialPlateViewModel uses the same value
     * for its subject requests.
     */
    static final int PAGE_SIZE = 100;

    private final MutableLiveData<List<DialPlateCategory>> mCategories = new MutableLiveData<>();
    private final MutableLiveData<List<DialPlateSubject>> mDialPlates = new MutableLiveData<>();

    public MutableLiveData<List<DialPlateCategory>> getCategories() {
        return mCategories;
    }

    public MutableLiveData<List<DialPlateSubject>> getDialPlates() {
        return mDialPlates;
    }

    /** Loads the categories; the screen's tab bar then asks for the first one's dials. */
    public void loadAllDialPlates() {
        DialStoreApi.post(DialStoreApi.Service::categories, new FetchDialCategoryListBody(DialStoreApi.PRODUCT_ID),
                DialCategoryListResponse.class, new BaseCallBack<DialCategoryListResponse>() {
                    @Override
                    public void onSuccess(DialCategoryListResponse data) {
                        // Posts the response's list as it comes, with no null check, so observers
                        // must handle a null list.
                        mCategories.postValue(data.getCategoryList());
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // Nothing is posted on failure, so observers keep the categories they
                        // already had.
                        Logs.e(TAG, "loadAllDialPlates error " + errorCode + " " + msg);
                    }
                });
    }

    public void loadDialPlatesByCategory(int categoryId) {
        // Each reply replaces the earlier category's dials in mDialPlates with a one-element list
        // for this category.
        DialStoreApi.post(DialStoreApi.Service::dialsByCategory,
                new FetchDialListByCategoryBody(categoryId, 1, PAGE_SIZE, DialStoreApi.PRODUCT_ID),
                CommonDialListResponse.class, new SubjectCallBack(mDialPlates, categoryId));
    }

    /** Wraps a dial list into one subject of the given id and posts it. */
    static class SubjectCallBack implements BaseCallBack<CommonDialListResponse> {
        private final MutableLiveData<List<DialPlateSubject>> mTarget;
        /**
         * The id the request was made for, stamped on the resulting subject so observers can tell
         * which category or subject the dials belong to.
         */
        private final int mId;

        SubjectCallBack(MutableLiveData<List<DialPlateSubject>> target, int id) {
            mTarget = target;
            mId = id;
        }

        @Override
        public void onSuccess(CommonDialListResponse data) {
            DialPlateSubject subject = new DialPlateSubject();
            subject.setId(mId);
            subject.setListDialPlate(data.getDialList());
            // singletonList is immutable; for category 7 observers get [subject 7 holding its
            // dials] and must not add to that list.
            mTarget.postValue(Collections.singletonList(subject));
        }

        @Override
        public void onError(int errorCode, String msg) {
            // TAG is the enclosing class's constant, so dial-list errors from
            // GridDialPlateViewModel are logged under this tag too.
            Logs.e(TAG, "dial list error " + errorCode + " " + msg);
        }
    }
}
