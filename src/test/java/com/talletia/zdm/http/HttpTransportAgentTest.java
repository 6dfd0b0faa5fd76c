package com.talletia.zdm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.talletia.zdm.config.PreferenceStore;
import com.talletia.zdm.fumo.FumoEngine;
import com.talletia.zdm.stub.DmServerStub;

public class HttpTransportAgentTest {

    private static final String MESSAGE = "<SyncML xmlns=\"SYNCML:SYNCML1.2\"><SyncHdr><VerDTD>1.2</VerDTD>"
            + "<VerProto>DM/1.2</VerProto><SessionID>7</SessionID><MsgID>1</MsgID>"
            + "<Source><LocURI>IMEI:1</LocURI></Source><Target><LocURI>http://dm/</LocURI></Target></SyncHdr>"
            + "<SyncBody><Alert><CmdID>1</CmdID><Data>1201</Data></Alert><Final/></SyncBody></SyncML>";

    private DmServerStub server;

    /** The engine's settings, as a map. */
    static class MapPreferences extends PreferenceStore {
        final Map<String, String> values = new HashMap<String, String>();

        protected String getValue(String key) {
            return values.get(key);
        }

        protected void putInt(String key, int value) {
            values.put(key, String.valueOf(value));
        }

        protected void putBoolean(String key, Boolean value) {
            values.put(key, String.valueOf(value));
        }

        protected void putString(String key, String value) {
            values.put(key, value);
        }

        protected void putBytes(String key, byte[] value) {
            values.put(key, new String(value));
        }

        protected String getRaw(String key) {
            return values.get(key);
        }

        protected void putRaw(String key, String value) {
            values.put(key, value);
        }

        protected boolean isReady() {
            return true;
        }

        protected byte[] getBytes(String key, byte[] defaultValue) {
            return values.containsKey(key) ? values.get(key).getBytes() : defaultValue;
        }

        protected int getIntValue(String key) {
            return loadIntKey(key, 0);
        }

        protected boolean containsKey(String key) {
            return values.containsKey(key);
        }

        protected void removeKey(String key) {
            values.remove(key);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = DmServerStub.start();
        FumoEngine.getInstance().setConfig(new MapPreferences());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private HttpTransportAgent agent(String url, int retries) {
        HttpTransportAgent agent = ConnectionManager.getInstance().createAgent(url, null);
        agent.setMaxAttempts(retries);
        agent.setTimeoutMillis(200L * Math.max(retries, 1));
        return agent;
    }

    @Test
    public void postsTheMessageAndReadsTheAnswer() throws Exception {
        HttpTransportAgent agent = agent(server.url("/dm"), 3);
        String answer = new String(agent.execute(MESSAGE.getBytes("UTF-8")), "UTF-8");

        assertEquals("7", server.getReceived().get(0).text("SyncHdr/SessionID"));
        assertEquals("1201", server.getReceived().get(0).text("SyncBody/Alert/Data"));
        assertTrue(answer, answer.contains("<Cmd>SyncHdr</Cmd>"));
        assertEquals(200, agent.getResponseCode());
        assertEquals("application/vnd.syncml.dm+xml", agent.getHeader("content-type"));
    }

    @Test
    public void failedAttemptsAreRetriedAsSetThenGivenUp() throws Exception {
        HttpTransportAgent agent = agent(server.url("/dm"), 2);
        // two retries after the first attempt
        server.failNext(2);
        agent.execute(MESSAGE.getBytes("UTF-8"));
        assertEquals(3, server.getDmRequests());

        server.failNext(3);
        try {
            agent.execute(MESSAGE.getBytes("UTF-8"));
            fail();
        } catch (TransportException e) {
            assertEquals(209, e.getCode());
        }
        assertEquals(6, server.getDmRequests());
    }

    @Test
    public void aRefusedConnectionIsTheOpenConnectionError() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        try {
            agent("http://127.0.0.1:" + port + "/dm", 2).execute(MESSAGE.getBytes("UTF-8"));
            fail();
        } catch (TransportException e) {
            assertEquals(201, e.getCode());
            assertEquals("[Open connection failed]:", e.getMessage());
        }
    }
}
