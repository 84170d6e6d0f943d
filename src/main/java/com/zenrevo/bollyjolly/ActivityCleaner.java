/*
 * Walks an activity's view tree from its decor view. It unhooks background drawables, clears image
 * drawables and empties view groups once their children are handled.
 */
package com.zenrevo.bollyjolly;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a destroyed activity's views and their drawables, so that they can be collected.
 */
public class ActivityCleaner {

    public static void cleanUp(Activity activity) {
        release(activity.getWindow().getDecorView());
    }

    private static void release(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are released before the group is emptied; removing them first would leave
            // them unvisited.
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so list-like views keep their children.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
