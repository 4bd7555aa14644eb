/*
 * Settings screen that picks which messaging apps trigger a spoken announcement, or all
 * notifications, and which message prefix is spoken. Every choice lives in public static fields
 * that NotificationService reads too, and is written to the SharedPreferences file named by
 * MY_PREFS_NAME. onCreate loads the stored values into those fields, writes them back, shows them
 * on the toggles and then attaches the listeners. Each change plays a click sound and saves all
 * seven values at once. The "all" toggle and the per-app toggles exclude each other. The message
 * comes either from a preset list in the spinner or, with the checkbox on, from typed text
 * confirmed with the OK button.
 */
package com.ixtabex.social_check_in;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixtabex.social_check_in.Carosol.Carosol_Activity;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private ToggleButton toggleButton_wtsUp, toggleButton_FB, toggleButton_hangout, toggleButton_insta , toggleButton_All,toggle_skype;
    /**
     * Starting values before anything is read: all is true, every per-app flag is false. Both this
     * screen and NotificationService overwrite them from preferences.
     */
    public static boolean faceBook,watsUp,hangout,all = true,instagram,skype = false;
    private TextView btn_ok;
    private CheckBox checkBox;
    private EditText custom_edit;
    /**
     * Preference key names, shared with NotificationService, which may run before this screen
     * ever opens.
     */
    public static String FACEBOOK = "facebook", WATSUP = "watsup", HANGOUT = "hangout", INSTAGRAM = "instagram",
            ALLNOTI = "all", MSG = "msg", SKYPE_DATA = "skype";
    /**
     * Name of the SharedPreferences file that holds the seven values, used by both classes.
     */
    public static String MY_PREFS_NAME = "SaveData";
    /**
     * Up to five sounds can play at once, on the music stream. The click sound is loaded into it
     * in init.
     */
    private SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC,0);
    /**
     * Handle returned by sp.load in init and passed to sp.play in playSound.
     */
    private int soundId;
    private MediaPlayer mp;
    private Spinner spinner;
    /**
     * Default prefix, kept only until a stored message is read in onCreate.
     */
    public static String selected_msg = "New message on ";
    private  ImageView background;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notification Setting");
        // Order matters here. addItemsOnSpinner creates the spinner that the checkbox listener
        // enables and disables.
        init();
        addItemsOnSpinner();
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        if(prefs != null){
            // Per-app flags default to false when nothing is stored yet.
            faceBook = prefs.getBoolean(FACEBOOK, false);
            watsUp = prefs.getBoolean(WATSUP,false);
            hangout = prefs.getBoolean(HANGOUT,false);
            instagram = prefs.getBoolean(INSTAGRAM,false);
            skype = prefs.getBoolean(SKYPE_DATA,false);
            // Until something is stored, "all" and the message keep their in-memory values.
            all = prefs.getBoolean(ALLNOTI,all);
            selected_msg = prefs.getString(MSG,selected_msg);
        }
        // Writes what was read back, so on a first start the defaults are stored for the service.
        saveData();
        // The checkbox listener from init uses toggleButton_All, which is assigned only here.
        // Nothing in onCreate changes the checkbox, so the field is set before that listener can
        // run.
        toggleButton_wtsUp = findViewById(R.id.toggle1);
        toggleButton_FB = findViewById(R.id.toggle2);
        toggleButton_hangout = findViewById(R.id.toggle3);
        toggleButton_insta = findViewById(R.id.toggle4);
        toggleButton_All = findViewById(R.id.toggle5);
        toggle_skype = findViewById(R.id.toggle_skype);
        // The toggles are set before any listener is attached. Restoring the stored state
        // therefore plays no sound, saves nothing and does not uncheck "all".
        if(faceBook){
            toggleButton_FB.setChecked(true);
        }
        if(watsUp){
            toggleButton_wtsUp.setChecked(true);
        }
        if(hangout){
            toggleButton_hangout.setChecked(true);
        }
        if(instagram){
            toggleButton_insta.setChecked(true);
        }
        if (skype){
            toggle_skype.setChecked(true);
        }
        if (all){
            toggleButton_All.setChecked(true);
        }
        // Each per-app listener turns off "all", then stores its own flag. When "all" was on,
        // unchecking it runs the "all" listener's off branch first, which sets all to false,
        // enables the app toggles and saves. This listener then sets its own flag and saves again.
        toggleButton_wtsUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CompoundButton reports only real changes, so this is silent when "all" is
                // already off.
                toggleButton_All.setChecked(false);
                playSound();
                if (isChecked) {
                    watsUp = true;
                    saveData();
                } else {
                    watsUp = false;
                    saveData();
                }
            }
        });
        toggleButton_FB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleButton_All.setChecked(false);
                playSound();
                if (isChecked) {
                    faceBook = true;
                    saveData();
                } else {
                    faceBook = false;
                    saveData();
                }
            }
        });
        toggleButton_hangout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleButton_All.setChecked(false);
                playSound();
                if (isChecked) {
                    hangout = true;
                    saveData();
                } else {
                    hangout = false;
                    saveData();
                }
            }
        });
        toggleButton_insta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleButton_All.setChecked(false);
                playSound();
                if (isChecked) {
                    instagram = true;
                    saveData();
                } else {
                    instagram = false;
                    saveData();
                }
            }
        });
        toggle_skype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleButton_All.setChecked(false);
                playSound();
                if (isChecked) {
                    skype = true;
                    saveData();
                } else {
                    skype = false;
                    saveData();
                }
            }
        });
        // "all" turns off and locks the per-app toggles
        toggleButton_All.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The sound plays on every pass, including the nested pass caused by
                // setChecked(true) below.
                playSound();
                if (isChecked) {
                    toggleButton_insta.setChecked(false);
                    toggleButton_FB.setChecked(false);
                    toggleButton_wtsUp.setChecked(false);
                    toggleButton_hangout.setChecked(false);
                    toggle_skype.setChecked(false);
                    // Unchecking an app toggle that was on unchecks "all" through its listener, so
                    // "all" is checked again after them. That runs this listener once more, with
                    // every app toggle already off, so it recurses no further.
                    toggleButton_All.setChecked(true);

                    // Disabled after the recursion above, so the per-app toggles end up locked
                    // even though the nested off branch had enabled them.
                    toggleButton_insta.setEnabled(false);
                    toggleButton_hangout.setEnabled(false);
                    toggleButton_wtsUp.setEnabled(false);
                    toggleButton_FB.setEnabled(false);
                    toggle_skype.setEnabled(false);
                    all = true;
                } else {
                    toggleButton_All.setChecked(false);
                    toggleButton_insta.setEnabled(true);
                    toggleButton_hangout.setEnabled(true);
                    toggleButton_wtsUp.setEnabled(true);
                    toggleButton_FB.setEnabled(true);
                    toggle_skype.setEnabled(true);
                    all = false;
                }
                // Saved after either branch, so the stored value of all always matches the toggle
                // when this listener returns.
                saveData();
            }
        });
    }
    private void init() {
        btn_ok = findViewById(R.id.btn_ok);
        checkBox = findViewById(R.id.custom_check);
        custom_edit = findViewById(R.id.custom_edit);
        // Loads the click sound used by playSound, at priority 1.
        soundId = sp.load(this, R.raw.button, 1);
        mp = MediaPlayer.create(this, R.raw.beep);
        // Checking the box switches to custom-message mode: OK becomes usable, while the spinner
        // and the "all" toggle are locked. Unchecking it reverses all three.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    toggleButton_All.setEnabled(false);
                    btn_ok.setEnabled(true);
                    spinner.setEnabled(false);
                }else {
                    btn_ok.setEnabled(false);
                    toggleButton_All.setEnabled(true);
                    spinner.setEnabled(true);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, and blank or whitespace-only text is refused. For example "
                // Hi  " is stored as "Hi", so the service speaks "Hi whatsapp", or "Hi" followed
                // directly by the title in "all" mode.
                if (!custom_edit.getText().toString().trim().equalsIgnoreCase("")){
                    Toast.makeText(SettingActivity.this,"Successfully add your message",Toast.LENGTH_SHORT).show();
                    selected_msg = custom_edit.getText().toString().trim();
                    saveData();
                    // The field is cleared only after a successful save.
                    custom_edit.setText("");
                }else{
                    Toast.makeText(SettingActivity.this,"please Enter Your Text",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    public void addItemsOnSpinner() {

        spinner = findViewById(R.id.slect_message_msg_type);
        List<String> list = new ArrayList<String>();
        // Each entry becomes selected_msg as written, so trailing spaces are part of what is
        // spoken.
        list.add("You have a message on ");
        list.add("New message on ");
        list.add("please check your new Message");
        list.add("New text message on ");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        // Selected without animation before the listener is set, so the initial selection is not
        // reported and the saved message stays.
        spinner.setSelection(0, false);
        // Attached after the initial setSelection so that only a later choice overwrites the
        // stored message.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen string is saved at once, so NotificationService uses it from the next
                // notification.
                selected_msg = parent.getItemAtPosition(position).toString();
                saveData();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings opens Carosol_Activity and action_help opens the help dialog. Any other
        // item, such as home, goes to the superclass.
        if (id == R.id.action_settings) {
            startActivity(new Intent(SettingActivity.this,Carosol_Activity.class));
            return true;
        }
        if (id == R.id.action_help){
            showHelpDialog(SettingActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        // Frees the sound pool. playSound must not be called after this.
        sp.release();
        // MediaPlayer.create returns null when the sound can't be opened.
        if (mp != null) mp.release();
        super.onDestroy();
    }
    void playSound(){
        // Plays the loaded click at full volume on both channels, priority 0, no repeat (loop 0)
        // and normal rate (1).
        sp.play(soundId, 1, 1, 0, 0, 1);
    }
    /**
     * Writes all seven values together, so a single change never leaves the stored set partly
     * updated.
     */
    void saveData(){
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putBoolean(FACEBOOK, faceBook);
        editor.putBoolean(WATSUP, watsUp);
        editor.putBoolean(HANGOUT,hangout);
        editor.putBoolean(INSTAGRAM,instagram);
        editor.putBoolean(SKYPE_DATA,skype);
        editor.putBoolean(ALLNOTI,all);
        editor.putString(MSG,selected_msg);
        // commit writes synchronously, so the values are stored before the listener returns and
        // the next notification can read them.
        editor.commit();

    }
    /**
     * Static and takes any Context, so other screens can show the same help. The dialog is
     * untitled, fills the window over the full_trans color background and can be closed with back,
     * the close image or the liearok row.
     */
    public static final void showHelpDialog(Context cxt) {
        final Dialog dialog = new Dialog(cxt);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.full_trans);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.popupscreen);
        dialog.setCancelable(true);
        ImageButton imageClose = dialog.findViewById(R.id.imageClose);
        LinearLayout liearok = dialog.findViewById(R.id.liearok);
        liearok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
