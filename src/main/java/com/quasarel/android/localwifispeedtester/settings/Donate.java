package com.quasarel.android.localwifispeedtester.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quasarel.android.localwifispeedtester.R;

/**
 * The donate screen: a plain screen, as the app holds no billing.
 */
public class Donate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.donate);
    }
}
