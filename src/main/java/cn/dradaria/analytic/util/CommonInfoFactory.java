/*
 * Converts report strings into ReportInfoBeans stamped with app id, package name and one
 * server-aligned start time. It then splits the beans into groups capped by total value length,
 * and each group is sent as one report bundle.
 */
package cn.dradaria.analytic.util;

import android.content.Context;

import cn.dradaria.analytic.sdk.NubiaConfig;
import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns report strings into ReportInfoBeans, grouped so that one group fits one binder call.
 */
public class CommonInfoFactory {

    /** Most characters of report values sent in one bundle. */
    private static final int MAX_GROUP_CHARS = 200 * 1024;

    public static ArrayList<ArrayList<ReportInfoBean>> splitContexts(Context context, List<String> contexts) {
        ArrayList<ArrayList<ReportInfoBean>> groups = new ArrayList<ArrayList<ReportInfoBean>>();
        ArrayList<ReportInfoBean> group = new ArrayList<ReportInfoBean>();
        int chars = 0;
        int seq = 0;
        // One timestamp covers the whole batch, shifted onto the server clock.
        long now = AppUtil.timeAlignment(System.currentTimeMillis());
        for (String value : contexts) {
            // Null strings are skipped and take no sequence number.
            if (value == null) {
                continue;
            }
            // A group closes only when it is non-empty, so one value longer than 204800 chars
            // still forms its own group. Example: values of 150000 and 60000 chars go into two
            // groups, since 210000 exceeds 204800.
            if (!group.isEmpty() && chars + value.length() > MAX_GROUP_CHARS) {
                groups.add(group);
                group = new ArrayList<ReportInfoBean>();
                chars = 0;
            }
            ReportInfoBean bean = new ReportInfoBean();
            bean.setAppId(NubiaConfig.sAppId);
            bean.setBigDataId(NubiaConfig.sPackageName);
            bean.setStartTime(now);
            bean.setValue(value);
            bean.setValueSize(value.length());
            bean.setSlice(1);
            // Sequence numbers run across groups and do not restart in each group.
            bean.setSeqNumber(seq++);
            group.add(bean);
            chars += value.length();
        }
        if (!group.isEmpty()) {
            groups.add(group);
        }
        return groups;
    }
}
