package com.talletia.zdm.tree.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.talletia.zdm.fumo.tree.callback.ResultCallback;
import com.talletia.zdm.mgmt.tree.xml.TreeFormatter;
import com.talletia.zdm.mgmt.tree.xml.TreeParser;
import com.talletia.zdm.mos.CommandExecutor;
import com.talletia.zdm.mos.MoRegistry;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The DM tree commands as the command tasks run them on TreePerformer, on the tree the app ships.
 * The tree needs no more of the app than a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreePerformerTest {

    private static final String SERVER = "zxmdmp";

    private final TreePerformer tree = TreePerformer.getInstance();

    private int code;

    private List<SyncItem> items;

    private final ResultCallback callback = (uri, resultCode, resultItems) -> {
        code = resultCode;
        items = resultItems;
        return resultCode;
    };

    @Before
    public void openShippedTree() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "tree.xml");
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("tree/tree.xml");
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        tree.open();
    }

    @After
    public void closeTree() {
        tree.endTransaction();
        tree.close();
    }

    private static SyncItem item(String uri, String data, String format) {
        ItemMeta meta = null;
        if (format != null) {
            meta = new ItemMeta();
            meta.setFormat(format);
        }
        return new SyncItem(new SyncLocation(uri, null), null, meta,
                data == null ? null : new ItemData(data), false);
    }

    private String get(String uri) {
        tree.get(SERVER, item(uri, null, null), callback);
        return code == 200 ? items.get(0).getData().getData() : null;
    }

    private int replace(String uri, String value) {
        tree.replace(SERVER, item(uri, value, "chr"), callback);
        return code;
    }

    private int add(String uri, String value) {
        tree.add(SERVER, item(uri, value, "chr"), callback);
        return code;
    }

    @Test
    public void getReadsLeavesChildListsPropertiesAndStructure() {
        assertEquals("Talletia", get("./DevInfo/Man"));
        assertEquals("DevId/Man/Mod/DmV/Lang", get("./DevInfo"));
        assertEquals("Get=*", get("./DevInfo/Man?prop=ACL"));
        assertEquals(null, get("./DevInfo/Serial"));
        assertEquals(404, code);

        tree.get(SERVER, item("./DevDetail/URI?list=Struct", null, null), callback);
        assertEquals(200, code);
        List<String> uris = new ArrayList<String>();
        for (SyncItem it : items) {
            uris.add(it.getSource().getLocUri());
        }
        assertEquals("[./DevDetail/URI, ./DevDetail/URI/MaxDepth, ./DevDetail/URI/MaxTotLen,"
                + " ./DevDetail/URI/MaxSegLen]", uris.toString());
    }

    @Test
    public void getTndsExportsTheSubtree() throws Exception {
        tree.get(SERVER, item("./FUMO?list=TNDS", null, null), callback);
        assertEquals(200, code);
        SyncItem result = items.get(0);
        assertEquals("application/vnd.syncml.dmtnds+xml", result.getMeta().getType());
        String tnds = new String(TreeFormatter.toXmlBytes(result.getData().getMgmtTree()), "UTF-8");
        assertTrue(tnds, tnds.matches("(?s).*<NodeName>FUMO</NodeName>.*<NodeName>FirmwareUpdate</NodeName>"
                + ".*<NodeName>DownloadAndUpdate</NodeName>.*<NodeName>State</NodeName>.*"));
    }

    @Test
    public void addLeafAndTndsSubtree() throws Exception {
        assertEquals(200, add("./Settings/Test/Leaf", "v1"));
        assertEquals("v1", get("./Settings/Test/Leaf"));
        assertEquals("Leaf", get("./Settings/Test"));
        assertEquals(418, add("./Settings/Test/Leaf", "v2"));
        assertEquals(405, add("./Settings/Test/Leaf/Child", "v3"));

        SyncItem add = item("./Settings", null, "xml");
        add.setData(new ItemData());
        add.getData().setMgmtTree(TreeParser.parseXmlBytes(("<MgmtTree xmlns='syncml:dmddf1.2'>"
                + "<VerDTD>1.2</VerDTD><Node><NodeName>Ext</NodeName><Node><NodeName>Leaf</NodeName>"
                + "<RTProperties><Format><chr/></Format></RTProperties><Value>x</Value></Node></Node>"
                + "</MgmtTree>").getBytes("UTF-8")));
        tree.add(SERVER, add, callback);
        assertEquals(200, code);
        assertEquals("x", get("./Settings/Ext/Leaf"));
        assertTrue(get("./Settings").endsWith("/Ext"));
    }

    @Test
    public void addOfALeafWithNoDataFailsAndAddsNothing() {
        assertEquals(500, add("./Settings/NoData", null));
        assertEquals(null, get("./Settings/NoData"));
        assertEquals(404, code);
    }

    @Test
    public void replaceValueAndAclAndTheAclRefusesTheServer() {
        assertEquals(200, replace("./Settings/GPRS/APN", "cmwap"));
        assertEquals("cmwap", get("./Settings/GPRS/APN"));

        assertEquals(200, replace("./Settings/GPRS?prop=ACL", "Get=*"));
        assertEquals("Get=*", get("./Settings/GPRS?prop=ACL"));
        assertEquals(425, replace("./Settings/GPRS/APN", "cmnet"));
        assertEquals("cmwap", get("./Settings/GPRS/APN"));
        assertEquals(425, replace("./DevInfo/Mod", "other"));

        assertEquals(200, replace("./Settings/GPRS?prop=ACL", "Get=*&Replace=other+" + SERVER));
        assertEquals(200, replace("./Settings/GPRS/APN", "cmnet"));
    }

    @Test
    public void copyAndDelete() {
        add("./Settings/Tmp/A", "a");
        tree.copy(SERVER, new SyncItem(new SyncLocation("./Settings/Tmp/B", null),
                new SyncLocation("./Settings/Tmp/A", null), null, null, false), callback);
        assertEquals(200, code);
        assertEquals("a", get("./Settings/Tmp/B"));

        tree.delete(SERVER, item("./Settings/Tmp/A", null, null), callback);
        assertEquals(200, code);
        assertEquals(null, get("./Settings/Tmp/A"));
        assertEquals(404, code);
        assertEquals("B", get("./Settings/Tmp"));

        tree.delete(SERVER, item("./Settings/DM/APN", null, null), callback);
        assertEquals(405, code);
    }

    /** A management object the registry instantiates by its class name, as it does its own. */
    public static class RecordingExecutor implements CommandExecutor {
        static String executed;

        @Override
        public int execute(String uri, String correlator) {
            executed = uri + "#" + correlator;
            return 0;
        }
    }

    @Test
    public void execReachesTheHandlerRegisteredForTheNode() throws Exception {
        Method register = MoRegistry.class.getDeclaredMethod("registerHandler", String.class, String.class);
        register.setAccessible(true);
        register.invoke(MoRegistry.getInstance(), "./Ext/Run", RecordingExecutor.class.getName());
        Field handlers = MoRegistry.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        java.util.Map map = (java.util.Map) handlers.get(MoRegistry.getInstance());
        // The registry is a process-wide singleton: a FUMO session that an earlier test's App
        // registered would take every Exec, so it is held aside here.
        Object fumo = map.remove("./FUMO/FirmwareUpdate");
        try {
            tree.add(SERVER, item("./Ext/Run", null, "node"), callback);
            tree.exec(SERVER, item("./Ext/Run", null, null), callback, "corr-1");
            assertEquals(200, code);
            assertEquals("./Ext/Run#corr-1", RecordingExecutor.executed);
        } finally {
            map.remove("./Ext/Run");
            if (fumo != null) {
                map.put("./FUMO/FirmwareUpdate", fumo);
            }
        }
    }

    @Test
    public void atomicWhoseSecondCommandFailsRollsTheFirstBack() {
        tree.beginAtomic();
        assertEquals(200, add("./Settings/AtomicA", "a"));
        assertEquals(425, replace("./DevInfo/Man", "other"));
        tree.rollbackAtomic();
        tree.endAtomic();
        tree.resetAtomic();
        tree.saveTree();
        assertEquals(null, get("./Settings/AtomicA"));
        assertEquals(404, code);
        assertEquals("Talletia", get("./DevInfo/Man"));
    }

    @Test
    public void treeIsSavedToTheFilesDirAndReadBackTheSame() throws Exception {
        add("./Settings/Saved", "kept");
        replace("./DevInfo/Man?prop=Title", "maker");
        tree.close();
        String saved = savedTree();
        assertTrue(saved.contains("<value>kept</value>"));
        assertTrue(saved.contains("<title>maker</title>"));
        assertFalse(saved.contains("<verno>"));

        tree.open();
        assertEquals("kept", get("./Settings/Saved"));
        tree.close();
        assertEquals(saved, savedTree());
        tree.open();
    }

    private static String savedTree() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return new String(Files.readAllBytes(new File(context.getFilesDir(), "tree.xml").toPath()),
                StandardCharsets.UTF_8);
    }
}
