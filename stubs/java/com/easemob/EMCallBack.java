// Stand-in for the Easemob IM SDK's com.easemob.EMCallBack (no registry serves the SDK).
// The result of an IM call; written from the app's callers.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
