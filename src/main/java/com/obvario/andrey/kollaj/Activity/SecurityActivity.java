/*
 * Lets the user set or change the app password, and checks the old one when a password is already
 * stored. onCreate loads the encrypted password and the email from "userPrefs". It hides the
 * old-password field and the forgot button when no password is stored, and otherwise decrypts the
 * password with the email as the key. Two identical text watchers keep NEXT enabled only while the
 * new and repeated passwords match. onSecurityButtonClick starts RecoveryMailActivity in
 * "password_change" mode with the new password, or in "password_recovery" mode from the forgot
 * button, and RecoveryMailActivity then saves or mails the credentials.
 */
package com.obvario.andrey.kollaj.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Utils.AESEnDecryption;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

/* Activity for setting password */
public class SecurityActivity extends Activity {

    SharedPreferences sPref;
    String email;
    /**
     * Stored encrypted and Base64-encoded; an empty string means no password has been set, which
     * is also what SplashActivity tests when it chooses between the main and login screens.
     */
    String previousPassword;
    /**
     * Holds the plain old password for comparison and stays empty when nothing is stored.
     */
    String decPreviousPassword = "";

    TextInputEditText etPreviousPassword;
    TextInputLayout textPreviousPassword;
    TextInputEditText etNewPassword;
    TextInputLayout textNewPassword;
    TextInputEditText etRepeatPassword;
    TextInputLayout textRepeatPassword;
    TextView btnForgotPassword;
    TextView btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security);

        sPref = getSharedPreferences("userPrefs", MODE_PRIVATE);

        previousPassword = sPref.getString("password", "");
        email = sPref.getString("email", "");

        etPreviousPassword = findViewById(R.id.editTextPreviousPassword);
        textPreviousPassword = findViewById(R.id.textPreviousPassword);
        etNewPassword = findViewById(R.id.editTextPassword);
        textNewPassword = findViewById(R.id.textPassword);
        etRepeatPassword = findViewById(R.id.editTextRepeatPassword);
        textRepeatPassword = findViewById(R.id.textRepeatPassword);
        btnForgotPassword = findViewById(R.id.buttonForgotPassword);
        btnNext = findViewById(R.id.buttonNext);
        // Both password fields start empty and therefore equal, so NEXT starts styled as active
        // before any watcher runs.
        btnNext.setBackgroundResource(R.drawable.button_active);

        // If no existed password
        if (previousPassword.equals("")) {
            textPreviousPassword.setVisibility(View.GONE);
            btnForgotPassword.setVisibility(View.GONE);
        } else  { // If old password has been set, decrypt it
            try {
                // The email is the key, matching how RecoveryMailActivity encrypted the pair.
                decPreviousPassword = AESEnDecryption.decryptStrAndFromBase64(email,previousPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textPreviousPassword.setVisibility(View.VISIBLE);
            btnForgotPassword.setVisibility(View.VISIBLE);
        }

        // Add listeners for IMEs
        etNewPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // When we change password, if repeat password not equal new password, disable NEXT button
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the full texts of both fields rather than the changed range, so an edit
                // anywhere re-evaluates the same rule.
                if (Objects.requireNonNull(etNewPassword.getText()).toString().equals(Objects.requireNonNull(etRepeatPassword.getText()).toString())) {
                    btnNext.setBackgroundResource(R.drawable.button_active);
                    btnNext.setClickable(true);
                    textRepeatPassword.setHint(getResources().getString(R.string.str_repeat_password));
                }
                else {
                    btnNext.setBackgroundResource(R.drawable.button_inactive);
                    btnNext.setClickable(false);
                    textRepeatPassword.setHint(getResources().getString(R.string.str_doesnt_match));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Needed as well as the first watcher because typing in the repeat field must also unlock
        // NEXT: with "abc" as the new password and "ab" repeated, the fields become equal only
        // when the repeat field changes.
        etRepeatPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // When we change password, if repeat password not equal new password, disable NEXT button
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Objects.requireNonNull(etNewPassword.getText()).toString().equals(Objects.requireNonNull(etRepeatPassword.getText()).toString())) {
                    btnNext.setBackgroundResource(R.drawable.button_active);
                    btnNext.setClickable(true);
                    textRepeatPassword.setHint(getResources().getString(R.string.str_repeat_password));
                }
                else {
                    btnNext.setBackgroundResource(R.drawable.button_inactive);
                    btnNext.setClickable(false);
                    textRepeatPassword.setHint(getResources().getString(R.string.str_doesnt_match));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public void onSecurityButtonClick(View v) {
        Intent mailConfirmIntent;

        switch (v.getId()) {
            case R.id.buttonNext: {
                String prevEnteredPassword = Objects.requireNonNull(etPreviousPassword.getText()).toString();
                // A stored password that cannot be decrypted leaves decPreviousPassword "", which
                // no entry matches.
                if (previousPassword.equals("") || (!decPreviousPassword.equals("") && prevEnteredPassword.equals(decPreviousPassword))) {
                    // If all correct send confirm email and for test, and remember this password
                    mailConfirmIntent = new Intent(this, RecoveryMailActivity.class);
                    // The new password goes out as an extra; RecoveryMailActivity encrypts and
                    // stores it only after its VERIFY click, and an empty value there clears the
                    // stored credentials instead.
                    mailConfirmIntent.putExtra("password", Objects.requireNonNull(etNewPassword.getText()).toString());
                    mailConfirmIntent.putExtra("password_change", "password_change");
                    startActivity(mailConfirmIntent);
                    // Finishing removes this screen, so going back from the mail screen does not
                    // return to this form.
                    finish();
                } else {
                    // On a wrong old password only the hint changes; nothing is saved or sent.
                    textPreviousPassword.setHint(getResources().getString(R.string.str_doesnt_match));
                }
                break;
            }
            case R.id.buttonForgotPassword:{
                // Send confirm email and for test, but without remembering this password
                mailConfirmIntent = new Intent(this, RecoveryMailActivity.class);
                // No "password" extra is sent, because recovery mode mails the stored password
                // instead of setting a new one.
                mailConfirmIntent.putExtra("password_change", "password_recovery");
                startActivity(mailConfirmIntent);
                finish();
                break;
            }
            case R.id.buttonCancel:{
                finish();
                break;
            }
        }
    }
}
