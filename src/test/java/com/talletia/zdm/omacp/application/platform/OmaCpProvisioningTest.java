package com.talletia.zdm.omacp.application.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.talletia.zdm.R;
import com.talletia.zdm.application.config.ZdmConfiguration;

import java.io.ByteArrayOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OmaCpProvisioningTest {
    private static final String IMSI = "460001234567890";
    /** The IMSI in BCD with the parity digit 9 in front: the NETWPIN key. */
    private static final byte[] NETWPIN_KEY = { 0x49, 0x06, 0x00, 0x21, 0x43, 0x65, (byte) 0x87, 0x09 };
    private static final String SERVER = "http://127.0.0.1:8080/dm";

    /** wap-provisioningdoc with APPLICATION w7 and its APPADDR/ADDR, in WBXML (PROV 1.0 tokens). */
    private static byte[] document() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] { 0x03, 0x0B, 0x6A, 0x00, (byte) 0xC5, 0x46, 0x01, (byte) 0xC6, 0x00, 0x01, 0x55, 0x01 });
        out.write(new byte[] { (byte) 0x87, 0x36, 0x06, 0x03 });
        out.write("w7".getBytes("UTF-8"));
        out.write(new byte[] { 0x00, 0x01, (byte) 0xC6, 0x56, 0x01, (byte) 0x87, 0x34, 0x06, 0x03 });
        out.write(SERVER.getBytes("UTF-8"));
        out.write(new byte[] { 0x00, 0x01, 0x01, 0x01, 0x01 });
        return out.toByteArray();
    }

    private static String hmac(byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(NETWPIN_KEY, "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    /** Pushes the document with SEC=NETWPIN and the given MAC, opens the notice and confirms. */
    private AlertDialog receiveAndConfirm(byte[] data, String mac) throws Exception {
        return receiveAndConfirm(data, mac, 0x80);
    }

    /** As above with the given SEC value (0x80 NETWPIN .. 0x83 USERPINMAC). */
    private AlertDialog receiveAndConfirm(byte[] data, String mac, int sec) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[] { 0x1F, (byte) (mac.length() + 5), (byte) 0xB6, (byte) 0x91, (byte) sec, (byte) 0x92 });
        header.write(mac.getBytes("US-ASCII"));
        header.write(0);
        // Robolectric leaves the manifest filter's mime type out, so the push is handed over directly.
        new OmaCpPushReceiver().onReceive(app, new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.wap.connectivity-wbxml").putExtra("transactionId", 1)
                .putExtra("pduType", 6).putExtra("header", header.toByteArray()).putExtra("data", data));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Intent open = shadowOf(shadowOf(nm).getNotification(4321).contentIntent).getSavedIntent();
        Robolectric.buildActivity(OmaCpActitvity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signedDocumentSetsTheDmServer() throws Exception {
        byte[] data = document();
        AlertDialog result = receiveAndConfirm(data, hmac(data));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.omacp_error__message_success), shadowOf(result).getMessage());
        assertEquals(SERVER, ZdmConfiguration.getInstance(app).loadStringKey("server_addr", null));
    }

    @Test
    public void wrongMacIsRefusedAndNothingIsSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZdmConfiguration.getInstance(app).saveStringKey("server_addr", "http://127.0.0.1:1/old");
        AlertDialog result = receiveAndConfirm(document(), hmac("other".getBytes("UTF-8")));
        assertEquals(app.getString(R.string.omacp_error_message_signature), shadowOf(result).getMessage());
        assertEquals("http://127.0.0.1:1/old", ZdmConfiguration.getInstance(app).loadStringKey("server_addr", null));
    }

    @Test
    public void userNetwPinDocumentEndsInAnErrorAfterConfirm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZdmConfiguration.getInstance(app).saveStringKey("server_addr", "http://127.0.0.1:1/old");
        byte[] data = document();
        // SEC=USERNETWPIN is not handled: the user is told so instead of being left at the confirm.
        AlertDialog result = receiveAndConfirm(data, hmac(data), 0x82);
        assertEquals(app.getString(R.string.omacp_error_message_unkown), shadowOf(result).getMessage());
        assertEquals("http://127.0.0.1:1/old", ZdmConfiguration.getInstance(app).loadStringKey("server_addr", null));
    }
}
