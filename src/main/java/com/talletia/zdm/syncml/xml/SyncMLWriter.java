/*
 * Serializes a SyncML response, made of a header and a body, into XML through a single XmlPull
 * serializer held in a static field. write, or serialize for an in-memory UTF-8 result, sets the
 * serializer and the indent flag and opens the SyncML root. It then hands off to the header and
 * body writers, which descend through commands, items, metadata and credentials and emit most
 * elements only when the model object is present. Leaf elements pass through
 * writeElementWithAttrs, which skips null content and chooses between CDATA and escaped text.
 * Because the serializer and flag are static, every helper depends on write having set them, and
 * concurrent writes share one serializer.
 */
package com.talletia.zdm.syncml.xml;

import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AuthCheckElement;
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
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.syncml.model.VerDtd;
import com.talletia.zdm.mgmt.tree.MgmtTree;
import com.talletia.zdm.mgmt.tree.xml.TreeFormatter;
import com.talletia.zdm.xml.XmlUtils;
import com.talletia.zdm.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class SyncMLWriter {
    /**
     * Set from the skip argument on each write. When it is true, writeNewline adds a line break
     * after every tag.
     */
    private static boolean indent = false;
    /**
     * Replaced on each write call and used by every helper, so the helpers can only run inside
     * write.
     */
    private static XmlSerializer serializer;
    /**
     * Put as an xmlns attribute on the metadata children Format, Type, Mark, NextNonce, MaxMsgSize
     * and MaxObjSize.
     */
    private static final String metinfNamespace = "syncml:metinf";

    private static void initialize() {
    }

    private static void writeItem(SyncItem m) throws IOException {
        // Children follow a fixed order: Target, Source, Meta, Data, MoreData. Each is skipped
        // when absent, and MoreData appears only when true.
        writeStartTag("Item");

        writeTarget(m.getTarget());
        writeSource(m.getSource());

        ItemMeta meta = m.getMeta();
        writeMeta(meta);
        ItemData data;
        data = m.getData();
        writeItemData(data, meta);
        writeBooleanElement("MoreData", m.isMoreData());
        writeEndTag("Item");
    }

    private static void writeCommand(AuthCheckElement m) throws IOException {
        if ( m != null) {
            // getCmdId() must return non-null because its value is read directly. A null command
            // writes nothing at all.
            writeTextElement("CmdID", m.getCmdId().getValue());
            writeBooleanElement("NoResp", m.getNoResp());
            writeCred(m.getCred());
            writeMeta(m.getMeta());
            // Items come after CmdID, NoResp, Cred and Meta, with one Item element each.
            SyncItem items[] = (SyncItem[]) m.getItems().toArray( new SyncItem[0] );
            for ( int i = 0; i < items.length; i++ )
                writeItem(items[i]);
        }
    }

    private static void writeMeta(ItemMeta m) throws IOException {
        if ( m != null ) {
            writeStartTag("Meta");

            Long v = m.getSize();
            // Size is written as CDATA without a namespace, while the later metadata elements
            // carry the metinf namespace.
            if ( v != null ) writeTextElement("Size", "" + v.longValue());

            String format = m.getFormat();
            String type = m.getType();
            String mark = m.getMark();
            // Only Format is written as CDATA, while Type and Mark are escaped text. Any null
            // value is left out.
            writeElementWithAttrs("Format", format, metinfNamespace, true);
            writeElementWithAttrs("Type", type, metinfNamespace, false);
            writeElementWithAttrs("Mark", mark, metinfNamespace, false);

            // A Meta with no nonce is still written, but an error is logged each time.
            writeNextNonce(m.getNextNonce());

            v = m.getMaxMsgSize();
            if ( v != null )
                writeElementWithAttrs("MaxMsgSize", String.valueOf(v.longValue()), metinfNamespace, false);
            v = m.getMaxObjSize();
            if ( v != null )
                writeElementWithAttrs("MaxObjSize", String.valueOf(v.longValue()), metinfNamespace, false);

            writeEndTag("Meta");
        }
    }

    private static void writeNextNonce(NextNonce m) throws IOException {
        // The nonce is written as its Base64 text, inside CDATA.
        if ( m != null )
            writeElementWithAttrs("NextNonce", m.toBase64(), metinfNamespace, true);
        else
            Logger.error("formatNextNonce", "nextNonce is null");
    }

    private static void writeSource(SyncLocation m) throws IOException {
        if ( m != null ) {
            String v = m.getLocUri();
            writeStartTag("Source");
            // LocName is left out when null. A null LocURI leaves out LocURI but still writes the
            // Source wrapper.
            writeTextElement("LocURI", v);
            writeTextElement("LocName", m.getLocName());
            writeEndTag("Source");
        }
    }

    private static void writeSourceRef(ItemMetaElement m) throws IOException {
        if ( m != null ) {
            writeTextElement("SourceRef", m.getRef());
            writeData(m.getData());
        }
    }

    private static void writeSyncBody(SyncBody m) throws IOException {
        writeStartTag("SyncBody");
        SyncElement[] elements = (SyncElement[])
                m.getCommands().toArray(new SyncElement[0]);
        // Commands are regrouped by type instead of keeping list order: all alerts first, then
        // statuses, then replaces, then results.
        writeObjects(elements);
        if (m.hasFinal()) {
            // Final is written as CDATA, and an empty string gives an empty element.
            writeTextElement("Final", m.getFinal());
        }

        writeEndTag("SyncBody");
    }

    private static void writeSyncHeader(SendContext m) throws IOException {
        writeStartTag("SyncHdr");

        VerDtd dtd = m.getVerDtd();
        // VerDTD is optional, but getVerProto() and getSessionId() must be non-null because their
        // values are read directly.
        if (dtd != null) {
            writeTextElement("VerDTD", dtd.getValue());
        }
        writeTextElement("VerProto", m.getVerProto().getValue());
        writeTextElement("SessionID", m.getSessionId().getValue());
        writeTextElement("MsgID", m.getMsgId());
        writeTarget(m.getTarget());
        writeSource(m.getSource());
        writeTextElement("RespURI", m.getRespUri());

        // NoResp, Chal and Cred close the header, in that order.
        writeBooleanElement("NoResp", m.getNoResp());
        writeChallenge(m.getChallenge());
        writeCred(m.getCred());

        writeEndTag("SyncHdr");
    }

    public static void write(ResponseElement m, OutputStream os, String encoding, boolean skip) throws IOException {
        // skip chooses the serializer setup and also turns newlines off. For example, skip=false
        // writes a line break after each tag.
        serializer = XmlUtils.newSerializer2(skip);
        serializer.setOutput(os, encoding);

        indent = !skip;

        // Declares the document standalone, using the same encoding as the output.
        serializer.startDocument(encoding, true);
        writeNewline();
        // The root carries the SyncML 1.2 namespace as a plain xmlns attribute.
        writeStartTagWithNamespace("SyncML", "SYNCML:SYNCML1.2");

        SendContext responseHeader = m.getHeader();
        SyncBody responseBody = m.getBody();

        // Header and body are both optional. With neither present, the output is just an empty
        // SyncML root.
        if (responseHeader != null) {
            writeSyncHeader(responseHeader);
        }

        if (responseBody != null) {
            writeSyncBody(responseBody);
        }
        writeEndTag("SyncML");
        serializer.endDocument();
    }

    private static void writeTarget(DeviceInfo m) throws IOException {
        if ( m != null ) {
            String v = m.getLocUri();
            writeStartTag("Target");
            writeTextElement("LocURI", v);
            writeTextElement("LocName", m.getLocName());
            writeEndTag("Target");
        }
    }

    private static void writeTargetRef(ItemElement m) throws IOException {
        if ( m != null ) {
            writeTextElement("TargetRef", m.getRef());
            writeData(m.getData());
        }
    }

    private static void writeMgmtTree(MgmtTree m) throws IOException {
        // The tree is written straight into the shared serializer, so this must run while a
        // document is open.
        if (m != null) TreeFormatter.writeTree(serializer, m);
    }

    private static void writeChallenge(AuthElement m) throws IOException {
        if (m != null) {
            writeStartTag("Chal");
            writeMeta( m.getMeta());
            writeEndTag("Chal");
        }
    }

    private static void writeItemData(ItemData m, ItemMeta meta) throws IOException {
        if (m != null) {
            MgmtTree mt = m.getTree();
            if (mt != null) {
                // The tree is rendered to bytes, decoded with the platform default charset and
                // written as escaped text inside Data. Its markup therefore appears as character
                // entities, not as nested elements.
                byte[] buff = TreeFormatter.toXmlBytes(mt);
                String str = new String(buff);
                writeElementWithAttrs("Data", str, null, false);
            } else {
                // Without a tree, the plain value is written as CDATA, or nothing is written when
                // it is null.
                String v = m.getValue();
                writeTextElement("Data", v);
            }
        }
    }

    private static void writeCred(Credential m) throws IOException {
        if (m != null) {
            writeStartTag("Cred");
            // getAuthInfo() must be non-null whenever a credential is present.
            writeMeta( m.getAuthInfo().getMeta());
            writeTextElement("Data", m.getData());
            writeEndTag("Cred");
        }
    }

    private static void writeData(DataElement m) throws IOException {
        writeDataWithMeta(m, null);
    }

    private static void writeDataWithMeta(DataElement m, ItemMeta meta) throws IOException {
        if (m != null) {
            String v = m.getValue();
            // A null element or a null value writes nothing.
            if (v != null) {
                writeTextElement("Data", v);
            }
        }
    }

    private static void writeStartTag(String name) throws IOException {
        serializer.startTag(null, name);
        writeNewline();
    }

    private static void writeLongElement(String name, long m) throws IOException {
        // Only positive values are written, so zero and negative values produce no element.
        if (m > 0) writeElementWithAttrs(name, java.lang.Long.toString(m), null, true);
    }

    public static void writeBooleanElement(String name, Boolean m) throws IOException {
        // Only Boolean.TRUE produces output, as an empty element, while null and FALSE write
        // nothing. For example, NoResp=true gives an empty NoResp element.
        if (m != null && m.booleanValue()) writeTextElement(name, "");
    }

    private static void writeTextElement(String name, String content) throws IOException {
        writeElementWithAttrs(name, content, null, true);
    }

    private static void writeElementWithAttrs(String name, String content, String attr, boolean data) throws IOException {
        // Null content skips the element entirely, while an empty string still gives an empty
        // element with no text node.
        if (content != null) {
            serializer.startTag(null, name);
            if (attr != null) {
                // The namespace is written as a literal xmlns attribute, not through the
                // serializer's namespace handling.
                serializer.attribute(null, "xmlns", attr);
            }

            int len = content.length();
            if (len != 0) {
                if (data) {
                    // CDATA keeps the content unescaped, while the text branch escapes markup
                    // characters.
                    serializer.cdsect(content);
                } else {
                    serializer.text(content);
                }
            }
            serializer.endTag(null, name);
            writeNewline();
        }
    }

    private static void writeObjects(SyncElement[] objects) throws IOException {
        // Each filterByClass call takes one command type from the array. Types other than these
        // four are not handled by this method.
        AlertCommand[] alerts = (AlertCommand[])SyncmlUtil.
                filterByClass(objects, AlertCommand.class).toArray(new AlertCommand[0]);
        writeAlerts(alerts);

        StatusCommand[] statuss = (StatusCommand[])SyncmlUtil.
                filterByClass(objects, StatusCommand.class).toArray(new StatusCommand[0]);
        writeStatuses(statuss);

        ReplaceCommand[] replaces = (ReplaceCommand[])SyncmlUtil.
                filterByClass(objects, ReplaceCommand.class).toArray(new ReplaceCommand[0]);
        writeReplaces(replaces);

        MapElement[] maps = (MapElement[])SyncmlUtil.
                filterByClass(objects, MapElement.class).toArray(new MapElement[0]);
        writeResults(maps);
    }

    private static void writeReplaces(ReplaceCommand[] replaces) throws IOException {
        int len = replaces.length;
        for (int i = 0; i < len; ++i) {
            ReplaceCommand v = replaces[i];
            // Null entries are skipped. Each Replace holds the shared command fields and its
            // items.
            if (v != null) {
                writeStartTag("Replace");
                writeCommand(v);
                writeEndTag("Replace");
            }
        }
    }

    private static void writeResults(MapElement[] results) throws IOException {
        int len = results.length;
        for (int i = 0; i < len; ++i) {
            MapElement v = results[i];
            if (v != null) {
                writeStartTag("Results");

                // A Results element holds CmdID, MsgRef, CmdRef, the optional management tree and
                // then the items, in that order.
                writeTextElement("CmdID", v.getCmdId().getValue());
                writeTextElement("MsgRef", v.getMsgRef());
                writeTextElement("CmdRef", v.getCmdRef());
                writeMgmtTree(v.getTree());
                ArrayList items = v.getItems();
                for (int j = 0; j < items.size(); j++) {
                    writeItem((SyncItem)items.get(j));
                }

                writeEndTag("Results");
            }
        }
    }

    private static void writeStatuses(StatusCommand[] statuses) throws IOException {
        int len = statuses.length;
        for (int i = 0; i < len; i++) {
            writeStartTag("Status");
            // Entries are read without a null check, so every status in the array must be
            // non-null.
            StatusCommand v = statuses[i];
            writeTextElement("CmdID", v.getCmdId().getValue());
            writeTextElement("MsgRef", v.getMsgRef());
            writeTextElement("CmdRef", v.getCmdRef());
            writeTextElement("Cmd", v.getCmd());
            // Status children are CmdID, MsgRef, CmdRef, Cmd, target refs, source refs, Cred,
            // Chal, Data and then items. getItems() must be non-null.
            if (v.getTargetRefs() != null) {
                ItemElement[] items = (ItemElement[])v.getTargetRefs().toArray(new ItemElement[0]);
                for (int j = 0; j < items.length; ++j) {
                    writeTargetRef(items[j]);
                }
            }

            if (v.getSourceRefs() != null) {
                ItemMetaElement[] items = (ItemMetaElement[])v.getSourceRefs().toArray(new ItemMetaElement[0]);
                for (int j = 0; j < items.length; ++j) {
                    writeSourceRef(items[j]);
                }
            }

            writeCred(v.getCred());
            writeChallenge(v.getChallenge());
            writeData(v.getData());

            SyncItem[] items = (SyncItem[])v.getItems().toArray(new SyncItem[0]);
            if (items != null) {
                for (int j = 0; j < items.length; ++j) {
                    writeItem(items[j]);
                }
            }
            writeEndTag("Status");
        }
    }

    private static void writeAlerts(AlertCommand[] alerts) throws IOException {
        int k = alerts.length;
        for (int i = 0; i < k; ++i) {
            AlertCommand v = alerts[i];
            if (v != null) {
                writeStartTag("Alert");
                writeCommand(v);
                // Concatenating with an empty string turns whatever getData returns into text, so
                // a Data element is always written.
                writeTextElement("Data", "" + v.getData());
                // Correlator comes last and is dropped when null.
                writeTextElement("Correlator", v.getCorrelator());
                writeEndTag("Alert");
            }
        }
    }

    public static byte[] serialize(ResponseElement m, boolean skip) throws IOException {
        // Buffers the whole document in memory and always uses UTF-8.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        write(m, baos, "UTF-8", skip);
        return baos.toByteArray();
    }

    private static void writeNewline() throws IOException {
        // Line breaks are the only formatting, and no spaces are added for nesting depth.
        if (indent) {
            serializer.text("\n");
        }
    }

    private static void writeEndTag(String s) throws IOException {
        serializer.endTag(null, s);
        writeNewline();
    }

    private static void writeStartTagWithNamespace(String name, String namespace) throws IOException {
        serializer.startTag(null, name);
        // As in writeElementWithAttrs, the namespace is written as a literal xmlns attribute.
        serializer.attribute(null, "xmlns", namespace);
        writeNewline();
    }
}
