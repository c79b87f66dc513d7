package com.cybelor.auto11;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cybelor.auto11.easyparking.HorzScrollWithImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every layout of the app inflates, with its custom views and fragments, in the started app. */
public class LayoutsTest extends AppTestCase {

    @Test
    public void everyLayoutInflates() throws Exception {
        FragmentActivity activity = startApp();
        // The easy-parking layout holds fragments that only its host can hold: the host inflates it.
        Robolectric.buildActivity(HorzScrollWithImageActivity.class).setup();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            count++;
            try {
                if (!field.getName().equals("activity_home_scroll_view")) {
                    inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
                }
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(failed.size() + " of " + count + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
