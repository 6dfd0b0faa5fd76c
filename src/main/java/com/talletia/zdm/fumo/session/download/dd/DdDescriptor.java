package com.talletia.zdm.fumo.session.download.dd;

import com.talletia.zdm.download.session.dd.response.MediaV1Parser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An OMA download descriptor (the media element of DD 1.0), as MediaV1Parser reads it. All fields
 * are the element texts, null when absent.
 */
public class DdDescriptor {
    private final String objectUri;
    private final String size;
    private final String type;
    private final String name;
    private final String ddVersion;
    private final String vendor;
    private final String description;
    private final String installNotifyUri;
    private final String nextUrl;
    private final String infoUrl;
    private final String iconUri;
    private final String installParam;

    public DdDescriptor(String objectUri, String size, String type, String name, String ddVersion,
            String vendor, String description, String installNotifyUri, String nextUrl,
            String infoUrl, String iconUri, String installParam) {
        this.objectUri = objectUri;
        this.size = size;
        this.type = type;
        this.name = name;
        this.ddVersion = ddVersion;
        this.vendor = vendor;
        this.description = description;
        this.installNotifyUri = installNotifyUri;
        this.nextUrl = nextUrl;
        this.infoUrl = infoUrl;
        this.iconUri = iconUri;
        this.installParam = installParam;
    }

    /**
     * Parses a descriptor of the given DD version; version 1 is the only one.
     */
    public static DdDescriptor parse(int ddVersion, String xml) throws IOException, XmlPullParserException {
        return MediaV1Parser.parseString(xml);
    }

    public String getObjectUri() {
        return this.objectUri;
    }

    /** The package is fetched from the objectURI. */
    public String getDownloadUrl() {
        return this.objectUri;
    }

    /** The size in bytes, as decimal text. */
    public String getSize() {
        return this.size;
    }

    /** The description text, e.g. "TargetVersion:V1/ReleaseNotes:notes/NeedBackUp:True". */
    public String getDescription() {
        return this.description;
    }

    /** The installNotifyURI, where the install status is posted. */
    public String getDescriptionText() {
        return this.installNotifyUri;
    }
}
