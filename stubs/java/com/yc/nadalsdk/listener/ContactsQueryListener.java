package com.yc.nadalsdk.listener;

import com.yc.nadalsdk.bean.ContactsInfo;

import java.util.List;

/** Stand-in for the second watch family's SDK listener (not to be had): the contacts on the watch. */
public interface ContactsQueryListener {
    void onFail(int returnCode);

    void onSuccess(List<ContactsInfo> contacts);
}
