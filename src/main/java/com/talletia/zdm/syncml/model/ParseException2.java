package com.talletia.zdm.syncml.model;

/**
 * A SyncML message that breaks the grammar.
 */
public class ParseException2 extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ParseException2(String message) {
        super(message);
    }
}
