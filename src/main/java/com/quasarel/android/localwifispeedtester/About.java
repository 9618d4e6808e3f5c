/*
 * Builds the whole layout in code as one TextView with no layout resource. The text is the
 * about_text string filled with the app label and version name from the package manager. When the
 * own package cannot be found, the exception text is shown instead.
 */
package com.quasarel.android.localwifispeedtester;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and version as the package manager reports them.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(getPackageName(), 0);
            text.setText(getString(R.string.about_text, info.applicationInfo.loadLabel(packageManager), info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            text.setText(e.toString());
        }
        setContentView(text);
    }
}
