package com.talletia.zdm.syncml.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.mos.managed.devinfo.DevInfo;
import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.DataElement;
import com.talletia.zdm.syncml.model.DeviceInfo;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.ItemMetaElement;
import com.talletia.zdm.syncml.model.MapElement;
import com.talletia.zdm.syncml.model.NextNonce;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.Session;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.syncml.model.VerDtd;
import com.talletia.zdm.syncml.model.decoder.SyncMLParser;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import org.junit.Test;

public class SyncMLWriterTest {
    private static final String FUMO = "./FUMO/FirmwareUpdate/DownloadAndUpdate";

    private static String b64md5(byte[] data) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(data));
    }

    private static ResponseElement clientMessage() {
        AuthElement serverChal = AuthElement.createMd5();
        serverChal.setNonce(new NextNonce("bm9uY2U=".getBytes()));
        Credential cred = SyncmlUtil.buildAuthHeader(serverChal, "user", "pwd");
        SendContext header = new SendContext(new VerDtd("1.2"), new VerDtd("DM/1.2"), new VerDtd("3F"), "2",
                new DeviceInfo("http://127.0.0.1/dm", null), new SyncLocation("IMEI:1", "user"), null,
                false, cred, null);

        AuthElement clientChal = AuthElement.createMd5();
        clientChal.setNonce(new NextNonce(new byte[] { 1, 2, (byte) 0xff }));
        StatusCommand status = new StatusCommand(new Session("1"), "1", "0", "SyncHdr",
                new ItemElement("IMEI:1"), new ItemMetaElement("http://127.0.0.1/dm"), null, clientChal,
                new DataElement(212), null);
        AlertCommand report = SyncmlUtil.createIndeterminateCommand(new Session("2"),
                "org.openmobilealliance.dm.firmwareupdate.downloadandupdate", "200", "corr-7", FUMO);
        ReplaceCommand devInfo = SyncmlUtil.buildDevInfoCommand(new Session("3"),
                new DevInfo("IMEI:1", "Talletia", "T1", "1.2", "en"));

        ItemBuilder node = new ItemBuilder();
        node.setName("PkgURL");
        node.setFormat("chr");
        node.setData("http://127.0.0.1/dd?a=1&b=2");
        MgmtTree tree = new MgmtTree(new ItemBuilder[] { node }, new VerDtd("1.2"), null, null);
        ItemMeta tnds = new ItemMeta();
        tnds.setFormat("xml");
        ItemData treeData = new ItemData();
        treeData.setMgmtTree(tree);
        MapElement results = new MapElement(new Session("4"), "1", "5", null, null, null, new SyncItem[] {
                new SyncItem(null, new SyncLocation(FUMO), tnds, treeData, false) });
        return new ResponseElement(header, new SyncBody(
                new SyncElement[] { status, report, devInfo, results }, true));
    }

    @Test
    public void clientMessageWrittenInXmlAndWbxmlParsesBackToTheSameValues() throws Exception {
        ResponseElement sent = clientMessage();
        String digest = b64md5((b64md5("user:pwd".getBytes()) + ":nonce").getBytes());
        assertEquals(digest, sent.getHeader().getCred().getData());

        for (boolean wbxml : new boolean[] { false, true }) {
            ResponseElement got = SyncMLParser.parse(SyncMLWriter.serialize(sent, wbxml), wbxml);
            SendContext hdr = got.getHeader();
            assertEquals("DM/1.2", hdr.getVerProto().getValue());
            assertEquals("3F", hdr.getSessionId().getValue());
            assertEquals("2", hdr.getMsgId());
            assertEquals("http://127.0.0.1/dm", hdr.getTarget().getLocUri());
            assertEquals("IMEI:1", hdr.getSource().getLocUri());
            assertEquals("user", hdr.getSource().getLocName());
            assertEquals("syncml:auth-md5", hdr.getCred().getType());
            assertEquals(digest, hdr.getCred().getData());
            assertTrue(got.getBody().isFinal());

            List cmds = got.getBody().getCommands();
            AlertCommand report = (AlertCommand) cmds.get(0);
            assertEquals(1226, report.getAlertCode());
            assertEquals("corr-7", report.getCorrelator());
            SyncItem reportItem = (SyncItem) report.getItems().get(0);
            assertEquals(FUMO, reportItem.getSource().getLocUri());
            assertEquals("int", reportItem.getMeta().getFormat());
            assertEquals("indeterminate", reportItem.getMeta().getMark());
            assertEquals("org.openmobilealliance.dm.firmwareupdate.downloadandupdate",
                    reportItem.getMeta().getType());
            assertEquals("200", reportItem.getData().getValue());

            StatusCommand status = (StatusCommand) cmds.get(1);
            assertEquals("1", status.getCmdId().getValue());
            assertEquals("SyncHdr", status.getCmd());
            assertEquals("0", status.getCmdRef());
            assertEquals("IMEI:1", ((ItemElement) status.getTargetRefs().get(0)).getRef());
            assertEquals("http://127.0.0.1/dm", ((ItemMetaElement) status.getSourceRefs().get(0)).getRef());
            assertEquals(212, status.getStatusCode());
            assertEquals("syncml:auth-md5", status.getChallenge().getType());
            assertArrayEquals(new byte[] { 1, 2, (byte) 0xff },
                    Base64.getDecoder().decode(status.getChallenge().getNextNonce().getValue()));

            ReplaceCommand devInfo = (ReplaceCommand) cmds.get(2);
            String[] expected = { "./DevInfo/DevId", "IMEI:1", "./DevInfo/Mod", "T1", "./DevInfo/Man", "Talletia",
                    "./DevInfo/Lang", "en", "./DevInfo/DmV", "1.2" };
            for (int i = 0; i < 5; i++) {
                SyncItem item = (SyncItem) devInfo.getItems().get(i);
                assertEquals(expected[2 * i], item.getSource().getLocUri());
                assertEquals(expected[2 * i + 1], item.getData().getValue());
                assertEquals("chr", item.getMeta().getFormat());
            }

            MapElement results = (MapElement) cmds.get(3);
            assertEquals("5", results.getCmdRef());
            SyncItem treeItem = (SyncItem) results.getItems().get(0);
            ItemBuilder node = (ItemBuilder) treeItem.getData().getMgmtTree().getNodes().get(0);
            assertEquals("PkgURL", node.getNodeName());
            assertEquals("chr", node.getFormat());
            assertEquals("http://127.0.0.1/dd?a=1&b=2", node.getData());
        }
    }

    @Test
    public void theHeaderGivesItsTargetBeforeItsSourceAsSyncMlOrdersThem() throws Exception {
        String xml = new String(SyncMLWriter.serialize(clientMessage(), false), "UTF-8");
        String header = xml.substring(0, xml.indexOf("</SyncHdr>"));
        int target = header.indexOf("<Target>");
        assertTrue(header, target > 0 && target < header.indexOf("<Source>"));
    }
}
