/*
 * Callback that receives a result code together with a JSON object.
 */
package com.zenbeto.vardhamanutilitylibrary.callback;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(int resultCode, JSONObject jsonObject);
}
