package com.talletia.zdm.dmcore;

/**
 * Data carrier passed to DmOperations methods.
 */
public interface DmPayload {
    Object getData();

    void setData(Object data);

    boolean isValid();

    /** The screens' callers name setData so. */
    default void sendMessage(Object message) {
        setData(message);
    }

    /** The screens' callers name getData so. */
    default Object getActivity() {
        return getData();
    }

}
