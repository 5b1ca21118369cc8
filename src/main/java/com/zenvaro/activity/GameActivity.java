/*
 * Displays a fixed layout and nothing else.
 */
package com.zenvaro.activity;

import android.os.Bundle;

import com.zenvaro.R;
import com.zenvaro.custom.BaseActivity;

public class GameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
    }
}
