/*
 * Inflates the preference hierarchy from the XML resource; the framework stores the chosen values
 * in the default shared preferences.
 */
package com.quasarel.android.localwifispeedtester.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.quasarel.android.localwifispeedtester.R;

/**
 * The settings screen over res/xml/preferences.xml.
 */
public class Preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
