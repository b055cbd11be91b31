/*
 * Checks ToggleImageButton's checked state, the image it shows for each state, and when its
 * listener hears a change. The first test takes the button from the toolbar layout inflated under
 * the app theme, so it gets the attributes the app gives it; the second builds one with an empty
 * attribute set.
 */
package com.briredor.choirplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.briredor.choirplayers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToggleImageButtonTest {

    @Test
    public void clickSwitchesImageAndNotifiesButSilentUpdateDoesNot() {
        // The toolbar's lyrics toggle, as the app inflates it.
        View toolbar = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme)).inflate(R.layout.toolbar_player_items, null);
        ToggleImageButton button = toolbar.findViewById(R.id.lyricsButton);
        List<Boolean> heard = new ArrayList<>();
        button.setOnCheckedChangedListener((b, checked) -> heard.add(checked));
        assertFalse(button.isChecked());
        // Kept to compare by identity: unchecking must bring back this same Drawable object, not
        // just an equal one.
        Drawable unchecked = button.getDrawable();

        // performClick runs the button's click handling as a tap would, so the state flips and the
        // listener hears true.
        button.performClick();
        assertTrue(button.isChecked());
        assertNotSame(unchecked, button.getDrawable());

        // With false as its second argument, updateChecked changes the state and the image without
        // telling the listener, so heard still holds only the click's true.
        button.updateChecked(false, false);
        assertFalse(button.isChecked());
        assertSame(unchecked, button.getDrawable());
        assertEquals(List.of(true), heard);
    }

    @Test
    public void startsCheckedWithoutTheAttribute() {
        ToggleImageButton button = new ToggleImageButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // With no attributes the button starts checked, so the unchecked start in the first test
        // comes from the layout or the theme.
        assertTrue(button.isChecked());
    }
}
