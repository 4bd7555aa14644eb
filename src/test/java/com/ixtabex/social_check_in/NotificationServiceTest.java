/*
 * Robolectric tests that hand NotificationService built notifications through onNotificationPosted
 * and check two outputs: the text given to the last TextToSpeech instance, and local broadcasts
 * with action "Msg". Each test commits its switches to SaveData after the service was created. So
 * the results depend on the service reading the stored values when a notification arrives. The
 * expected speech is the stored prefix followed by a space and a short app name, or by the title
 * when "all" is on.
 */
package com.ixtabex.social_check_in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The service as the system binds it, e.g. after a reboot: surefire gives this class a JVM of its
 * own, so the settings screen never ran here and the settings come from SaveData alone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private NotificationService service;
    private SharedPreferences.Editor settings;

    @Before
    public void setUp() {
        // Only an editor is kept; nothing reaches SaveData until a test calls commit.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("SaveData", Context.MODE_PRIVATE).edit();
        // setupService creates the service and runs onCreate; no binding by the system is
        // simulated.
        service = Robolectric.setupService(NotificationService.class);
    }

    private void post(String pack, String ticker, String title, String text) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
        // The package name fills both package arguments, with id 1, no tag, zero uid, pid and post
        // time, under the test process's user.
        service.onNotificationPosted(new StatusBarNotification(pack, pack, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0));
    }

    /**
     * Reads the most recently created TextToSpeech, which is the service's, since the test code
     * itself makes none.
     */
    private ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void announcesStoredEnabledAppsOnly() {
        settings.putBoolean("all", false).putBoolean("watsup", true).putBoolean("skype", true)
                .putBoolean("facebook", false).putString("msg", "Hey ").commit();
        post("com.whatsapp", null, "Ann", null);
        post("com.facebook.orca", null, "Bob", null);
        post("com.example.chat", null, "Cy", null);
        post("com.skype.raider", null, "Dee", null);
        // Only WhatsApp and Skype are spoken: Facebook is stored off and the unknown package has
        // no switch. With "all" off the title is left out. The double space is the prefix's own
        // space plus the one before the app name.
        assertEquals(Arrays.asList("Hey  whatsapp", "Hey  skype"), speech().getSpokenTextList());
    }

    @Test
    public void allOnAnnouncesPrefixAndTitleInUsEnglish() {
        settings.putBoolean("all", true).putString("msg", "New message on ").commit();
        post("com.example.chat", null, "Eve", null);
        assertEquals("New message on Eve", speech().getLastSpokenText());

        // The language is set only when init reports success; an error leaves it unset.
        speech().getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(speech().getCurrentLanguage());
        speech().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, speech().getCurrentLanguage());
    }

    @Test
    public void rebroadcastsEveryNotification() {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("Msg"));
        post("com.whatsapp", "Ann: hi", "Ann", "hi");
        post("com.example.chat", null, null, null);
        // LocalBroadcastManager delivers through the main looper, so nothing arrives until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals("com.whatsapp", received.get(0).getStringExtra("package"));
        assertEquals("Ann: hi", received.get(0).getStringExtra("ticker"));
        assertEquals("Ann", received.get(0).getStringExtra("title"));
        assertEquals("hi", received.get(0).getStringExtra("text"));
        assertEquals("com.example.chat", received.get(1).getStringExtra("package"));
        // A missing ticker, title and text still produce a broadcast, with null extras.
        assertNull(received.get(1).getStringExtra("ticker"));
        assertNull(received.get(1).getStringExtra("title"));
        assertNull(received.get(1).getStringExtra("text"));
    }
}
