/*
 * Holds the string and int constants for OMA CP element names, parm names and parm values that the
 * parsers, lookups and callers share as interface fields.
 */
package com.talletia.zdm.omacp.provisioning;

/**
 * <p>Java Interface OmacpTags</p>
 * <p>Tag and value texts of omacp documents</p>
 *
 */
public interface OmacpTags {
    String PORT = "PORT";
    String NAP_AUTH_INFO = "NAPAUTHINFO";
    String APP_AUTH = "APPAUTH";
    String APP_ADDR = "APPADDR";
    String APP_ID = "APPID";
    String NAME = "NAME";
    String ADDR = "ADDR";
    String ADDR_TYPE = "ADDRTYPE";
    String NAP_ADDRESS = "NAP-ADDRESS";
    String TO_PROXY = "TO-PROXY";
    String PROXY_ID = "PROXY-ID";
    String PX_ADDR = "PXADDR";
    String PORT_NBR = "PORTNBR";
    String TO_NAP_ID = "TO-NAPID";
    String NAP_ID = "NAPID";
    String AUTH_TYPE = "AUTHTYPE";
    String AUTH_NAME = "AUTHNAME";
    String AUTH_SECRET = "AUTHSECRET";
    String PROVIDER_ID = "PROVIDER-ID";
    String AAUTH_LEVEL = "AAUTHLEVEL";
    String AAUTH_NAME = "AAUTHNAME";
    String AAUTH_SECRET = "AAUTHSECRET";
    String AAUTH_DATA = "AAUTHDATA";
    String NONE = "NONE";
    String PAP = "PAP";
    String CHAP = "CHAP";
    String PAP_OR_CHAP = "PAP or CHAP";
    /**
     * These element names are matched case-insensitively by CharacteristicParser and DocParser,
     * and WAP_PROVISIONING_DOC ends the root handler's scope.
     */
    String CHARACTERISTIC="characteristic";
    String WAP_PROVISIONING_DOC="wap-provisioningdoc";
    String PARM="parm";
    
    int AUTH_LEVEL_2 = 2;
    int AUTH_LEVEL_3 = 3;
    
    /**
     * APPLICATION, ACCESS, PX_LOGICAL and NAP_DEF are spelled like CharacteristicType constants,
     * so ProvisioningDocImpl indexes those characteristics by a key parm; the APP_ID_ values are
     * masks for APPLICATION lookups.
     */
    String APPLICATION = "APPLICATION";
 	String ACCESS = "ACCESS";
    String APP_ID_W4 = "w4";
    String APP_ID_W2 = "w2";
    String APP_ID_W7 = "w7";

    String PX_LOGICAL = "PXLOGICAL";

    String NAP_DEF = "NAPDEF";

  	String PX_PHYSICAL = "PXPHYSICAL";

}
