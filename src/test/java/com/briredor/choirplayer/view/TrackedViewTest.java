/*
 * Checks that TrackedView and LevelMeter can be built the way a layout builds them, from a context
 * and an attribute set, and that the inflater returns exactly the class it was asked for.
 */
package com.briredor.choirplayer.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.briredor.choirplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackedViewTest {

    @Test
    public void theViewsInflateAsALayoutDeclaresThem() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // createView finds the constructor by reflection and needs it to be public, so a view
        // without a public (Context, AttributeSet) constructor fails here rather than only when a
        // layout names it.
        for (Class<?> type : new Class<?>[] {TrackedView.class, LevelMeter.class}) {
            // The inflater builds each element of a layout with the context-and-attributes constructor.
            View view = LayoutInflater.from(context).createView(context, type.getName(), null,
                    Robolectric.buildAttributeSet().build());
            assertEquals(type, view.getClass());
        }
    }
}
