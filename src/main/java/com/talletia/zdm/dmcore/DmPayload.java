package com.talletia.zdm.dmcore;

/**
 * Data carrier passed to DmOperations methods.
 */
public interface DmPayload {
    Object getData();

    void setData(Object data);

    boolean isValid();

}
