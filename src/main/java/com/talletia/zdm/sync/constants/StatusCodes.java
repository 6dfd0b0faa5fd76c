/*
 * Two integer status codes, 901 and 902, kept as implicitly static final interface constants.
 */
package com.talletia.zdm.sync.constants;

public interface StatusCodes {

    int notAllowedCode = 901;

    int notSupportedCode = 902;

}
