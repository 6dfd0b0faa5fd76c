package com.talletia.zdm.tree.node;

/**
 * The ACL property of a node, in its OMA DM text form, e.g.
 * <code>Add=*&amp;Get=*&amp;Replace=server1+server2</code>. Commands are the bits 1 Get, 2 Add,
 * 4 Replace, 8 Delete, 16 Exec; a principal is granted a command when its entry is "*" or names it.
 */
public class AccessControl {

    private static final String[] COMMANDS = {"Get", "Add", "Replace", "Delete", "Exec"};

    private final String acl;

    public AccessControl(String acl) {
        this.acl = (acl == null) ? "" : acl;
    }

    public boolean isPermitted(String principal, int command) {
        String[] entries = acl.split("&");
        for (int i = 0; i < entries.length; i++) {
            int eq = entries[i].indexOf('=');
            if (eq == -1 || command != commandBit(entries[i].substring(0, eq).trim())) {
                continue;
            }
            String[] names = entries[i].substring(eq + 1).split("\\+");
            for (int j = 0; j < names.length; j++) {
                String name = names[j].trim();
                if (name.equals("*") || name.equals(principal)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int commandBit(String name) {
        for (int i = 0; i < COMMANDS.length; i++) {
            if (COMMANDS[i].equalsIgnoreCase(name)) {
                return 1 << i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return acl;
    }
}
