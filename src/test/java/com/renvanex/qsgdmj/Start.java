package com.renvanex.qsgdmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Process;
import android.widget.TextView;

import com.unity3d.player.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start command: the app under Robolectric, its host here. It launches the launcher activity,
 * follows it to the game's activity, then plays the Unity game's part: each line of the commands
 * file (or of standard input) is a ReceiveType value and its data, handed to the bridge. It prints
 * each answer and every message that the app sends to the game, and what the screen shows: toasts,
 * dialogs and the activities that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private int printed;
    private Object toast;
    private Dialog dialog;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.commands", args[0]);
        }
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        System.out.println("started " + activity.getLocalClassName());
        settle(activity);
        String file = System.getProperty("start.commands");
        try (BufferedReader in = new BufferedReader(file == null
                ? new InputStreamReader(System.in) : new FileReader(file))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] command = line.split("\\s+", 2);
                String answer = Unity.receiveUnity(command[0], command.length > 1 ? command[1] : "");
                System.out.println("< " + line + "\n  = " + answer);
                settle(activity);
                if (ShadowProcess.wasKilled(Process.myPid())) {
                    System.out.println("  [process killed]");
                    return;
                }
            }
        }
    }

    /** Lets the app's queued and timed work run until nothing new shows for 2 s (30 s at most). */
    private void settle(MainActivity activity) {
        long quiet = 0;
        for (long t = 0; quiet < 2000 && t < 30000; t += 100, quiet += 100) {
            Host.run(100);
            List<String> messages = Host.messages();
            for (; printed < messages.size(); printed++, quiet = 0) {
                System.out.println("  > " + messages.get(printed));
            }
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
                quiet = 0;
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                TextView title = dialog.findViewById(R.id.permissionName);
                System.out.println("  [dialog] " + dialog.getClass().getSimpleName()
                        + (title != null ? " " + title.getText() : ""));
                quiet = 0;
            }
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; quiet = 0) {
                System.out.println("  [activity] " + started.intent.toUri(0) + " requestCode " + started.requestCode);
            }
        }
    }
}
