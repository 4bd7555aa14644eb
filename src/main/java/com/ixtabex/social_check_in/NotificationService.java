/*
 * Listens for every posted notification, speaks an announcement through text-to-speech when the
 * stored settings allow it, and forwards the notification's package, ticker, title and text to the
 * rest of the app. The settings are the public static fields of SettingActivity, read again from
 * SharedPreferences at the start of each notification. The speech engine is created in onCreate,
 * gets its language in onInit once ready, and is shut down in onDestroy. The local broadcast goes
 * out for every notification, whether or not anything was spoken.
 */
package com.ixtabex.social_check_in;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Locale;

public class NotificationService extends NotificationListenerService implements TextToSpeech.OnInitListener{
    /**
     * Created in onCreate with this service as its init listener, so onInit below is called once
     * the engine is ready.
     */
    private TextToSpeech tts;
    /**
     * Application context, used only to get the LocalBroadcastManager instance.
     */
    Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        tts = new TextToSpeech(this, this);
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // reload the settings saved by SettingActivity
        SharedPreferences prefs = getSharedPreferences(SettingActivity.MY_PREFS_NAME, MODE_PRIVATE);
        // Reading every flag again on each notification means a change saved by the settings
        // screen applies from the next notification on.
        SettingActivity.faceBook = prefs.getBoolean(SettingActivity.FACEBOOK, false);
        SettingActivity.watsUp = prefs.getBoolean(SettingActivity.WATSUP,false);
        SettingActivity.hangout = prefs.getBoolean(SettingActivity.HANGOUT,false);
        SettingActivity.instagram = prefs.getBoolean(SettingActivity.INSTAGRAM,false);
        SettingActivity.skype = prefs.getBoolean(SettingActivity.SKYPE_DATA,false);
        SettingActivity.all = prefs.getBoolean(SettingActivity.ALLNOTI,false);
        SettingActivity.selected_msg = prefs.getString(SettingActivity.MSG,"");

        String pack = sbn.getPackageName();
        CharSequence tickerText = sbn.getNotification().tickerText;
        // Ticker, title and body text can be absent; null is passed on to the broadcast as it is.
        String ticker = tickerText != null ? tickerText.toString() : null;
        Bundle extras = sbn.getNotification().extras;
        CharSequence titleValue = extras.getCharSequence(Notification.EXTRA_TITLE);
        String title = titleValue != null ? titleValue.toString() : null;
        CharSequence textValue = extras.getCharSequence(Notification.EXTRA_TEXT);
        String text = textValue != null ? textValue.toString() : null;
        // In "all" mode the title is spoken for any package. String concatenation turns a missing
        // title into the word null, so with the default message this speaks "New message on null".
        if (SettingActivity.all){
            tts.speak(SettingActivity.selected_msg+title, TextToSpeech.QUEUE_ADD, null);
        }else {
            // The branches are tried in order and the first package match wins, so any package
            // name containing google takes the Hangout branch even when its flag is off. A package
            // matching none of the names is not spoken.
            if (pack.contains("google") ){
                if(SettingActivity.hangout){
                    // QUEUE_ADD places each announcement after those already waiting instead of
                    // cutting them off. With the default message this speaks "New message on
                    // Hangout", with two spaces, because both parts bring one.
                    tts.speak(SettingActivity.selected_msg+" Hangout", TextToSpeech.QUEUE_ADD, null);
                }
            }
            else if (pack.contains("whatsapp") ){
                if(SettingActivity.watsUp){
                    tts.speak(SettingActivity.selected_msg+" whatsapp", TextToSpeech.QUEUE_ADD, null);
                }
            }
            else if (pack.contains("facebook") ){
                if(SettingActivity.faceBook){
                    tts.speak(SettingActivity.selected_msg+" facebook", TextToSpeech.QUEUE_ADD, null);
                }
            }
            else if (pack.contains("instagram") ){
                if(SettingActivity.instagram){
                    tts.speak(SettingActivity.selected_msg+" instagram", TextToSpeech.QUEUE_ADD, null);
                }
            }

            else if (pack.contains("skype") ){
                if(SettingActivity.skype){
                    tts.speak(SettingActivity.selected_msg + " skype", TextToSpeech.QUEUE_ADD, null);
                }
            }
        }
        // Sent on the action "Msg" through LocalBroadcastManager, so only receivers in this app's
        // own process get it.
        Intent msgrcv = new Intent("Msg");
        msgrcv.putExtra("package", pack);
        msgrcv.putExtra("ticker", ticker);
        msgrcv.putExtra("title", title);
        msgrcv.putExtra("text", text);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgrcv);
    }
    @Override
    public void onDestroy() {
        // Releases the speech engine. Calling speak after this has no effect.
        tts.shutdown();
        super.onDestroy();
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is set only when initialization succeeds. On failure the engine keeps
            // its default.
            tts.setLanguage(Locale.US);
        }
    }
}
