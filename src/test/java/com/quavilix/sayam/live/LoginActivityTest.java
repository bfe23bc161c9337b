/*
 * Tests for LoginActivity that cover the sign-in checks and navigation, and the start-up location
 * flow that fills LocationUpdater's static state. That flow is a dialog, then a fine-location
 * permission request, then provider checks, then one-update listeners on each enabled provider.
 * ShadowLocationManager is used to switch providers on or off, feed positions and inspect the
 * registered listeners.
 */
package com.quavilix.sayam.live;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void rightCredentialsOpenMainActivity() {
        // The account is created in the auth backend first, so the login helper's submission can
        // succeed. Success opens MainActivity and finishes the login screen.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        LoginActivity activity = login("ann@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheCredentialsToast() {
        // A wrong password starts nothing and shows the credentials toast, matched word for word.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        LoginActivity activity = login("ann@example.com", "secret2");
        assertNull(next(activity));
        assertEquals("Please check your e-mail and password OR Sign Up if you have not registered yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyMalformedOrShortFieldsAreRefusedWithTheirError() {
        // Each row gives an email, a password, the field expected to carry the error, and the
        // error text. The last password is 6 characters long with its spaces but 3 without, and
        // the expected error shows it counts as too short.
        Object[][] cases = {
                {"", "secret1", R.id.email_login, "Please enter E-mail"},
                {"ann@example.com", "", R.id.password_login, "Please enter password"},
                {"ann.example.com", "secret1", R.id.email_login, "Please enter valid E-mail address"},
                {"ann@example.com", " abc  ", R.id.password_login, "Please enter password longer than 5 character "},
        };
        for (Object[] c : cases) {
            LoginActivity activity = login((String) c[0], (String) c[1]);
            EditText refused = activity.findViewById((Integer) c[2]);
            assertEquals(c[3], refused.getError().toString());
            // Every refused case starts no activity and leaves no signed-in user.
            assertNull(next(activity));
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
    }

    @Test
    public void theSignUpLinkOpensPhoneSignIn() {
        LoginActivity activity = start(LoginActivity.class, null);
        activity.findViewById(R.id.signup_login).performClick();
        assertEquals(PhoneSignIn.class.getName(), next(activity).getComponent().getClassName());
    }

    /**
     * Switches the GPS and network providers on or off and returns the shadow, so a test can then
     * simulate positions and count listeners per provider.
     */
    private static ShadowLocationManager providers(boolean gps, boolean network) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return lm;
    }

    /**
     * Presses the positive button of the most recent support AlertDialog, then idles so the work
     * the click posts can run.
     */
    private static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void grantedLocationFromEachProviderLandsInLocationUpdater() {
        ShadowLocationManager lm = providers(true, true);
        LoginActivity activity = start(LoginActivity.class, null);
        // With both providers on, a dialog appears as soon as the screen starts. Pressing OK
        // requests fine location and nothing else.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clickOk();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is granted in the shadow before the result callback runs, so the code
        // that registers listeners finds it held.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // One position is fed per provider, and LocationUpdater keeps them apart: GPS at 22.57 and
        // network at 22.58.
        lm.simulateLocation(location(LocationManager.GPS_PROVIDER, 22.57, 88.36));
        lm.simulateLocation(location(LocationManager.NETWORK_PROVIDER, 22.58, 88.37));
        idle();

        assertTrue(LocationUpdater.ifBothEnabled());
        assertEquals(22.57, LocationUpdater.getGpsloc().getLatitude(), 1e-9);
        assertEquals(22.58, LocationUpdater.getNetLoc().getLatitude(), 1e-9);
        assertFalse(LocationUpdater.shouldShowAll());
        // One update each: the listeners removed themselves.
        assertTrue(lm.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void denialOrNoProviderRaisesShowAll() {
        providers(true, true);
        LoginActivity denied = start(LoginActivity.class, null);
        // A denied result raises the show-all flag without any dialog step.
        denied.onRequestPermissionsResult(30, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(LocationUpdater.shouldShowAll());

        // The flag is static and still set from the denial, so it is cleared here before the
        // no-provider case is checked.
        LocationUpdater.showAll(false);
        providers(false, false);
        // getLoc is called directly with both providers off. It raises show-all again and leaves
        // all three enabled flags false.
        start(LoginActivity.class, null).getLoc();
        assertTrue(LocationUpdater.shouldShowAll());
        assertFalse(LocationUpdater.ifBothEnabled() || LocationUpdater.ifGpsEnabled() || LocationUpdater.ifNetEnabled());
    }

    @Test
    public void aRecreatedLoginScreenKeepsOneLocationListenerEachAndADestroyedOneClosesItsProgressDialog() {
        ShadowLocationManager lm = providers(true, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is already granted at start. After recreate there is still exactly one
        // listener per provider, so the old instance's listeners were removed.
        ActivityController<LoginActivity> screen = started(LoginActivity.class, null);
        screen.recreate();
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        ((EditText) screen.get().findViewById(R.id.email_login)).setText("ann@example.com");
        ((EditText) screen.get().findViewById(R.id.password_login)).setText("secret1");
        screen.get().findViewById(R.id.button_login).performClick();
        leaveWhileItsDialogShows(screen);
    }

    @Test
    public void gpsOffAsksForTheLocationSettingsThenRequestsTheEnabledProvider() {
        // With GPS off and network on, pressing OK opens the location source settings for a result
        // rather than asking for permission.
        ShadowLocationManager lm = providers(false, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity activity = start(LoginActivity.class, null);
        clickOk();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // A result code of 0, Activity.RESULT_CANCELED, makes the activity check the providers
        // again. Only the network one is on, so only it gets a listener.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        assertTrue(LocationUpdater.ifNetEnabled());
        assertFalse(LocationUpdater.ifBothEnabled());
        assertTrue(lm.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, lm.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }
}
