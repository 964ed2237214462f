// Stands in for ParallaxHelper of the parallax-back library (com.github.anzewei:parallaxbacklayout), which no registry serves.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

/**
 * Registered on the Application; wraps the window content of every activity annotated with
 * {@link ParallaxBack} in a {@link ParallaxBackLayout} when the activity is created.
 */
public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {

    private static ParallaxHelper sInstance;

    public static synchronized ParallaxHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ParallaxHelper();
        }
        return sInstance;
    }

    /**
     * The layout wrapping the activity's content, or null when the activity is not annotated.
     */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        View child = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        return child instanceof ParallaxBackLayout ? (ParallaxBackLayout) child : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().isAnnotationPresent(ParallaxBack.class)
                && getParallaxBackLayout(activity) == null) {
            new ParallaxBackLayout(activity).attachToActivity(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
