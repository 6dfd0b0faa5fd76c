package com.talletia.zdm.mgmt.tree;

import java.util.ArrayList;

/**
 * One Node of a TNDS MgmtTree: NodeName, Path, Format, Type, Value, its RTProperties and its
 * child nodes. A node without a Value is an interior node. ACL, title, timestamp and version live
 * in the RTProperties; Format and Type are read from there when the node has none of its own.
 */
public class ItemBuilder {
    private String name;
    private String path;
    private String format;
    private String type;
    private String data;
    private NodeProperties rtProperties;
    private ArrayList children = new ArrayList();

    public ItemBuilder() {
    }

    private NodeProperties props() {
        if (rtProperties == null) {
            rtProperties = new NodeProperties();
        }
        return rtProperties;
    }

    public String getNodeName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The node's URI: Path/NodeName, or only NodeName when there is no Path.
     */
    public String getUri() {
        return path == null ? name : path + "/" + name;
    }

    public String getFormat() {
        return format != null || rtProperties == null ? format : rtProperties.getFormat();
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type != null || rtProperties == null ? type : rtProperties.getType();
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The Value; null for an interior node.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAcl() {
        return rtProperties == null ? null : rtProperties.getAcl();
    }

    public void setAcl(String acl) {
        props().setAcl(acl);
    }

    /**
     * The title.
     */
    public String getValue() {
        return rtProperties == null ? null : rtProperties.getTitle();
    }

    /**
     * The same as setTitle.
     */
    public void setValue(String title) {
        props().setTitle(title);
    }

    public void setTitle(String title) {
        props().setTitle(title);
    }

    public void setTimestamp(String timestamp) {
        props().setTimestamp(timestamp);
    }

    public String getVersion() {
        return rtProperties == null ? null : rtProperties.getVersion();
    }

    public void setVersion(String version) {
        props().setVersion(version);
    }

    public NodeProperties getRtProperties() {
        return rtProperties;
    }

    public void setRtProperties(NodeProperties rtProperties) {
        this.rtProperties = rtProperties;
    }

    public ArrayList getChildren() {
        return children;
    }

    public void addChild(ItemBuilder child) {
        children.add(child);
    }
}
