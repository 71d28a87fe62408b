/*
 * Application subclass that installs MultiDex when the base context attaches, which Android does
 * before onCreate, and then initializes ElephantLib with an app id.
 */
package com.zentarel.mcbackup.contactbackup;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.elephant.data.ElephantLib;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();

        ElephantLib.init(this, "YOUR_ELEPHANT_APP_ID");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
