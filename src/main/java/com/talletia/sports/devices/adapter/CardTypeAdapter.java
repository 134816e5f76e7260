/*
 * Supplies the two texts that ItemTypeAdapter puts in each health-card row. The action label
 * depends on whether this list holds the shown cards or the hidden ones, and the card's name is
 * looked up from its view-name constant.
 */
package com.talletia.sports.devices.adapter;

import android.content.Context;

import com.talletia.sports.R;
import com.talletia.sports.devices.Data.CardViewType;
import com.talletia.sports.devices.Data.ViewConstant;

import java.util.List;

/**
 * The health cards of HeartTypeActivity: the shown ones (TYPE_ENABLED, a tap hides the card) or
 * the hidden ones (TYPE_DISABLED, a tap shows it again).
 */
public class CardTypeAdapter extends ItemTypeAdapter<CardViewType> {
    public static final int TYPE_ENABLED = 0;
    public static final int TYPE_DISABLED = 1;

    public CardTypeAdapter(Context context, int type, List<CardViewType> data) {
        super(context, type, data);
    }

    @Override
    protected int actionText(int type) {
        // Any type other than TYPE_ENABLED gets the show text, not only TYPE_DISABLED.
        return type == TYPE_ENABLED ? R.string.hearttype_hide : R.string.hearttype_show;
    }

    @Override
    protected String label(CardViewType item) {
        // Maps each known view name to a string resource so the label is localised; for example,
        // STEP_VIEW_NAME shows the text of hearttype_step.
        String name = item.getName();
        int res;
        switch (name) {
            case ViewConstant.HEART_VIEW_NAME:
                res = R.string.hearttype_heart;
                break;
            case ViewConstant.STRESS_VIEW_NAME:
                res = R.string.hearttype_stress;
                break;
            case ViewConstant.SLEEP_VIEW_NAME:
                res = R.string.hearttype_sleep;
                break;
            case ViewConstant.STEP_VIEW_NAME:
                res = R.string.hearttype_step;
                break;
            case ViewConstant.BLOODOXYGEN_VIEW_NAME:
                res = R.string.hearttype_blood_oxygen;
                break;
            case ViewConstant.CAL_VIEW_NAME:
                res = R.string.hearttype_calorie;
                break;
            case ViewConstant.MENStRUAL_VIEW_NAME:
                res = R.string.hearttype_menstrual;
                break;
            default:
                // An unrecognised name is shown exactly as stored, unlocalised.
                return name;
        }
        return mContext.getString(res);
    }
}
