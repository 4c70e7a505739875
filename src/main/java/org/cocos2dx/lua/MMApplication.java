/*
 * Application subclass that only runs the default startup, adding nothing.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class MMApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
