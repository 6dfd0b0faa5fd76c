/*
 * Builds a minimal descriptor XML locally instead of fetching one; DdConnector uses it for
 * responses served as application/octet-stream, filling a fixed name, type and vendor header with
 * the given size and object URI.
 */
package com.talletia.zdm.download.session.dd.response;

import com.talletia.zdm.log.Logger;

public class FakeResponser implements Responser
{

    private final String objectUri;

    private final String size;

    private static final String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
            + "<media xmlns=\"http://www.openmobilealliance.org/xmlns/dd\">" + "<name>fake.up</name>"
            + "<type>Update Package</type>" + "<vendor>Acme</vendor>" + "<DDVersion>1.0</DDVersion>";

    public FakeResponser(String objectUri, String size)
    {
        super();
        this.objectUri = objectUri;
        this.size = size;
    }

    @Override
    public String requireResponse()
    {
        Logger.debug(this, "FakeResponser requireReponse");

        // The URI is placed inside a CDATA section, so characters such as & are not escaped, while
        // the size is inserted as is, so a null size becomes the text null.
        String ret = new StringBuffer().append(header).append("<size>" + size + "</size>")
                .append("<objectURI><![CDATA[" + objectUri + "]]></objectURI></media>").toString();

        return ret;
    }

}
