/*
 * The host for the tests and the start (Launcher): Robolectric plays the phone, and this class adds
 * what a phone gives the app and Robolectric lacks, starts the stand-in server and points the SDK
 * at it through the SDK's own stored base configuration (SharedPrefsModuleHelper). It also plays
 * the system's part in moving between screens: an activity the app starts is launched, one it
 * finishes is destroyed, a service it starts gets its start command, and the list of running tasks
 * shows the app's task with its foreground activity on top. What the phone's user does outside the
 * app is here too: answering a permission request, turning Bluetooth, location or the networks off
 * and on, and going home and launching the app again.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.velmerex.water_io_sdk.ble.services.ServiceBleFactory;
import com.velmerex.water_io_sdk.ble.services.ServiceReceiverChangeAdapter;
import com.velmerex.water_io_sdk.network.entities.requests.model.NetworkConfiguration;
import com.velmerex.water_io_sdk.storage.prefs.SharedPrefsModuleHelper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.keystore.AndroidKeyStoreProvider;
import standin.server.StandInServer;

public final class Host {

    /**
     * The app's classes. The app times its steps (charging, durations, repair windows) by
     * System.currentTimeMillis and its handlers by the looper; a test or start that runs those steps
     * has Robolectric instrument these classes (@Config(instrumentedPackages = Host.APP)), so the app
     * reads the simulated clock the looper runs on, as a phone's app reads the phone's one clock, and
     * sets that clock to the time of day before install (setTimeOfDay).
     */
    public static final String APP = "com.project.ft2application";

    private static StandInServer sServer;
    private static Service sBleService;
    /** The SDK's service that keeps its Bluetooth and GPS receivers registered, while started. */
    private static Service sReceiverService;
    private static int sStartId = 0;
    private static final AtomicInteger sBackground = new AtomicInteger();
    /** The app's task, bottom first; the last one is in the foreground. */
    private static final List<ActivityController<? extends Activity>> sTask = new ArrayList<>();
    /** The system's permission request the user has not answered yet, or null. */
    private static Intent sPermissionRequest;
    /** The phone's networks while the internet is off (internet(false)), else null. */
    private static Map<Network, NetworkInfo> sNetworks;
    private static NetworkInfo sActiveNetwork;

    // the system's permission request and its answer (PackageManager's hidden names)
    private static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String EXTRA_PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private Host() {
    }

    /** The simulated clock (see APP) jumps to the time of day; call before install. */
    public static void setTimeOfDay() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }

    /**
     * Call first (after setTimeOfDay, if at all), on the test's main thread. The server's data:
     * stubs/host/data of the project. The app's permissions are granted, unless the system
     * property "permissions" is "ask": then the app has to ask for them (answerPermissions).
     */
    public static StandInServer install() throws IOException {
        Application app = RuntimeEnvironment.getApplication();

        // On a phone Retrofit calls back on the main thread: it tells a phone by this property, read
        // once when its Platform class loads. OkHttp, loaded later, still sees the host's JVM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }

        AndroidKeyStoreProvider.install();
        sPermissionRequest = null;
        sNetworks = null;
        sReceiverService = null;

        if (!"ask".equals(System.getProperty("permissions"))) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // every phone has one; the SDK names the device by it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "f7c1a2b3d4e5f607");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // binding the SDK's BLE service reaches the service, as on a phone
        Class<? extends Service> bleService = ServiceBleFactory.geServiceBleFactory().asSubclass(Service.class);
        Intent bleIntent = new Intent(app, bleService);
        sBleService = Robolectric.setupService(bleService);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bleIntent,
                new ComponentName(app, bleService), sBleService.onBind(bleIntent));

        // the app's background work (AsyncTask, as on a phone one task after another; Room's disk
        // thread) runs on threads the host counts, so waiting lets it finish
        ShadowPausedAsyncTask.overrideExecutor(tracked(Executors.newSingleThreadExecutor()));
        Executor diskIo = tracked(Executors.newFixedThreadPool(4));
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                diskIo.execute(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.getMainLooper().getThread() == Thread.currentThread();
            }
        });

        sServer = StandInServer.start(Path.of("stubs/host/data"));
        // the setting: the stored base configuration, not yet confirmed by the server (so the SDK
        // first asks GetConfiguration or StartApp, which answer the same addresses)
        SharedPrefsModuleHelper.getInstance().setBaseConfiguration(
                new NetworkConfiguration(sServer.firebaseUrl(), sServer.apiUrl(), false));
        // the settings of the SDK's two fixed outside addresses: the firmware storage and the
        // address lookup
        String root = sServer.apiUrl().replace("api/v2/", "");
        System.setProperty("com.velmerex.water_io_sdk.url_storage", root + "cap-firmware-storage/caps-firmwares/");
        System.setProperty("com.velmerex.water_io_sdk.url_ip", root + "ip?format=json");
        return sServer;
    }

    /** Launches the app as the launcher does: its launcher intent, in a new task. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("The manifest names no launcher activity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        settle();
        return foreground();
    }

    /**
     * The user goes to the home screen and taps the app's icon again: the app's task comes back to
     * the front with its top activity, or, when the app has closed, the app starts anew.
     */
    public static Activity relaunch() {
        if (sTask.isEmpty()) return launch();
        ActivityController<? extends Activity> top = sTask.get(sTask.size() - 1);
        top.pause().stop();
        settle();
        top.restart();
        // one that finished itself on the way back is not resumed
        if (!top.get().isFinishing()) top.resume();
        settle();
        return foreground();
    }

    /**
     * The user answers the system's pending permission request: every permission asked for is
     * granted, or every one denied. The app gets the answer once, as the system gives it, and its
     * activity comes back to the front.
     */
    public static void answerPermissions(boolean grant) {
        if (sPermissionRequest == null) throw new IllegalStateException("The app has asked for no permission");
        Intent request = sPermissionRequest;
        sPermissionRequest = null;
        String[] names = request.getStringArrayExtra(EXTRA_PERMISSION_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        ActivityController<? extends Activity> top = sTask.get(sTask.size() - 1);
        shadowOf(top.get()).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(EXTRA_PERMISSION_NAMES, names).putExtra(EXTRA_PERMISSION_RESULTS, results));
        if (!top.get().isFinishing()) top.resume();
        settle();
    }

    /** The user turns Bluetooth on or off; the system tells the apps. */
    public static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, on ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        settle();
    }

    /** The user turns location on or off (the location mode and GPS); the system tells the apps. */
    public static void location(boolean on) {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // the location mode setting, with the system's MODE_CHANGED broadcast
        shadowOf(locationManager).setLocationEnabled(on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)
                .putExtra(LocationManager.EXTRA_PROVIDER_NAME, LocationManager.GPS_PROVIDER)
                .putExtra(LocationManager.EXTRA_PROVIDER_ENABLED, on));
        settle();
    }

    /**
     * The phone's networks go away (all of them) or come back, and the system sends its
     * connectivity broadcast. The stand-in server stays reachable on this machine's loopback:
     * what changes is what the phone reports to the app.
     */
    public static void internet(boolean on) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (!on && sNetworks == null) {
            sNetworks = new LinkedHashMap<>();
            for (Network network : connectivity.getAllNetworks()) sNetworks.put(network, connectivity.getNetworkInfo(network));
            sActiveNetwork = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).clearAllNetworks();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            shadowOf(connectivity).setDefaultNetworkActive(false);
        } else if (on && sNetworks != null) {
            for (Map.Entry<Network, NetworkInfo> network : sNetworks.entrySet()) {
                shadowOf(connectivity).addNetwork(network.getKey(), network.getValue());
            }
            shadowOf(connectivity).setActiveNetworkInfo(sActiveNetwork);
            shadowOf(connectivity).setDefaultNetworkActive(true);
            sNetworks = null;
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        settle();
    }

    /** The activity in the foreground, or null when the app has closed. */
    public static Activity foreground() {
        return sTask.isEmpty() ? null : sTask.get(sTask.size() - 1).get();
    }

    /**
     * Lets the given time pass on the main looper while the network threads and the stand-in
     * server answer in real time: in steps of 100 ms, or straight to the next task the looper
     * holds when nothing else is going on.
     */
    public static void waitSeconds(double seconds) {
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        settle();
        while (SystemClock.uptimeMillis() < end) {
            long now = SystemClock.uptimeMillis();
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            long step = next <= now ? end - now : Math.max(100, next - now);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, end - now)));
            settle();
        }
    }

    /**
     * Runs what is due on the main looper until nothing is due, no background task is left, no call
     * is on its way (an OkHttp thread is named after its call's URL while it runs) and the server
     * is quiet.
     */
    private static void settle() {
        long giveUp = System.currentTimeMillis() + 15_000;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < giveUp) {
            shadowOf(Looper.getMainLooper()).idle();
            pump();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            boolean busy = sBackground.get() > 0 || callRunning() || sServer.busy(30)
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static Executor tracked(ExecutorService threads) {
        return runnable -> {
            sBackground.incrementAndGet();
            threads.execute(() -> {
                try {
                    runnable.run();
                } finally {
                    sBackground.decrementAndGet();
                }
            });
        };
    }

    private static boolean callRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    /** The system's part: starts what the app started, destroys what it finished, lists the task. */
    private static void pump() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            start(started);
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (isFor(started, sBleService.getClass())) {
                sBleService.onStartCommand(started, 0, ++sStartId);
            } else if (isFor(started, ServiceReceiverChangeAdapter.class) && sReceiverService == null) {
                sReceiverService = Robolectric.setupService(ServiceReceiverChangeAdapter.class);
                sReceiverService.onStartCommand(started, 0, ++sStartId);
            }
        }
        while ((started = shadowOf(app).getNextStoppedService()) != null) {
            if (isFor(started, ServiceReceiverChangeAdapter.class) && sReceiverService != null) {
                sReceiverService.onDestroy();
                sReceiverService = null;
            }
        }
        for (int i = sTask.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = sTask.get(i);
            if (!controller.get().isFinishing()) continue;
            boolean wasForeground = i == sTask.size() - 1;
            // the others were stopped when an activity came over them
            if (wasForeground) controller.pause().stop();
            controller.destroy();
            sTask.remove(i);
            if (wasForeground && !sTask.isEmpty()) sTask.get(sTask.size() - 1).restart().resume();
        }
        // the running tasks the system lists (ScanningBeacon scans only while the app is on top)
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!sTask.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = sTask.get(0).get().getComponentName();
            task.topActivity = foreground().getComponentName();
            task.numActivities = sTask.size();
            tasks.add(task);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    private static boolean isFor(Intent intent, Class<?> service) {
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName());
    }

    private static void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !sTask.isEmpty()) {
            // the system's permission dialog comes over the app
            sPermissionRequest = intent;
            sTask.get(sTask.size() - 1).pause();
            System.out.println("[host] the system asks the user to allow " + Arrays.toString(intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES)));
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                component = new ComponentName(app, info.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("[host] the app asked the system for " + intent + " (not on this host)");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> previous = sTask.isEmpty() ? null : sTask.get(sTask.size() - 1);
        if (previous != null) previous.pause();
        sTask.add(Robolectric.buildActivity(cls, intent).setup());
        if (previous != null) previous.stop();
    }
}
