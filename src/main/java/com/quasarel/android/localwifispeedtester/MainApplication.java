/*
 * Application subclass that adds no behavior to Application.
 */
package com.quasarel.android.localwifispeedtester;

import android.app.Application;

public class MainApplication extends Application {

}
