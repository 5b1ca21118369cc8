/*
 * Three callbacks that JSONHelper drives in the order start, stop, then result.
 */
package com.zenvaro.Helper;

import org.json.JSONException;

public interface OnAsyncLoader {
    void onStart();

    void onResult(String result) throws JSONException;

    void onStop();
}
