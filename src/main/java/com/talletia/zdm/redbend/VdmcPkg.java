/*
 * Binds the native splitPkg method, loading the vdmcpkg library when the class initializes.
 */
package com.talletia.zdm.redbend;

public class VdmcPkg {
    public native int splitPkg(String dmpk, String multiimage, String system);

    static {
        System.loadLibrary("vdmcpkg");
    }

}
