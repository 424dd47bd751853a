/*
 * Robolectric tests of where GaltaFen.launch takes the advertiser id from, and of what it does
 * when ad tracking is limited. Each test starts the shared stub server and a host activity whose
 * Android ID is android-id-1. registerService binds a Binder that answers the way the
 * advertising-id service does, so launch reads that service's id and opt-out flag instead of the
 * Android ID. tearDown clears the error listener, which is set through a static method and would
 * otherwise carry over into later tests.
 */
package com.galtafen;

import static com.galtafen.GaltaFenServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Parcel;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertiserIdTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        start();
        host = host();
    }

    @After
    public void tearDown() {
        GaltaFen.setErrorListener(null);
    }

    /** Registers an advertising-id service that answers with this id and opt-out flag. */
    private void registerService(final String id, final boolean optOut) {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.google.android.gms";
        info.serviceInfo.name = "AdIdService";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(intent, info);
        // Binding to this component name returns the Binder below instead of a real service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Rejects any call that is not made through this interface name.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        // Transaction code 1 asks for the id; every other code gets the opt-out
                        // flag as 1 or 0.
                        if (code == 1) reply.writeString(id);
                        else reply.writeInt(optOut ? 1 : 0);
                        return true;
                    }
                });
    }

    private String openedWithId() {
        GaltaFen.launch(host, "app1", "client1");
        // Launch works in the background, so the test polls until an activity has been started.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so the next openedWithId call waits for
        // a new one.
        return shadowOf(host).getNextStartedActivity().getStringExtra("ADVERTISER_ID_EXTRA");
    }

    @Test
    public void theIdComesFromTheAdvertisingIdServiceElseFromTheAndroidId() {
        // With no service registered, the Android ID set by host() is used.
        assertEquals("android-id-1", openedWithId());
        registerService("ad-id-7", false);
        assertEquals("ad-id-7", openedWithId());
    }

    @Test
    public void optOutGoesToTheListenerOrElseToTheOptOutDialog() {
        registerService("ad-id-7", true);
        Events events = new Events();
        GaltaFen.setErrorListener(events);
        GaltaFen.launch(host, "app1", "client1");
        // With a listener set, the opt-out arrives as exactly one error code.
        await(() -> !events.got.isEmpty());
        assertEquals(Arrays.asList("API_ERROR_USER_OPT_OUT"), events.got);

        GaltaFen.setErrorListener(null);
        GaltaFen.launch(host, "app1", "client1");
        // the launch's progress dialog is an AlertDialog too
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This device limits ad tracking, so offers can't be credited.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Neither launch may start the wall while ad tracking is limited.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
