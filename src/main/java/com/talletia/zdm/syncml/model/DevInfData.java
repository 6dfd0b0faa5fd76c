/*
 * Wraps a single DevInf as a data element, and both the public constructor and the setter reject
 * null with IllegalArgumentException.
 */
package com.talletia.zdm.syncml.model;

public final class DevInfData extends DataElement {

    private DevInf devInf;

    protected DevInfData() {
    }

    public DevInfData(DevInf pdevInf) {
        this.setDevInf(pdevInf);
    }

    public DevInf getDevInf() {
        return devInf;
    }

    public void setDevInf(DevInf pdevInf) {
        if (pdevInf == null) {
            throw new IllegalArgumentException("devInf cannot be null");
        } else {
            devInf = pdevInf;
        }
    }
}
