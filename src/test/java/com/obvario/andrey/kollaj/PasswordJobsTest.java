/*
 * Drives the password screens under Robolectric while a local GreenMail SMTP server receives the
 * mail the app sends. The server is started before and stopped after each test. Helpers open each
 * next screen from the intent the previous one recorded, so a test follows the same path as a
 * user: settings, then SecurityActivity, then RecoveryMailActivity, which mails the address and
 * stores or removes the password. Some tests skip setup and write an encrypted password straight
 * into the user preferences, then check login, recovery and the handling of values that cannot be
 * decrypted.
 */
package com.obvario.andrey.kollaj;

import static com.obvario.andrey.kollaj.TestSupport.idle;
import static com.obvario.andrey.kollaj.TestSupport.prefs;
import static com.obvario.andrey.kollaj.TestSupport.startMain;
import static com.obvario.andrey.kollaj.TestSupport.started;
import static com.obvario.andrey.kollaj.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.obvario.andrey.kollaj.Activity.LoginActivity;
import com.obvario.andrey.kollaj.Activity.MainActivity;
import com.obvario.andrey.kollaj.Activity.RecoveryMailActivity;
import com.obvario.andrey.kollaj.Activity.SecurityActivity;
import com.obvario.andrey.kollaj.Activity.SplashActivity;
import com.obvario.andrey.kollaj.Utils.AESEnDecryption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jakarta.mail.internet.MimeMessage;

