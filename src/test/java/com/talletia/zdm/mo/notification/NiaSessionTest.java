package com.talletia.zdm.mo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talletia.zdm.auth.DefaultAuthenticator;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.mos.managed.devdetail.DevDetail2;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.tree.access.TreePerformer;

/**
 * The NIA package 0 of a WAP push, parsed and its digest checked against the tree's account.
 */
@RunWith(RobolectricTestRunner.class)
public class NiaSessionTest {

    private final List<Object> uiModesAsked = new ArrayList<Object>();

    private SessionContext ctx;

    /** Settings held in memory. */
    static class Settings extends PreferenceStore {
        final Map<String, String> values = new HashMap<String, String>();
        protected String getValue(String k) { return values.get(k); }
        protected void putInt(String k, int i) { values.put(k, String.valueOf(i)); }
        protected void putBoolean(String k, Boolean b) { values.put(k, String.valueOf(b)); }
        protected void putString(String k, String s) { values.put(k, s); }
        protected void putBytes(String k, byte[] b) { values.put(k, new String(b)); }
        protected String getRaw(String k) { return values.get(k); }
        protected void putRaw(String k, String s) { values.put(k, s); }
        protected boolean isReady() { return true; }
        protected byte[] getBytes(String k, byte[] d) { return values.containsKey(k) ? values.get(k).getBytes() : d; }
        protected int getIntValue(String k) { return Integer.parseInt(values.get(k)); }
        protected boolean containsKey(String k) { return values.containsKey(k); }
        protected void removeKey(String k) { values.remove(k); }
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "tree.xml");
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("tree/tree.xml");
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        Settings settings = new Settings();
        FumoEngine.getInstance().setConfig(settings);
        ctx = new SessionContext(TreePerformer.getInstance(), new DmAccount((FumoEngine) null), new DevInfo(),
                new DevDetail2(), new DefaultAuthenticator());
        ctx.setConfigAgent(settings);
        // the app's tree profile: the UI mode check is the first thing after an accepted digest
        ctx.setEngineListener((NiaTreeProfile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { NiaTreeProfile.class }, (proxy, method, args) -> {
                    if (method.getName().equals("isUiModeAllowed")) {
                        uiModesAsked.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * digest (16 bytes) | version 1.2 (10 bits), ui-mode (2), initiator (1), future use (27) |
     * session id (16) | server id length (8) | server id; digest =
     * md5(b64(md5(serverId:secret)) ":" nonce ":" b64(md5(trigger))).
     */
    private static byte[] package0(int uiMode, int sessionId, String serverId, String secret) throws Exception {
        ByteArrayOutputStream trigger = new ByteArrayOutputStream();
        int version = 12;
        trigger.write(version >> 2);
        trigger.write(((version & 3) << 6) | (uiMode << 4) | (1 << 3));
        trigger.write(new byte[3]);
        trigger.write(sessionId >> 8);
        trigger.write(sessionId & 0xff);
        trigger.write(serverId.length());
        trigger.write(serverId.getBytes("UTF-8"));
        byte[] digest = md5((b64(md5((serverId + ":" + secret).getBytes("UTF-8"))) + "::"
                + b64(md5(trigger.toByteArray()))).getBytes("UTF-8"));
        ByteArrayOutputStream pkg = new ByteArrayOutputStream();
        // the WSP header that a push may carry first
        pkg.write(new byte[] { 0x01, 0x06, 0x03, (byte) 0xc4, 0x00, 0x00 });
        pkg.write(digest);
        pkg.write(trigger.toByteArray());
        return pkg.toByteArray();
    }

    @Test
    public void packageZeroIsParsed() throws Exception {
        NiaSession nia = new NiaSession();
        nia.setSessionContext(ctx);
        nia.parseNotification(package0(2, 0x1234, "zxmdmp", "zxmdmp"));

        assertEquals(2, nia.getUiMode());
        assertEquals(1, nia.getInitiator());
        assertEquals("4660", nia.getSessionId());
        assertEquals("4660", ctx.getSessionId());
        assertEquals("zxmdmp", nia.getServerId());
    }

    @Test
    public void theDigestIsCheckedAgainstTheServerAccountAndABadOneRefused() throws Exception {
        ctx.setPayload(package0(1, 7, "zxmdmp", "wrong-secret"));
        NiaSession nia = new NiaSession();
        nia.setSessionContext(ctx);
        nia.execute();
        assertTrue(uiModesAsked.isEmpty());

        // the tree's account zxmdmp has the server secret zxmdmp and an empty nonce
        ctx.setPayload(package0(1, 7, "zxmdmp", "zxmdmp"));
        nia.execute();
        assertEquals(1, uiModesAsked.size());
        assertEquals(1, uiModesAsked.get(0));
    }
}
