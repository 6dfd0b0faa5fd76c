package com.talletia.zdm.engine.tree.factory;

import com.talletia.zdm.mos.CommandExecutor;
import com.talletia.zdm.mos.MoRegistry;
import com.talletia.zdm.tree.node.MgmtNode;

/**
 * Runs an Exec on a node through the management object that {@link MoRegistry} has for its URI.
 */
public class NodeFactory {

    private static final NodeFactory INSTANCE = new NodeFactory();

    public static NodeFactory getInstance() {
        return INSTANCE;
    }

    public boolean canExecute(MgmtNode node) {
        return MoRegistry.getInstance().findCommandHandler(node.getUri()) != null;
    }

    public int execute(String uri, byte[] data, String correlator) {
        CommandExecutor executor = MoRegistry.getInstance().findCommandHandler(uri);
        return executor.execute(uri, correlator);
    }
}
