/*
 * Empty package-private class with no members.
 */
package com.talletia.zdm.dmcore;

class DmReserved {
}
