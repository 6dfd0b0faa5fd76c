package com.talletia.zdm.syncml.model.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talletia.zdm.mgmt.tree.ItemBuilder;
import com.talletia.zdm.syncml.model.AddElement;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AtomicElement;
import com.talletia.zdm.syncml.model.CopyElement;
import com.talletia.zdm.syncml.model.DeleteElement;
import com.talletia.zdm.syncml.model.ExecElement;
import com.talletia.zdm.syncml.model.GetElement;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ParseException2;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.SequenceElement;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.kxml2.io.KXmlParser;
import org.kxml2.wap.Wbxml;
import org.kxml2.wap.WbxmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SyncMLParserTest {
    private static final String M = " xmlns=\"syncml:metinf\"";
    static final String SERVER_MESSAGE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SyncML xmlns=\"SYNCML:SYNCML1.2\">\n<SyncHdr>\n"
            + "  <VerDTD>1.2</VerDTD><VerProto>DM/1.2</VerProto><SessionID>3F</SessionID><MsgID>1</MsgID>\n"
            + "  <Target><LocURI>IMEI:490154203237518</LocURI></Target>\n"
            + "  <Source><LocURI>http://127.0.0.1/dm</LocURI><LocName>srv</LocName></Source>\n"
            + "  <RespURI>http://127.0.0.1/dm?s=3F</RespURI>\n"
            + "  <Cred><Meta><Format" + M + ">b64</Format><Type" + M + ">syncml:auth-md5</Type></Meta>"
            + "<Data>c2VydmVyZGlnZXN0</Data></Cred>\n"
            + "  <Meta><MaxMsgSize" + M + ">10000</MaxMsgSize></Meta>\n"
            + "</SyncHdr>\n<SyncBody>\n"
            + "  <Status><CmdID>1</CmdID><MsgRef>1</MsgRef><CmdRef>0</CmdRef><Cmd>SyncHdr</Cmd>"
            + "<TargetRef>http://127.0.0.1/dm</TargetRef><SourceRef>IMEI:490154203237518</SourceRef>"
            + "<Chal><Meta><Type" + M + ">syncml:auth-md5</Type><Format" + M + ">b64</Format>"
            + "<NextNonce" + M + ">bm9uY2U=</NextNonce></Meta></Chal><Data>401</Data></Status>\n"
            + "  <Get><CmdID>2</CmdID><Item><Target><LocURI>./DevDetail/SwV</LocURI></Target></Item></Get>\n"
            + "  <Replace><CmdID>3</CmdID><Meta><Format" + M + ">chr</Format><Type" + M + ">text/plain</Type></Meta>"
            + "<Item><Target><LocURI>./FUMO/FirmwareUpdate/DownloadAndUpdate/PkgURL</LocURI></Target>"
            + "<Meta><Size" + M + ">23</Size></Meta><Data><![CDATA[http://127.0.0.1/dd?a&b]]></Data></Item></Replace>\n"
            + "  <Exec><CmdID>4</CmdID><Correlator>corr-7</Correlator><Item><Target>"
            + "<LocURI>./FUMO/FirmwareUpdate/DownloadAndUpdate</LocURI></Target></Item></Exec>\n"
            + "  <Alert><CmdID>5</CmdID><Data>1101</Data><Item><Data>MINDT=10&amp;MAXDT=30</Data></Item>"
            + "<Item><Data>Install now?</Data></Item></Alert>\n"
            + "  <Atomic><CmdID>6</CmdID>\n"
            + "    <Add><CmdID>7</CmdID><Meta><Format" + M + ">xml</Format>"
            + "<Type" + M + ">application/vnd.syncml.dmtnds+xml</Type></Meta><Item><Target><LocURI>./Ext</LocURI></Target>"
            + "<Data><MgmtTree xmlns=\"syncml:dmddf1.2\"><VerDTD>1.2</VerDTD><Node><NodeName>Leaf</NodeName>"
            + "<Path>./Ext</Path><RTProperties><Format><chr/></Format><Type><MIME>text/plain</MIME></Type></RTProperties>"
            + "<Value>v1</Value></Node></MgmtTree></Data></Item></Add>\n"
            + "    <Delete><CmdID>8</CmdID><Item><Target><LocURI>./Ext/Old</LocURI></Target></Item></Delete>\n"
            + "  </Atomic>\n"
            + "  <Sequence><CmdID>9</CmdID><Copy><CmdID>10</CmdID><Item><Target><LocURI>./B</LocURI></Target>"
            + "<Source><LocURI>./A</LocURI></Source></Item></Copy></Sequence>\n"
            + "  <Final/>\n</SyncBody>\n</SyncML>\n";

    /**
     * The same document in WBXML with the SyncML DM tag tables; NextNonce goes as opaque data.
     */
    static byte[] toWbxml(String xml) throws Exception {
        KXmlParser in = new KXmlParser();
        in.setInput(new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        WbxmlSerializer out = SyncML.createDMSerializer();
        out.setOutput(os, "UTF-8");
        out.startDocument("UTF-8", null);
        String element = null;
        for (int e = in.next(); e != XmlPullParser.END_DOCUMENT; e = in.next()) {
            if (e == XmlPullParser.START_TAG) {
                out.startTag(null, element = in.getName());
            } else if (e == XmlPullParser.END_TAG) {
                out.endTag(null, in.getName());
            } else if ("NextNonce".equals(element)) {
                out.writeWapExtension(Wbxml.OPAQUE, in.getText().getBytes("UTF-8"));
            } else if (!in.isWhitespace()) {
                out.text(in.getText());
            }
        }
        out.endDocument();
        return os.toByteArray();
    }

    @Test
    public void serverMessageParsesIntoModelInXmlAndWbxml() throws Exception {
        assertServerMessage(SyncMLParser.parse(SERVER_MESSAGE.getBytes("UTF-8"), false));
        assertServerMessage(SyncMLParser.parse(toWbxml(SERVER_MESSAGE), true));
    }

    private static String uri(SyncItem item) {
        return item.getTargetUri();
    }

    private void assertServerMessage(ResponseElement msg) {
        SendContext hdr = msg.getHeader();
        assertEquals("1.2", hdr.getVerDtd().getValue());
        assertEquals("DM/1.2", hdr.getVerProto().getValue());
        assertEquals("3F", hdr.getSessionId().getValue());
        assertEquals("1", hdr.getMsgId());
        assertEquals("IMEI:490154203237518", hdr.getTarget().getLocUri());
        assertEquals("http://127.0.0.1/dm", hdr.getSource().getUri());
        assertEquals("srv", hdr.getSource().getName());
        assertEquals("http://127.0.0.1/dm?s=3F", hdr.getResponseUri());
        assertEquals("syncml:auth-md5", hdr.getCred().getType());
        assertEquals("b64", hdr.getCred().getAuthHeader().getMeta().getFormat());
        assertEquals("c2VydmVyZGlnZXN0", hdr.getCred().getData());
        assertEquals(Long.valueOf(10000), hdr.getMeta().getMaxMsgSize());

        List cmds = msg.getBody().getCommands();
        assertEquals(7, cmds.size());
        assertTrue(msg.getBody().isFinal());

        StatusCommand status = (StatusCommand) cmds.get(0);
        assertEquals("1", status.getCmdId().getValue());
        assertEquals("1", status.getMsgRef());
        assertEquals("0", status.getCmdRef());
        assertEquals("SyncHdr", status.getCmd());
        assertEquals("http://127.0.0.1/dm", ((ItemElement) status.getTargetRefs().get(0)).getRef());
        assertEquals(1, status.getSourceRefs().size());
        assertEquals(401, status.getStatusCode());
        assertEquals("syncml:auth-md5", status.getChallenge().getType());
        assertEquals("b64", status.getChallenge().getFormat());
        assertEquals("bm9uY2U=", new String(status.getChallenge().getNextNonce().getValue()));

        GetElement get = (GetElement) cmds.get(1);
        assertEquals("2", get.getCmdId().getValue());
        assertEquals("./DevDetail/SwV", uri((SyncItem) get.getItems().get(0)));

        ReplaceCommand replace = (ReplaceCommand) cmds.get(2);
        assertEquals("chr", replace.getMeta().getFormat());
        assertEquals("text/plain", replace.getMeta().getType());
        SyncItem pkgUrl = (SyncItem) replace.getItems().get(0);
        assertEquals("./FUMO/FirmwareUpdate/DownloadAndUpdate/PkgURL", uri(pkgUrl));
        assertEquals(Long.valueOf(23), pkgUrl.getMeta().getSize());
        assertEquals("http://127.0.0.1/dd?a&b", pkgUrl.getData().getValue());

        ExecElement exec = (ExecElement) cmds.get(3);
        assertEquals("corr-7", exec.getCorrelator());
        assertEquals("./FUMO/FirmwareUpdate/DownloadAndUpdate", uri((SyncItem) exec.getItems().get(0)));

        AlertCommand alert = (AlertCommand) cmds.get(4);
        assertEquals(1101, alert.getAlertCode());
        assertEquals(2, alert.getItems().size());
        assertEquals("MINDT=10&MAXDT=30", ((SyncItem) alert.getItems().get(0)).getData().getValue());
        assertEquals("Install now?", ((SyncItem) alert.getItems().get(1)).getData().getValue());

        AtomicElement atomic = (AtomicElement) cmds.get(5);
        assertEquals("6", atomic.getCmdId().getValue());
        AddElement add = (AddElement) atomic.getCommands().get(0);
        ItemBuilder leaf = (ItemBuilder) ((SyncItem) add.getItems().get(0)).getData().getMgmtTree()
                .getNodes().get(0);
        assertEquals("./Ext/Leaf", leaf.getUri());
        assertEquals("chr", leaf.getFormat());
        assertEquals("text/plain", leaf.getType());
        assertEquals("v1", leaf.getData());
        DeleteElement delete = (DeleteElement) atomic.getCommands().get(1);
        assertEquals("./Ext/Old", uri((SyncItem) delete.getItems().get(0)));

        SequenceElement sequence = (SequenceElement) cmds.get(6);
        CopyElement copy = (CopyElement) sequence.getCommands().get(0);
        assertEquals("10", copy.getCmdId().getValue());
        assertEquals("./B", uri((SyncItem) copy.getItems().get(0)));
        assertEquals("./A", ((SyncItem) copy.getItems().get(0)).getSource().getLocUri());
        assertNull(((SyncItem) copy.getItems().get(0)).getData());
    }

    @Test
    public void itemSizeAboveTheIntRangeIsParsed() throws Exception {
        String big = SERVER_MESSAGE.replace(">23</Size>", ">3000000000</Size>");
        ReplaceCommand replace = (ReplaceCommand) SyncMLParser.parse(big.getBytes("UTF-8"), false)
                .getBody().getCommands().get(2);
        assertEquals(Long.valueOf(3000000000L), ((SyncItem) replace.getItems().get(0)).getMeta().getSize());
    }

    @Test
    public void messageBreakingTheGrammarGivesParseError() throws Exception {
        String[][] breaks = {
            { "<CmdID>2</CmdID>", "" },                                   // Get without CmdID
            { "<Data>401</Data>", "<Data>unauthorized</Data>" },          // Status code not a number
            { "<Final/>", "<Sync><CmdID>11</CmdID></Sync><Final/>" },     // not a DM command
            { "<Item><Data>Install now?</Data></Item></Alert>", "</Alert><Item/>" }, // Item in SyncBody
            { "<Item><Target><LocURI>./Ext/Old</LocURI></Target></Item>", "" },      // Delete without Item
            { "<Final/>", "<Final/><Status/>" },                          // command after Final
        };
        for (String[] b : breaks) {
            String broken = SERVER_MESSAGE.replace(b[0], b[1]);
            for (boolean wbxml : new boolean[] { false, true }) {
                try {
                    SyncMLParser.parse(wbxml ? toWbxml(broken) : broken.getBytes("UTF-8"), wbxml);
                    fail("parsed: " + b[1]);
                } catch (ParseException2 expected) {
                }
            }
        }
        try {
            SyncMLParser.parse(SERVER_MESSAGE.replace("MINDT=10&amp;", "MINDT=10&").getBytes("UTF-8"), false);
            fail("parsed a message that is not well-formed");
        } catch (XmlPullParserException expected) {
        }
    }
}
