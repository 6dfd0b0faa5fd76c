package com.talletia.zdm.sync.session2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.talletia.zdm.auth.DefaultAuthenticator;
import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.http.ConnectionManager;
import com.talletia.zdm.mos.managed.account.DmAccount;
import com.talletia.zdm.mos.managed.devdetail.DevDetail2;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.session.SessionEventHandler;
import com.talletia.zdm.stub.DmServerStub;
import com.talletia.zdm.stub.DmServerStub.Node;
import com.talletia.zdm.tree.access.TreePerformer;

/**
 * A DM session (SyncSession) on the shipped tree against the DM server stand-in. The engine alone
 * runs here, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncSessionTest {

    private DmServerStub server;

    private SessionContext ctx;

    private final List<String> events = new ArrayList<String>();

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
        server = DmServerStub.start();

        DmAccount account = new DmAccount((FumoEngine) null);
        account.setCurrentAccount("./DMAcc/ZTE");
        account.updatePaths();
        ctx = new SessionContext(TreePerformer.getInstance(), account, new DevInfo(), new DevDetail2(),
                new DefaultAuthenticator());
        ctx.loadState();
        Settings settings = new Settings();
        FumoEngine.getInstance().setConfig(settings);
        ctx.setConfigAgent(settings);
        ctx.setTransportAgent(ConnectionManager.create().createAgent(server.url("/dm"), null));
        ctx.setEngineAgent((SessionEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { SessionEventHandler.class }, (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private List<Node> sent(String command) {
        List<Node> found = new ArrayList<Node>();
        for (Node msg : server.getReceived()) {
            for (Node c : msg.child("SyncBody").children) {
                if (c.name.equals(command)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    @Test
    public void sessionAnswersTheChallengeRunsTheServerCommandsAndEndsOnStatusOnly() throws Exception {
        server.requireAuth("md5", "zdmclient", "zdmclient", "srv-n0nce".getBytes());
        server.setServerCredential("md5", "zxmdmp", "zxmdmp", new byte[0], false);
        server.addGet("./DevInfo/Man");

        new SyncSession(ctx).execute();

        List<Node> messages = server.getReceived();
        assertEquals(3, messages.size());
        // package 1: the client-initiated alert, ./DevInfo and the md5 credential of the account
        Node hdr = messages.get(0).child("SyncHdr");
        assertEquals("1", hdr.text("MsgID"));
        assertEquals(md5("zdmclient", "zdmclient", ""), hdr.text("Cred/Data"));
        assertEquals("1201", sent("Alert").get(0).text("Data"));
        assertEquals("./DevInfo/DevId", sent("Replace").get(0).text("Item/Source/LocURI"));
        // the answer to the challenge uses the server's nonce
        assertEquals(md5("zdmclient", "zdmclient", "srv-n0nce"), messages.get(1).child("SyncHdr").text("Cred/Data"));
        assertEquals("Talletia", sent("Results").get(0).text("Item/Data"));
        assertTrue(events.contains("onFinish"));
        assertFalse(ctx.isInitialized());
    }

    // b64(md5(b64(md5(name:secret)) ":" nonce))
    private static String md5(String name, String secret, String nonce) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        String inner = Base64.getEncoder().encodeToString(md5.digest((name + ":" + secret).getBytes()));
        return Base64.getEncoder().encodeToString(md5.digest((inner + ":" + nonce).getBytes()));
    }

    @Test
    public void aServerWithAWrongCredentialIsChallengedAndItsCommandsAreNotRun() throws Exception {
        server.setServerCredential("md5", "zxmdmp", "wrong", new byte[0], false);
        server.addGet("./DevInfo/Man");

        new SyncSession(ctx).execute();

        assertTrue(sent("Results").isEmpty());
        Node hdrStatus = server.getReceived().get(1).child("SyncBody/Status");
        assertEquals("401", hdrStatus.text("Data"));
        assertEquals("syncml:auth-md5", hdrStatus.text("Chal/Meta/Type"));
    }
}
