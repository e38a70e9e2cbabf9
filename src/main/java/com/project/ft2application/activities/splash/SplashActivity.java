/*
 * Startup screen. It fetches factory configuration, starts a connectivity task, shows the version
 * label, then gates on location and, from Android 12, Bluetooth permissions. Once permissions are
 * granted it waits one second and asks the server whether this build is still supported. It then
 * routes to an update dialog, the login screen, or the main activity, and the main activity only
 * opens after a successful ping. Control runs from onCreate to continueProcessToNextScreen,
 * through the permission request and result when needed, then waitXSecond, selectScreen and
 * finally showScreen.
 */
package com.project.ft2application.activities.splash;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.activities.BaseActivity;
import com.project.ft2application.activities.login.LoginActivity;
import com.project.ft2application.asyncTasks.ConnectivityChanges;
import com.project.ft2application.factory.FactoryTypeProject;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

import java.util.Objects;

public class SplashActivity extends BaseActivity {


    /**
     * Request code passed with every permission request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_APP = 1;
    /**
     * Pause before selectScreen runs, giving the splash a minimum visible time of one second.
     */
    private static final long DELAY_TIME_TO_SHOW_SCREEN = 1000; //millis
    private SplashViewModel mViewModel;
    private TextView mTxtVersionApp;

    /**
     * Destination activity chosen in selectScreen, either login or the main activity from
     * FactoryTypeProject.
     */
    private Class<? extends AppCompatActivity> aClass;

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewModel();
        // Starts an asynchronous fetch and does not block; navigation below proceeds without
        // waiting for it.
        mViewModel.loadConfig();
        new ConnectivityChanges(null).execute(this);

        loadViews();

        // This version name must match the name sent in the old-version analytics report in
        // selectScreen, and the build number 75 used there.
        mTxtVersionApp.setText("Version 1.7.4");

        // Long-pressing the version label sets the static isDevMode flag. Returning false leaves
        // the long click unconsumed.
        mTxtVersionApp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SplashActivity.isDevMode = true;
                Toast.makeText(SplashActivity.this, "Dev mode on",0).show();
                return false;
            }
        });

        // Runs right away in onCreate, so the permission prompt can appear before the config fetch
        // finishes.
        continueProcessToNextScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_APP: {
                // If request is cancelled, the result arrays are empty.
                boolean permissionDenied = grantResults.length == 0;
                // An empty grantResults counts as denied, so the explanation dialog is shown.
                for(int result: grantResults){
                    // A single non-granted entry marks the whole request as denied.
                    if(result != PackageManager.PERMISSION_GRANTED)
                    {
                        permissionDenied = true;
                        break;
                    }

                }
                // When every permission is granted, the flow continues to the delayed screen
                // selection. Otherwise the explanation dialog offers to retry the request or exit.
                if (!permissionDenied) {
                    waitXSecond();
                } else {
                    showDialogExplain();
                }
            }
        }
    }

    private void showDialogExplain() {
        AlertDialog.Builder   builder = new AlertDialog.Builder(this,R.style.AlertDialogResetApp);

        builder.setTitle(R.string.permission_request);
        builder.setMessage(R.string.explanation_of_permissions);

        // Choosing yes re-issues the same permission request, which loops back into
        // onRequestPermissionsResult.
        builder.setPositiveButton(R.string.yes, (dialogInterface, i) ->{
            requestPermissions();
            dialogInterface.dismiss();
        });

        // Choosing no closes the dialog and finishes the splash, which ends startup.
        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                finish();
        });

        final AlertDialog alertDialog = builder.create();
        // The dialog window is made non-focusable before show so that showing it does not disturb
        // the activity's system UI state. Its decor then copies the activity's system UI
        // visibility, and the flag is cleared so the buttons can take input.
        Objects.requireNonNull(alertDialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void continueProcessToNextScreen() {

        // Both checks run, and either denial triggers one combined request. The location check
        // inspects only coarse location.
        boolean locationPermission = checkLocationPermission();
        boolean bluetoothPermission = checkBluetoothPermission();

        if( locationPermission || bluetoothPermission){
            requestPermissions();
        }
        else{
            waitXSecond(); // next screen
        }
    }

    /**
     * Below Android 12 there are no runtime Bluetooth permissions, so this always returns false
     * there. On 12 and above it returns true when either scan or connect is denied.
     */
    private boolean checkBluetoothPermission()
    {
        boolean permissionDenied = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean bluetoothScanDenied = (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED);
            boolean bluetoothConnectDenied = (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED);
            if(bluetoothScanDenied || bluetoothConnectDenied){
                permissionDenied = true;
            }
        }

        return permissionDenied;
    }

    private void waitXSecond() {
        // The no-argument Handler binds to the calling thread's looper. Both callers run on the
        // main thread, so selectScreen runs there after 1000 ms.
        new Handler().postDelayed(this::selectScreen, DELAY_TIME_TO_SHOW_SCREEN);
    }

    private void showScreen(Class<? extends AppCompatActivity> aClass) {
        startActivity(new Intent(SplashActivity.this, aClass));
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void selectScreen() {

        new WIONetwork.Api().isValidApp(new OnResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result, String message,int code) {
                // The server's minimum supported build number is compared with this build's 75.
                // For example, a minimum of 80 gives 75 < 80, so the update dialog shows and
                // navigation stops. A minimum of 75 is not greater, so the flow continues.
                final int status = result.get("android_min_build_number").getAsInt();
                if(75 < status){
                    mViewModel.showDialogUpdateAppVersion(SplashActivity.this);
                    JsonObject data = new JsonObject();
                    // The analytics payload records this build's code and name alongside the
                    // server's minimum, under the application_old_version event.
                    data.addProperty("from_app_version_build_code", 75);
                    data.addProperty("from_app_version_name", "1.7.4");
                    data.addProperty("the_last_app_version_build_code", status);
                    new WIONetwork.Analytics().genericAnalyticsReport(data,"application_old_version");
                }
                else if(!mViewModel.isNeedLogin()){
                   // For a logged-in user, each call sends a fresh ping. Only a true entry opens
                   // the main activity; a false entry shows its code in a toast and leaves the
                   // user on the splash.
                   mViewModel.getPingObserve().observe(SplashActivity.this,(integerBooleanEntry) -> {
                       int errorCode = integerBooleanEntry.getValue();
                       if(integerBooleanEntry.getKey()){
                           aClass = FactoryTypeProject.getMainActivity();
                           showScreen(aClass);
                       }
                       else{
                           Toast.makeText(getApplicationContext(),"Network issues code "+errorCode,Toast.LENGTH_SHORT).show();
                       }
                   });

                }
                else{
                    // No stored user id, so the login screen opens instead of pinging.
                    aClass = LoginActivity.class;
                    showScreen(aClass);
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                // A failed validity check only shows a toast; there is no retry, and the splash
                // stays on screen.
                Toast.makeText(getApplicationContext(),"Error: "+errorMessage,Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void requestPermissions() {
        // From Android 12 the Bluetooth scan and connect permissions are requested together with
        // location. Earlier versions request only fine and coarse location under the same request
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            }, PERMISSION_REQUEST_APP);
        }
        else {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,

            }, PERMISSION_REQUEST_APP);
        }
    }

    private boolean checkLocationPermission() {
        // Below Android 6 permissions are granted at install time, so this returns false and no
        // request is made.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    private void loadViews(){
        mTxtVersionApp = findViewById(R.id.txtVersionApp);
    }


    private void initViewModel() {
         mViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
    }

}
