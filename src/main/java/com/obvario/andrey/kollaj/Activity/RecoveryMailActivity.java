/*
 * Confirms an email address by sending a test message and, depending on the mode passed in the
 * intent, either saves a new email and password or mails the stored password back to the stored
 * address. onCreate reads the stored email from the "userPrefs" preferences and the "password" and
 * "password_change" extras. A text watcher then keeps the VERIFY button enabled only for
 * acceptable input. onVerifyButtonClick acts on the mode: "password_change" writes or clears the
 * credentials and sends a plain test message, while "password_recovery" decrypts the stored
 * password and sends it. sendTestEmail picks the message text and hands the sending to
 * SendMailTask.
 */
package com.obvario.andrey.kollaj.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvario.andrey.kollaj.Dialogs.ConfirmEmailDialog;
import com.obvario.andrey.kollaj.R;
import com.obvario.andrey.kollaj.Utils.AESEnDecryption;
import com.obvario.andrey.kollaj.Utils.EmailValidator;
import com.obvario.andrey.kollaj.Utils.SendMailTask;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/* Activity of sending/checking test email */
public class RecoveryMailActivity extends AppCompatActivity {

    ConfirmEmailDialog dialogConfirmEmail;
    SharedPreferences sPref;

    /**
     * Updated by the watcher on each change to the field, so onVerifyButtonClick sees the current
     * field text.
     */
    String newEmail = "";
    String oldEmail = "";
    String newPass = "";
    /**
     * Holds the "password_change" or "password_recovery" value sent by SecurityActivity; any other
     * value keeps the button disabled and makes a VERIFY click do nothing.
     */
    String recoveryMode = "";

    TextInputEditText etEmail;
    TextView btnVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mail_recovery);

        sPref = getSharedPreferences("userPrefs", MODE_PRIVATE);

        oldEmail = sPref.getString("email", "");

        Intent intentFromActivity = getIntent();
        newPass = intentFromActivity.getStringExtra("password");
        recoveryMode = intentFromActivity.getStringExtra("password_change");

        etEmail = findViewById(R.id.editTextRecoveryEmail);
        btnVerify = findViewById(R.id.buttonVerify);
        // Starts disabled because the field is empty and no watcher event has run yet.
        btnVerify.setClickable(false);

        dialogConfirmEmail = new ConfirmEmailDialog(this);

        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newEmail = Objects.requireNonNull(etEmail.getText()).toString();

                // Recovery accepts only the exact stored address, so the stored password goes only
                // to that address; change mode accepts any address that EmailValidator approves.
                if (recoveryMode.equals("password_recovery") && oldEmail.equals(newEmail)) {
                    btnVerify.setBackgroundResource(R.drawable.button_active);
                    btnVerify.setClickable(true);
                } else if (recoveryMode.equals("password_change") && EmailValidator.isEmailValid(newEmail)){
                    btnVerify.setBackgroundResource(R.drawable.button_active);
                    btnVerify.setClickable(true);
                } else {
                    btnVerify.setBackgroundResource(R.drawable.button_inactive);
                    btnVerify.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    // When VERIFY button clicked we send test email to user's email
    public void onVerifyButtonClick(View v) throws Exception {
        switch (v.getId()) {
            case R.id.buttonVerify: {
                if (recoveryMode.equals("password_change")) {
                    String encNewPass = "";
                    SharedPreferences.Editor ed = sPref.edit();
                    // The password is encrypted with the new email as the key, so the two entries
                    // are saved together, and SecurityActivity decrypts with the stored email. An
                    // empty new password removes both entries instead, which leaves no stored
                    // password.
                    if (!newPass.equals("")) {
                        try {
                            encNewPass = AESEnDecryption.encryptStrAndToBase64(newEmail, newPass);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ed.putString("email", newEmail);
                        ed.putString("password", encNewPass);
                    } else {
                        ed.remove("email");
                        ed.remove("password");
                    }
                    ed.apply();
                    // An empty lostPass makes sendTestEmail choose the plain test subject and
                    // message.
                    sendTestEmail(newEmail, "");
                    dialogConfirmEmail.show(getSupportFragmentManager(), "custom");
                } else if (recoveryMode.equals("password_recovery") && oldEmail.equals(newEmail)) {
                    dialogConfirmEmail.show(getSupportFragmentManager(), "custom");

                    // The stored password was encrypted with the stored email as the key, so
                    // oldEmail is the key used to decrypt it.
                    String encOldPass = sPref.getString("password", "");
                    String decOldPass = AESEnDecryption.decryptStrAndFromBase64(oldEmail, encOldPass);
                    sendTestEmail(oldEmail, decOldPass);
                }
                break;
            }
            case R.id.buttonCancelVerify: {
                finish();
                break;
            }
        }
    }

    void sendTestEmail (String email, String lostPass) {
        List<String> emailsTo = Arrays.asList(email.split("\\s*,\\s*"));

        String str = "qcDlgUMhgQhcas61bGJQ5FyMfMo0GORDU6UZFsDPcIg";
        String emailFrom = "noreply@mailer.example";
        String decPass = "";
        String subject;
        String message;

        try {
            // The value decrypted with the sender address as the key is passed to SendMailTask
            // right after emailFrom; if decryption throws, it stays empty and the task still runs.
            decPass = AESEnDecryption.decryptStrAndFromBase64(emailFrom, str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lostPass.equals("")) {
            // Generate email properties
            subject = getString(R.string.str_email_test_subject);
            message = getString(R.string.str_email_test_message);
        } else {
            subject = getString(R.string.str_email_password_subject);
            // The recovered password is placed between two string resources to form the message
            // body.
            message = getString(R.string.str_email_password_message_1) + lostPass + getString(R.string.str_email_password_message_2);
        }

        // send email from our sender account through SendMailTask
        // device have to be connected to internet
        new SendMailTask(this).execute(emailFrom, decPass, emailsTo, subject, message);
    }
}
