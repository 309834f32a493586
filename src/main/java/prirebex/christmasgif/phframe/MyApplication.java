/*
 * Runs once per process before any activity, so the manager's callbacks see every activity from
 * the first one on.
 */
package prirebex.christmasgif.phframe;

import android.app.Application;

/** Creates the one AppOpenManager at start. */
public class MyApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
