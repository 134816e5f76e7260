/*
 * Loads dial subjects from the store and posts them into a single LiveData in one of three shapes:
 * every dial merged into one subject, the subjects as returned, or one subject's dials wrapped by
 * the shared SubjectCallBack. All three loads write to the same LiveData, so the reply that
 * arrives last is what observers see. A failure is only logged and leaves the previous value in
 * place.
 */
package com.talletia.sports.home.dialplate.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.home.dialplate.entity.DialPlateSubject;
import com.talletia.sports.iot.request.data.FetchDialListBySubjectBody;
import com.talletia.sports.iot.request.data.FetchDialPlateSubjectsBody;
import com.talletia.sports.iot.request.fetched.data.CommonDialListResponse;
import com.talletia.sports.iot.request.fetched.data.DialPlateSubjectsResponse;
import com.talletia.sports.utils.Logs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dials of the grid screen: all online dials (each once), the subjects with their dials, or
 * the dials of one subject.
 */
public class GridDialPlateViewModel extends ViewModel {
    private static final String TAG = "GridDialPlateViewModel";

    private final MutableLiveData<List<DialPlateSubject>> mDialPlates = new MutableLiveData<>();

    public MutableLiveData<List<DialPlateSubject>> getDialPlates() {
        return mDialPlates;
    }

    public void loadAllDialPlates() {
        // Merging gives observers one subject with no id set, holding each distinct dial.
        loadSubjects(true);
    }

    public void loadSubjectDialPlates() {
        // Without merging, the subjects are posted with their own dial lists.
        loadSubjects(false);
    }

    public void loadDialPlatesBySubject(int subjectId) {
        // Uses page 1 and the same page size as the category loads, and the result is stamped with
        // subjectId.
        DialStoreApi.post(DialStoreApi.Service::dialsBySubject,
                new FetchDialListBySubjectBody(subjectId, 1, CategoryDialPlateViewModel.PAGE_SIZE,
                        DialStoreApi.PRODUCT_ID),
                CommonDialListResponse.class,
                new CategoryDialPlateViewModel.SubjectCallBack(mDialPlates, subjectId));
    }

    private void loadSubjects(boolean merge) {
        DialStoreApi.post(DialStoreApi.Service::subjects, new FetchDialPlateSubjectsBody(DialStoreApi.PRODUCT_ID),
                DialPlateSubjectsResponse.class, new BaseCallBack<DialPlateSubjectsResponse>() {
                    @Override
                    public void onSuccess(DialPlateSubjectsResponse data) {
                        List<DialPlateSubject> subjects = data.getSubjectList();
                        // A null subject list is posted as null in both modes, not as an empty
                        // merged subject.
                        mDialPlates.postValue(merge && subjects != null ? merged(subjects) : subjects);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        Logs.e(TAG, "loadSubjects error " + errorCode + " " + msg);
                    }
                });
    }

    /** One subject holding every subject's dials, each dial once (by id). */
    private static List<DialPlateSubject> merged(List<DialPlateSubject> subjects) {
        // LinkedHashMap keeps the order in which ids were first seen, and putIfAbsent keeps the
        // first copy of a repeated id; subjects A [d1, d2] and B [d2, d3] give [d1, d2, d3], where
        // d2 is A's object.
        Map<String, CommonDialListResponse.DialObject> dials = new LinkedHashMap<>();
        for (DialPlateSubject subject : subjects) {
            // A subject with no dial list adds nothing instead of failing.
            if (subject.getListDialPlate() != null) {
                for (CommonDialListResponse.DialObject dial : subject.getListDialPlate()) {
                    dials.putIfAbsent(dial.getId(), dial);
                }
            }
        }
        // No id is set, so the merged subject keeps DialPlateSubject's default id.
        DialPlateSubject all = new DialPlateSubject();
        all.setListDialPlate(new ArrayList<>(dials.values()));
        return Collections.singletonList(all);
    }
}
