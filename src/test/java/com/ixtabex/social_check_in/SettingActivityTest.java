/*
 * Robolectric tests of the settings screen, started as the launcher activity after SaveData is
 * seeded with Facebook on, "all" on and the prefix "Hey ". They click its toggles, spinner,
 * custom-message controls and toolbar menu, then check the widgets and SaveData, which
 * NotificationService reads. The preferences are read right after each click, so the screen must
 * store every change as soon as it is made.
 */
package com.ixtabex.social_check_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtabex.social_check_in.Carosol.Carosol_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Parallel to APP_KEYS: the toggle at each index stores its state under the key at the same
     * index.
     */
    private static final int[] APP_TOGGLES = {R.id.toggle1, R.id.toggle2, R.id.toggle3, R.id.toggle4, R.id.toggle_skype};
    private static final String[] APP_KEYS = {"watsup", "facebook", "hangout", "instagram", "skype"};
    private SettingActivity activity;
    private SharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        // The stored settings the screen shows when it opens.
        saved = RuntimeEnvironment.getApplication().getSharedPreferences("SaveData", Context.MODE_PRIVATE);
        // Committed before launch so the screen opens with these values; keys left absent read as
        // off.
        saved.edit().putBoolean("facebook", true).putBoolean("all", true).putString("msg", "Hey ").commit();
        // The launcher intent resolves to SettingActivity, hence the cast.
        activity = (SettingActivity) StartApp.launch();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ToggleButton toggle(int id) {
        return activity.findViewById(id);
    }

    private void selectMenuItem(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction returns true only when an item with that id exists and its
        // action ran.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOpensShowingStoredSettings() throws Exception {
        assertEquals("Notification Setting", activity.getSupportActionBar().getTitle());
        // WhatsApp has no stored value, so its toggle shows the off label; stored Facebook and
        // "all" check toggle2 and toggle5.
        assertEquals("WhatsApp: off", toggle(R.id.toggle1).getText().toString());
        assertTrue(toggle(R.id.toggle2).isChecked());
        assertFalse(toggle(R.id.toggle_skype).isChecked());
        assertTrue(toggle(R.id.toggle5).isChecked());
        assertTrue(saved.getBoolean("facebook", false));
        Spinner spinner = activity.findViewById(R.id.slect_message_msg_type);
        // Four presets; opening the screen leaves the stored prefix and the custom-message
        // controls untouched.
        assertEquals(4, spinner.getCount());
        assertEquals("Hey ", saved.getString("msg", null));
        assertFalse(((CheckBox) activity.findViewById(R.id.custom_check)).isChecked());
        assertFalse(activity.findViewById(R.id.btn_ok).isEnabled());

        // Reopened: what is stored wins over the values in memory.
        saved.edit().putBoolean("watsup", true).putBoolean("skype", true).putBoolean("all", false).commit();
        // A second launch reads SaveData again, so the newly stored values replace what the first
        // screen showed.
        activity = (SettingActivity) StartApp.launch();
        assertTrue(toggle(R.id.toggle1).isChecked());
        assertTrue(toggle(R.id.toggle_skype).isChecked());
        assertFalse(toggle(R.id.toggle5).isChecked());
        assertTrue(saved.getBoolean("skype", false));
    }

    @Test
    public void appToggleSavesItsSettingUnchecksAllAndClicks() {
        SoundPool sounds = ReflectionHelpers.getField(activity, "sp");
        for (int i = 0; i < APP_TOGGLES.length; i++) {
            boolean wasOn = toggle(APP_TOGGLES[i]).isChecked();
            toggle(APP_TOGGLES[i]).performClick();
            // The default is the old state, so a key the click never wrote fails the assertion
            // instead of passing by chance.
            assertEquals(APP_KEYS[i], !wasOn, saved.getBoolean(APP_KEYS[i], wasOn));
            // Every app click also clears "all", on screen and in storage.
            assertFalse(toggle(R.id.toggle5).isChecked());
            assertFalse(saved.getBoolean("all", true));
        }
        // sp is the activity's private SoundPool, read by reflection; the clicks must have played
        // R.raw.button.
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.button));
    }

    @Test
    public void allToggleLocksAndReleasesAppToggles() {
        // toggle5 starts checked, so WhatsApp is switched on first, which turns "all" off. The
        // next click turns "all" on while an app toggle is checked, showing that it clears them.
        toggle(R.id.toggle1).performClick();
        toggle(R.id.toggle5).performClick();
        assertTrue(toggle(R.id.toggle5).isChecked());
        assertTrue(saved.getBoolean("all", false));
        for (int id : APP_TOGGLES) {
            assertFalse(toggle(id).isChecked());
            assertFalse(toggle(id).isEnabled());
        }
        toggle(R.id.toggle5).performClick();
        assertFalse(saved.getBoolean("all", true));
        for (int id : APP_TOGGLES) {
            assertTrue(toggle(id).isEnabled());
        }
    }

    @Test
    public void presetMessageIsSaved() {
        Spinner spinner = activity.findViewById(R.id.slect_message_msg_type);
        // Index 2 of the four presets; the selection listener runs once the main looper is idled,
        // and that is when the text is stored.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("please check your new Message", saved.getString("msg", null));
    }

    @Test
    public void customMessageIsTrimmedAndSavedAndBlankRejected() {
        CheckBox custom = activity.findViewById(R.id.custom_check);
        TextView ok = activity.findViewById(R.id.btn_ok);
        EditText text = activity.findViewById(R.id.custom_edit);
        // Checking the box moves message choice to the text field: OK is enabled, the spinner and
        // the "all" toggle are disabled.
        custom.performClick();
        assertTrue(ok.isEnabled());
        assertFalse(activity.findViewById(R.id.slect_message_msg_type).isEnabled());
        assertFalse(toggle(R.id.toggle5).isEnabled());

        text.setText("  Hi there ");
        ok.performClick();
        // "  Hi there " is stored trimmed as "Hi there" and the field is emptied.
        assertEquals("Hi there", saved.getString("msg", null));
        assertEquals("", text.getText().toString());
        assertEquals("Successfully add your message", ShadowToast.getTextOfLatestToast());

        text.setText("   ");
        ok.performClick();
        // Whitespace alone trims to empty, so the earlier message stays stored.
        assertEquals("Hi there", saved.getString("msg", null));
        assertEquals("please Enter Your Text", ShadowToast.getTextOfLatestToast());

        custom.performClick();
        assertFalse(ok.isEnabled());
        assertTrue(activity.findViewById(R.id.slect_message_msg_type).isEnabled());
        assertTrue(toggle(R.id.toggle5).isEnabled());
    }

    @Test
    public void helpDialogClosesFromOkCloseAndBack() {
        int[] closers = {R.id.liearok, R.id.imageClose};
        // Each pass opens a fresh dialog from the menu, because the previous one is closed.
        for (int closer : closers) {
            selectMenuItem(R.id.action_help);
            Dialog help = ShadowDialog.getLatestDialog();
            assertTrue(help.isShowing());
            assertNotNull(help.findViewById(R.id.texterrormsg));
            help.findViewById(closer).performClick();
            assertFalse(help.isShowing());
        }
        selectMenuItem(R.id.action_help);
        Dialog help = ShadowDialog.getLatestDialog();
        help.onBackPressed();
        assertFalse(help.isShowing());
    }

    @Test
    public void carosolScreenOpensFromMenu() {
        selectMenuItem(R.id.action_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Carosol_Activity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the screen receives exactly what the menu sent.
        Carosol_Activity carosol = Robolectric.buildActivity(Carosol_Activity.class, started).setup().get();
        ViewGroup content = carosol.findViewById(android.R.id.content);
        // The content frame's first child is the inflated layout; being shown means it was set and
        // is visible.
        assertTrue(content.getChildAt(0).isShown());
    }
}
