package com.talletia.sports.callback;

/** BaseCallBack under the name the cloud requests of the newer screens take. */
public interface RequestCallback<T> extends BaseCallBack<T> {
}
