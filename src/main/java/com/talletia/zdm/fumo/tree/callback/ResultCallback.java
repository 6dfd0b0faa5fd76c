package com.talletia.zdm.fumo.tree.callback;

import java.util.List;

/**
 * Takes the status code and the result items of a tree command.
 */
public interface ResultCallback {

    int handleResult(String uri, int code, List items);

    default int complete(String uri, int code, List items) {
        return handleResult(uri, code, items);
    }
}
