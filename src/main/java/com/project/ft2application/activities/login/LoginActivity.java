package com.project.ft2application.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.project.ft2application.R;
import com.project.ft2application.activities.BaseActivity;
import com.project.ft2application.activities.splash.SplashActivity;
import com.project.ft2application.storage.SharedPrefsHelper;
import com.project.ft2application.utilities.Utils;
import com.velmerex.water_io_sdk.network.interfaces.OnResult;
import com.velmerex.water_io_sdk.network.networks.WIONetwork;

/**
 * Opened by the splash screen when nobody is logged in. The e-mail also picks the app type: its
 * part before '@' names the product line, e.g. "prod-gatorade@..." or "waterio-2020@...".
 */
public class LoginActivity extends BaseActivity {

    private EditText mEdtEmail;
    private EditText mEdtPassword;
    private Button mBtnLogin;
    private TextView mTxtLoginError;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadViews();

        mBtnLogin.setOnClickListener(view -> login());
    }

    private void login() {
        Utils.hideKeyboardFrom(this, mBtnLogin);
        final String email = mEdtEmail.getText().toString().trim();
        String password = mEdtPassword.getText().toString();

        // Refused here, so no request is sent with an empty field.
        if (email.isEmpty() || password.isEmpty()) {
            showError("Enter e-mail and password");
            return;
        }

        mTxtLoginError.setVisibility(View.GONE);
        // Disabled until the answer arrives, so one tap sends one request.
        mBtnLogin.setEnabled(false);
        new WIONetwork.Api().appLoginWithBuildNumber(email, password, 75, new OnResult<JsonObject>() {
            @Override
            public void onSuccess(JsonObject result, String message, int code) {
                // FactoryTypeProject reads the app type from the part before '@'.
                SharedPrefsHelper.getInstance().setAppTypeConfig(email);
                // The splash loads the factory config of the stored user, then opens the main
                // screen of the app type.
                startActivity(new Intent(LoginActivity.this, SplashActivity.class));
                finish();
            }

            @Override
            public void onError(String errorMessage, int errorCode) {
                mBtnLogin.setEnabled(true);
                showError(errorMessage);
            }
        });
    }

    private void showError(String error) {
        mTxtLoginError.setText(error);
        mTxtLoginError.setVisibility(View.VISIBLE);
    }

    private void loadViews() {
        mEdtEmail = findViewById(R.id.edtEmail);
        mEdtPassword = findViewById(R.id.edtPassword);
        mBtnLogin = findViewById(R.id.btnLogin);
        mTxtLoginError = findViewById(R.id.txtLoginError);
    }
}
