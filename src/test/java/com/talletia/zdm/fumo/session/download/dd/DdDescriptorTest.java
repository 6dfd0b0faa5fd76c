package com.talletia.zdm.fumo.session.download.dd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParserException;

public class DdDescriptorTest {

    @Test
    public void descriptorIsParsedIntoItsFields() throws Exception {
        DdDescriptor dd = DdDescriptor.parse(1, "<?xml version=\"1.0\"?>\n"
                + "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">\n"
                + " <type>application/octet-stream</type>\n"
                + " <objectURI><![CDATA[http://127.0.0.1:1/pkg?id=1&v=2]]></objectURI>\n"
                + " <size>10007</size>\n"
                + " <unknown><x/></unknown>\n"
                + " <installNotify-URI>http://127.0.0.1:1/notify?a=1&amp;b=2</installNotify-URI>\n"
                + "</media>");
        assertEquals("http://127.0.0.1:1/pkg?id=1&v=2", dd.getObjectUri());
        assertEquals("http://127.0.0.1:1/pkg?id=1&v=2", dd.getDownloadUrl());
        assertEquals("10007", dd.getSize());
        assertEquals("http://127.0.0.1:1/notify?a=1&b=2", dd.getDescriptionText());
    }

    @Test
    public void descriptionWithAnEscapedAmpersandBeforeASemicolonIsKept() throws Exception {
        DdDescriptor dd = DdDescriptor.parse(1, "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">"
                + "<objectURI>http://127.0.0.1:1/pkg</objectURI><description>R&amp;;D</description></media>");
        assertEquals("R&;D", dd.getDescription());
    }

    @Test(expected = XmlPullParserException.class)
    public void aRootOtherThanMediaIsRefused() throws Exception {
        DdDescriptor.parse(1, "<dd><size>1</size></dd>");
    }
}
