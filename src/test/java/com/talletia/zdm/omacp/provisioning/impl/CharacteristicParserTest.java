package com.talletia.zdm.omacp.provisioning.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;

import org.junit.Test;

import com.talletia.zdm.omacp.provisioning.Characteristic;
import com.talletia.zdm.xmlcodec.TreeReader;

public class CharacteristicParserTest {

    private static final String DOC = "<characteristic type=\"NAPDEF\">"
            + "<parm name=\"NAME\" value=\"internet\"/>"
            + "<characteristic type=\"NAPAUTHINFO\"><parm name=\"AUTHNAME\" value=\"user\"/></characteristic>"
            + "<parm name=\"NAP-ADDRESS\" value=\"cmnet\"/>"
            + "</characteristic>";

    @Test
    public void nestedCharacteristicsAndParmsAreRead() throws Exception {
        Characteristic napdef = (Characteristic) new TreeReader().parseBytes(DOC.getBytes("UTF-8"), null,
                new CharacteristicParser("NAPDEF"));
        assertEquals("internet", napdef.getValue("NAME"));
        assertEquals("cmnet", napdef.getValue("NAP-ADDRESS"));
        Characteristic auth = napdef.getChild("NAPAUTHINFO");
        assertNotNull(auth);
        assertEquals("user", auth.getValue("AUTHNAME"));
    }

    @Test(expected = IOException.class)
    public void unknownTagAbortsTheParse() throws Exception {
        new TreeReader().parseBytes("<characteristic type=\"X\"><bad/></characteristic>".getBytes("UTF-8"), null,
                new CharacteristicParser("X"));
    }
}
