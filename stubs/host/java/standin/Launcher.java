/*
 * The start: runs the app on the Robolectric host against the stand-ins (Host), as the phone's
 * launcher would start it, and carries out the operator's input, given on the command line:
 *
 *   mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dsteps="type:edtEmail=prod-gatorade@factory.test;type:edtPassword=gatorade-ft2;tap:btnLogin;wait:3"
 *
 * Steps, separated by ';' (STEPS):
 *   type:<view id>=<text>  types the text into the view, one character at a time at its end
 *   tap:<view id>          taps the view (a dialog's buttons: button1 = positive, button2 = negative;
 *                          or the button's own text, e.g. tap:Re-login)
 *   hold:<view id>         presses the view long
 *   wait:<seconds>         lets the time pass while the app runs
 *   cap:<gatorade|rechargeable>[,mac=<MAC>][,offset=<n>][,signal=<n>][,charging=<ms>][,oncharge=<true|false>]
 *                          [,version=<v>][,hardware=<h>]
 *                          puts a stand-in cap (standin.cap.Cap) in reach, one with the server's newest
 *                          firmware; what it measures is given: offset (default 200, the server's
 *                          limits are 150..250), signal rate, how long it stays on the charger
 *                          (default 6000 ms; 5000 is the least that passes), whether it reports being
 *                          on charge; its firmware version and hardware version (version=, hardware=:
 *                          an older version is updated, a hardware the server has no firmware for
 *                          shows "no version"). Default MAC: the app type's prefix, then 00:00:01
 *   qr:<text>              holds a QR code with the text to the camera (standin.Camera)
 *   permissions:<grant|deny>  answers the app's pending permission request (the system's dialog);
 *                          with -Dpermissions=ask the app starts without its permissions granted
 *   bluetooth:<on|off>, location:<on|off>, internet:<on|off>
 *                          turns Bluetooth, location or all the phone's networks on or off (the
 *                          stand-in server stays reachable on loopback; the phone reports no network)
 *   endsessions:<e-mail>   the stand-in server ends the account's live sessions, as a logout elsewhere
 *   relaunch               the user goes home and taps the app's icon again
 * After the start and after each step it prints the activity in the foreground, the visible page of
 * each ViewPager, the visible texts (dialogs too) and new toasts, and saves a PNG of the screen to
 * <build dir>/launcher/. With no steps it starts the app and shows where it rests.
 * Its name matches none of surefire's default test patterns, so a plain test run leaves it out.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.cap.Cap;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = Host.APP)
public class Launcher {

    private interface Step {
        void run(String argument) throws Exception;
    }

    private static StandInServer sServer;

    /** The operator's steps by name; a new kind of input is one more entry. */
    private static final Map<String, Step> STEPS = new LinkedHashMap<>();

    static {
        STEPS.put("type", Launcher::type);
        STEPS.put("tap", argument -> find(argument).performClick());
        STEPS.put("hold", argument -> find(argument).performLongClick());
        STEPS.put("wait", argument -> Host.waitSeconds(Double.parseDouble(argument)));
        STEPS.put("cap", Launcher::cap);
        STEPS.put("qr", argument -> Camera.showQr(Host.foreground(), argument));
        STEPS.put("permissions", argument -> Host.answerPermissions(choice(argument, "grant", "deny")));
        STEPS.put("bluetooth", argument -> Host.bluetooth(choice(argument, "on", "off")));
        STEPS.put("location", argument -> Host.location(choice(argument, "on", "off")));
        STEPS.put("internet", argument -> Host.internet(choice(argument, "on", "off")));
        STEPS.put("endsessions", argument -> sServer.endSessions(argument));
        STEPS.put("relaunch", argument -> Host.relaunch());
    }

    private int mShown = 0;
    private int mToasts = 0;

    @Test
    public void start() throws Exception {
        Host.setTimeOfDay();
        sServer = Host.install();
        Host.launch();
        // the splash waits a second, then asks the server
        Host.waitSeconds(5);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            int colon = step.indexOf(':');
            Step action = STEPS.get(colon < 0 ? step : step.substring(0, colon));
            if (action == null) throw new IllegalArgumentException("Unknown step \"" + step + "\"; the steps are " + STEPS.keySet());
            action.run(colon < 0 ? "" : step.substring(colon + 1));
            Host.waitSeconds(0);
            show(step);
        }
    }

    // ---------------------------------------------------------------------------------- steps

    private static void type(String argument) {
        int eq = argument.indexOf('=');
        if (eq < 0) throw new IllegalArgumentException("type:<view id>=<text>");
        View view = find(argument.substring(0, eq));
        if (!(view instanceof TextView)) throw new IllegalArgumentException(argument.substring(0, eq) + " takes no text");
        TextView field = (TextView) view;
        field.requestFocus();
        if (field.getEditableText() == null) {
            field.append(argument.substring(eq + 1));
            return;
        }
        Selection.setSelection(field.getEditableText(), field.length());
        for (char c : argument.substring(eq + 1).toCharArray()) {
            // a text watcher may have put in a new Editable
            Editable text = field.getEditableText();
            int start = Math.max(0, Math.min(Selection.getSelectionStart(text), Selection.getSelectionEnd(text)));
            int end = Math.max(0, Math.max(Selection.getSelectionStart(text), Selection.getSelectionEnd(text)));
            text.replace(start, end, String.valueOf(c));
        }
    }

    private static boolean choice(String argument, String yes, String no) {
        if (!argument.equals(yes) && !argument.equals(no)) throw new IllegalArgumentException("<" + yes + "|" + no + ">, not \"" + argument + "\"");
        return argument.equals(yes);
    }

    private static void cap(String argument) {
        String[] parts = argument.split(",");
        boolean gatorade = parts[0].trim().equals("gatorade");
        if (!gatorade && !parts[0].trim().equals("rechargeable")) throw new IllegalArgumentException("cap:<gatorade|rechargeable>[,key=value...]");
        Map<String, String> given = new LinkedHashMap<>();
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("cap: " + parts[i] + " is not key=value");
            given.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
        }
        for (String key : given.keySet()) {
            if (!Arrays.asList("mac", "offset", "signal", "charging", "oncharge", "version", "hardware").contains(key)) throw new IllegalArgumentException("cap: no such input \"" + key + "\"");
        }
        String mac = given.getOrDefault("mac", gatorade ? "94:DE:B8:00:00:01" : "BB:A0:50:00:00:01");
        Cap.Config config = gatorade ? Cap.Config.gatorade(mac) : Cap.Config.rechargeable(mac);
        config.offset(Integer.parseInt(given.getOrDefault("offset", "200")));
        if (given.containsKey("signal")) config.signalRate(Integer.parseInt(given.get("signal")));
        if (given.containsKey("charging")) config.charging(1000, Long.parseLong(given.get("charging")));
        if (given.containsKey("oncharge")) config.onCharge(Boolean.parseBoolean(given.get("oncharge")));
        if (given.containsKey("version") || given.containsKey("hardware")) {
            config.versions(given.getOrDefault("version", gatorade ? "5.20" : "4.20"), gatorade ? "1.02" : "1.01",
                    given.getOrDefault("hardware", gatorade ? "5" : "4"));
        }
        new Cap(config).powerOn();
        System.out.println("[host] cap in reach: " + argument);
    }

    /** By id name (the app's, then the platform's), else by its text; the topmost window first. */
    private static View find(String name) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Resources res = windows.get(i).getResources();
            for (String pkg : new String[]{RuntimeEnvironment.getApplication().getPackageName(), "android"}) {
                int id = res.getIdentifier(name, "id", pkg);
                View view = id == 0 ? null : windows.get(i).findViewById(id);
                if (view != null && view.isShown()) return view;
            }
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View view : visible(windows.get(i))) {
                if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(name)) return view;
            }
        }
        throw new IllegalArgumentException("No visible view \"" + name + "\"");
    }

    // ---------------------------------------------------------------------------------- output

    private void show(String step) {
        mShown++;
        System.out.println();
        System.out.println("=== " + mShown + ". " + step);
        Activity activity = Host.foreground();
        System.out.println("activity: " + (activity == null ? "(the app has closed)" : activity.getClass().getName()));
        List<View> windows = windows();
        for (View window : windows) {
            for (View view : visible(window)) {
                if (view instanceof ViewPager2) System.out.println("page: " + page((ViewPager2) view));
            }
        }
        for (View window : windows) {
            if (window != windows.get(0)) System.out.println("dialog:");
            for (View view : visible(window)) {
                if (!(view instanceof TextView)) continue;
                String text = ((TextView) view).getText().toString();
                // an empty field shows its hint, a password field dots
                if (text.isEmpty() && ((TextView) view).getHint() != null) text = "(" + ((TextView) view).getHint() + ")";
                else if (((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod) text = text.replaceAll(".", "•");
                if (text.isEmpty()) continue;
                String id = idName(view);
                System.out.println("  " + (id == null ? "" : id + ": ") + text.replace("\n", " / "));
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(mToasts)), "text"));
        }
        if (!windows.isEmpty()) png(windows);
    }

    /** The windows of the foreground activity: its own, then its dialogs, bottom first. */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity foreground = Host.foreground();
        if (foreground == null) return windows;
        windows.add(foreground.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && activityOf(dialog.getContext()) == foreground) windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The views of the window that are shown and at least partly on screen, in drawing order. */
    private static List<View> visible(View root) {
        List<View> views = new ArrayList<>();
        if (!root.isShown() || !root.getGlobalVisibleRect(new Rect())) return views;
        views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) views.addAll(visible(group.getChildAt(i)));
        }
        return views;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String page(ViewPager2 pager) {
        String line = idName(pager) + " " + (pager.getCurrentItem() + 1) + " of "
                + (pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount());
        Activity activity = activityOf(pager.getContext());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : fragments(((FragmentActivity) activity).getSupportFragmentManager())) {
                if (fragment.isResumed() && fragment.getView() != null && inside(fragment.getView(), pager)) {
                    line += " (" + fragment.getClass().getSimpleName() + ")";
                }
            }
        }
        return line;
    }

    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            all.add(fragment);
            if (fragment.isAdded()) all.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return all;
    }

    /** A page's own view sits directly in the pager's list, not in a page of a nested pager. */
    private static boolean inside(View view, ViewPager2 pager) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ViewPager2) return parent == pager;
        }
        return false;
    }

    /** The screen: the activity's window, then each dialog over a dimmed screen. */
    private void png(List<View> windows) {
        Path file = outDir().resolve(String.format("step-%02d.png", mShown));
        try {
            View screen = windows.get(0);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows) {
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                if (window != screen) canvas.drawColor(Color.argb(0x99, 0, 0, 0));
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
            Files.createDirectories(file.getParent());
            try (OutputStream out = new FileOutputStream(file.toFile())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + file);
        } catch (Throwable e) {
            System.out.println("png: not saved (" + e + ")");
        }
    }

    /** <build dir>/launcher: the build dir holds test-classes, where the build put Robolectric's config. */
    private static Path outDir() {
        URL config = Launcher.class.getResource("/com/android/tools/test_config.properties");
        try {
            return Paths.get(config.toURI()).getParent().getParent().getParent().getParent().getParent().resolve("launcher");
        } catch (Exception e) {
            return Paths.get("target", "launcher");
        }
    }
}