/** Setting, changing or removing the password, logging in, and recovering it by e-mail (GreenMail). */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * Serves as both the recovery address and the AESEnDecryption key, so any password stored
     * under it must be decrypted with this same value.
     */
    private static final String EMAIL = "me@example.com";
    /**
     * A new server is started for each test, so its received-message count starts at zero, which
     * verify relies on when it expects exactly one message.
     */
    private GreenMail mail;

    @Before
    public void startMailServer() {
        // A dynamic port lets the system pick a free one, and disabled authentication lets a
        // client send without the test creating any users.
        mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        // The port is only known after start, so these properties are set afterwards; the
        // failed-send test expects "localhost" in its error toast, matching this host.
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
    }

    @After
    public void stopMailServer() {
        mail.stop();
    }

    /**
     * Writes the state of an already confirmed password: the address in plain text, and the
     * password AES-encrypted with EMAIL as key and Base64-encoded. commit rather than apply, so
     * the values are written before the next screen reads them.
     */
    private static void storePassword(String password) throws Exception {
        prefs(MainActivity.USER_PREFS).edit().putString(MainActivity.EMAIL, EMAIL)
                .putString(MainActivity.PASSWORD, AESEnDecryption.encryptStrAndToBase64(EMAIL, password)).commit();
    }

    /**
     * started checks that the recorded intent targets the class and then consumes it, so each
     * started screen can be opened once, with the extras the app put on it; idle then runs work
     * that setup posted to the main looper.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, started(from, screen)).setup().get();
        idle();
        return activity;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * idle between the tab change and the click lets the settings fragment's views exist before
     * the security button is looked up.
     */
    private static SecurityActivity securityFromSettings() {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_settings);
        idle();
        main.findViewById(R.id.button_security).performClick();
        return open(main, SecurityActivity.class);
    }

    /** Verify, then wait for the mail and return it. */
    private MimeMessage verify(RecoveryMailActivity recovery) {
        // Verify is clickable only after an address has been accepted.
        assertTrue(recovery.findViewById(R.id.buttonVerify).isClickable());
        recovery.findViewById(R.id.buttonVerify).performClick();
        // Waits up to 10 seconds for one message because the send does not finish on the calling
        // thread; idle afterwards lets the result posted back to the main looper run.
        assertTrue(mail.waitForIncomingEmail(10000, 1));
        idle();
        MimeMessage[] messages = mail.getReceivedMessages();
        // Exactly one, so a duplicate send also fails the test.
        assertEquals(1, messages.length);
        return messages[0];
    }

    /** The first address is refused; EMAIL is taken, and Verify mails it with the given subject. */
    private MimeMessage verifyAfterRefusing(RecoveryMailActivity recovery, String refused, int subject)
            throws Exception {
        // The refused address must leave Verify unclickable before EMAIL is typed in.
        type(recovery, R.id.editTextRecoveryEmail, refused);
        assertFalse(recovery.findViewById(R.id.buttonVerify).isClickable());
        type(recovery, R.id.editTextRecoveryEmail, EMAIL);
        MimeMessage message = verify(recovery);
        // The subject is a string resource, resolved through the recovery screen so it uses that
        // screen's locale.
        assertEquals(recovery.getString(subject), message.getSubject());
        assertEquals(EMAIL, message.getAllRecipients()[0].toString());
        return message;
    }

    @Test
    public void newPasswordIsConfirmedByMailAndSavedEncrypted() throws Exception {
        SecurityActivity security = securityFromSettings();
        type(security, R.id.editTextPassword, "abc");
        type(security, R.id.editTextRepeatPassword, "abd");
        assertFalse(security.findViewById(R.id.buttonNext).isClickable());
        assertEquals(security.getString(R.string.str_doesnt_match),
                ((TextInputLayout) security.findViewById(R.id.textRepeatPassword)).getHint().toString());
        type(security, R.id.editTextRepeatPassword, "abc");
        assertTrue(security.findViewById(R.id.buttonNext).isClickable());
        security.findViewById(R.id.buttonNext).performClick();

        RecoveryMailActivity recovery = open(security, RecoveryMailActivity.class);
        // In the new-password flow an address without a domain suffix such as "me@example" is
        // refused.
        verifyAfterRefusing(recovery, "me@example", R.string.str_email_test_subject);
        // By the time the mail has arrived, the address and the encrypted password are already
        // saved, before the confirmation dialog is pressed.
        String stored = prefs(MainActivity.USER_PREFS).getString(MainActivity.PASSWORD, "");
        assertEquals(EMAIL, prefs(MainActivity.USER_PREFS).getString(MainActivity.EMAIL, ""));
        assertEquals("abc", AESEnDecryption.decryptStrAndFromBase64(EMAIL, stored));

        // The confirmation dialog is found under the "custom" tag; pressing its button removes it
        // and finishes the recovery screen.
        DialogFragment confirm = (DialogFragment) recovery.getSupportFragmentManager().findFragmentByTag("custom");
        confirm.getView().findViewById(R.id.buttonConfirmEmail).performClick();
        idle();
        assertFalse(confirm.isAdded());
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void changeNeedsThePreviousPasswordAndAnEmptyOneRemovesIt() throws Exception {
        storePassword("abc");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        type(security, R.id.editTextPreviousPassword, "abd");
        security.findViewById(R.id.buttonNext).performClick();
        assertNull(shadowOf(security).getNextStartedActivity());
        assertEquals(security.getString(R.string.str_doesnt_match),
                ((TextInputLayout) security.findViewById(R.id.textPreviousPassword)).getHint().toString());

        type(security, R.id.editTextPreviousPassword, "abc");
        security.findViewById(R.id.buttonNext).performClick();
        RecoveryMailActivity recovery = open(security, RecoveryMailActivity.class);
        // No new password was typed, so it is empty; here any address is accepted, and after the
        // mail both the password and the address keys are gone.
        type(recovery, R.id.editTextRecoveryEmail, "other@example.com");
        verify(recovery);
        assertFalse(prefs(MainActivity.USER_PREFS).contains(MainActivity.PASSWORD));
        assertFalse(prefs(MainActivity.USER_PREFS).contains(MainActivity.EMAIL));
    }

    @Test
    public void storedPasswordLogsInAndAWrongOneDoesNot() throws Exception {
        storePassword("abc");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = open(splash, LoginActivity.class);
        type(login, R.id.password, "abd");
        login.findViewById(R.id.loginButton).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        type(login, R.id.password, "abc");
        login.findViewById(R.id.loginButton).performClick();
        started(login, MainActivity.class);
    }

    @Test
    public void aStoredPasswordThatCannotBeDecryptedIsNeverSkipped() {
        prefs(MainActivity.USER_PREFS).edit().putString(MainActivity.EMAIL, EMAIL)
                .putString(MainActivity.PASSWORD, "corrupted").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.loginButton).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findViewById(R.id.buttonNext).performClick();
        assertNull(shadowOf(security).getNextStartedActivity());
    }

    @Test
    public void aMailThatCannotBeSentIsReportedAndTheConfirmationOutlivesARotation() throws Exception {
        // Stopping the server first makes the send fail, so the app's error toast is shown instead
        // of a received mail.
        mail.stop();
        // Supplies the extras by hand that the security screen would otherwise pass on: a new
        // password "abc" and the change mode.
        Intent intent = new Intent().putExtra(MainActivity.PASSWORD, "abc")
                .putExtra(MainActivity.PASSWORD_CHANGE, MainActivity.PASSWORD_CHANGE);
        ActivityController<RecoveryMailActivity> controller =
                Robolectric.buildActivity(RecoveryMailActivity.class, intent).setup();
        type(controller.get(), R.id.editTextRecoveryEmail, EMAIL);
        controller.get().findViewById(R.id.buttonVerify).performClick();
        // waitFor keeps moving the main looper clock until the toast posted from the failed
        // background send is shown.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("localhost"));

        // recreate rebuilds the activity as a rotation does; the dialog is found again by its tag,
        // so it survives with its state, and its button still finishes the new instance.
        controller.recreate();
        idle();
        RecoveryMailActivity recovery = controller.get();
        DialogFragment confirm = (DialogFragment) recovery.getSupportFragmentManager().findFragmentByTag("custom");
        confirm.getView().findViewById(R.id.buttonConfirmEmail).performClick();
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void forgottenPasswordIsMailedToTheStoredAddressOnly() throws Exception {
        storePassword("abc");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findViewById(R.id.buttonForgotPassword).performClick();
        assertEquals(MainActivity.PASSWORD_RECOVERY,
                started(security, RecoveryMailActivity.class).getStringExtra(MainActivity.PASSWORD_CHANGE));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        RecoveryMailActivity recovery = open(login, RecoveryMailActivity.class);
        MimeMessage message = verifyAfterRefusing(recovery, "other@example.com", R.string.str_email_password_subject);
        assertTrue(GreenMailUtil.getBody(message).contains("abc"));
    }
}
