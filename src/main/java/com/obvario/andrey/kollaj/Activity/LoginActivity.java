/*
 * Gates entry to MainActivity behind a stored password. initElements reads the email and the
 * encrypted password from the shared preferences and decrypts the password once. When no password
 * is stored it forwards straight to MainActivity. Otherwise loginUser compares the typed text with
 * the decrypted value, and the forgot-password link hands over to RecoveryMailActivity.
 */
package com.obvario.andrey.kollaj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Utils.AESEnDecryption;

public class LoginActivity extends Activity {
	
	String email;
	String oldPassword;
	String decOldPassword = "";
	SharedPreferences sPref;
	private EditText passwordTextArea;
	Intent mainActivityIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initElements();
	}

	private void initElements() {
		passwordTextArea = findViewById(R.id.password);
		sPref = getSharedPreferences(MainActivity.USER_PREFS,
				MODE_PRIVATE);
		email = sPref.getString(MainActivity.EMAIL,"");
		oldPassword = sPref.getString(MainActivity.PASSWORD,"");
		try {
			// If decryption throws, decOldPassword stays "", which no entry matches.
			decOldPassword = AESEnDecryption.decryptStrAndFromBase64(email, oldPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no stored password the user goes straight to MainActivity.
		if(oldPassword.equals("")){
			startMainActivity();
			finish();
		}
	}

	public void onLoginButtonClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
            loginUser(passwordTextArea.getText().toString());
            break;

		case R.id.forgotPassword:
			Intent intent = new Intent(LoginActivity.this, RecoveryMailActivity.class);
			// The extra keyed PASSWORD_CHANGE is set to PASSWORD_RECOVERY, and this screen is
			// closed so going back does not return to it.
			intent.putExtra(MainActivity.PASSWORD_CHANGE, MainActivity.PASSWORD_RECOVERY);
			startActivity(intent);
			finish();
            break;
        }
    }
	
	public void loginUser(String passwordUser){
		// Matches only on exact, case-sensitive equality with a non-empty decrypted password; a
		// mismatch does nothing and leaves the user on this screen.
		if(!decOldPassword.equals("") && decOldPassword.equals(passwordUser)){
			startMainActivity();
		}
	}

	private void startMainActivity() {
		mainActivityIntent = new Intent(this, MainActivity.class);
		startActivity(mainActivityIntent);
		finish();
	}

}
