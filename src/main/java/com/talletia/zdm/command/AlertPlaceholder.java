/*
 * Empty package-private class with no members.
 */
package com.talletia.zdm.command;

class AlertPlaceholder {
}
