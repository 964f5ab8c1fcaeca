/*
 * Runs the app's services and dialogs under Robolectric and prints what they show instead of
 * asserting. It grants overlay permission and enables the bubble, starts TreoOnlineService and
 * then BubbleService with ACTION_SHOW, and prints the bubble's state. A host activity then opens
 * three dialogs in turn, printing each title and dismissing each dialog before showing the next.
 */
package com.nst.pb.avatar;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import ru.lorbetia.j2meloader.bubble.BubbleService;
import ru.lorbetia.j2meloader.config.ChangeNameDialog;
import ru.lorbetia.j2meloader.config.ShaderConfig;
import ru.lorbetia.j2meloader.config.ShaderTuneDialog;
import ru.lorbetia.j2meloader.keepalive.TreoOnlineService;
import unnamed.HelpDialogFragment;
import unnamed.PrefsHelper;

/**
 * The start example: Android starts the services by intent and a screen opens the dialogs; this
 * prints what the app shows. Run by the README's start command (the plain test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Implements both dialog listener interfaces and prints each callback it receives.
     */
    public static class Screen extends AppCompatActivity
            implements ChangeNameDialog.NameChangeListener, ShaderTuneDialog.ShaderTuneListener {
        @Override
        public void onNameChanged(int id, String name) {
            System.out.println("name " + id + " changed to " + name);
        }

        @Override
        public void onShaderTuned(float[] values) {
            System.out.println("shader tuned");
        }
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Without overlay permission BubbleService stops itself and attaches nothing.
        ShadowSettings.setCanDrawOverlays(true);
        PrefsHelper.getPrefs(app).edit().putBoolean("pref_bubble_enable", true).apply();
        // Creating the keep-alive service first marks ModeState as Treo-active before the bubble
        // starts.
        Robolectric.buildService(TreoOnlineService.class).create().startCommand(0, 1);
        BubbleService bubble = Robolectric.buildService(BubbleService.class,
                new Intent(app, BubbleService.class).setAction(BubbleService.ACTION_SHOW)).create().startCommand(0, 1).get();
        System.out.println("bubble attached: " + bubble.attached + " at " + bubble.layoutParams.x + "," + bubble.layoutParams.y
                + " size " + bubble.bubbleView.getSizePx() + "px label " + bubble.bubbleView.textView.getText());

        Screen screen = Robolectric.setupActivity(Screen.class);
        ShaderConfig shader = new ShaderConfig();
        // Only slot 0 is filled; the other three stay null and are parcelled as empty slots.
        shader.settings[0] = new ShaderConfig.Setting("Brightness", 0, 1, 0.01f, 0.5f);
        Bundle args = new Bundle();
        args.putParcelable("shader", shader);
        ShaderTuneDialog tune = new ShaderTuneDialog();
        tune.setArguments(args);
        DialogFragment[] dialogs = {new HelpDialogFragment(), ChangeNameDialog.newInstance("Rename", 1, "Player"), tune};
        for (DialogFragment dialog : dialogs) {
            dialog.show(screen.getSupportFragmentManager(), "dialog");
            // Runs the pending fragment transaction so the dialog exists before its title is
            // looked up.
            ShadowLooper.idleMainLooper();
            TextView title = dialog.requireDialog().findViewById(androidx.appcompat.R.id.alertTitle);
            System.out.println(dialog.getClass().getSimpleName() + " shows: " + title.getText());
            // Each dialog is dismissed, and the looper idled again, before the next one is shown,
            // so only one is open at a time.
            dialog.dismiss();
            ShadowLooper.idleMainLooper();
        }
    }
}
