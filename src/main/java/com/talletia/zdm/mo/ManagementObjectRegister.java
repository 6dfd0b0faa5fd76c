package com.talletia.zdm.mo;

import java.util.HashMap;

public class ManagementObjectRegister {
    public static final String nodeExecuteHandler = "NodeExecuteHandler";
    public static final String nodeIoHandler = "NodeIoHandler";
    public static HashMap registry;
    private static ManagementObjectRegister INSTANCE = new ManagementObjectRegister();
    private static final int pairLength = 1;

    /**
     * Runs once, for INSTANCE, and creates the shared static registry.
     */
    private ManagementObjectRegister() {
        registry = new HashMap();
    }

    public static HashMap getRegistry() {
        return registry;
    }

    public static ManagementObjectRegister getInstance() {
        return INSTANCE;
    }

    public int register(String key, String value) {
        registry.put(key, value);
        return 0;
    }

    /**
     * Column 0 of each row is the key and column 1 the value. Further columns are ignored, and a
     * repeated key keeps the last row's value.
     */
    public int registerAll(String[][] items) {
        for (int i = 0; i < items.length; i++) {
            for (int j = 0; j < 1; j++) {
                register(items[i][j], items[i][j + 1]);
            }
        }
        return 0;
    }
}
