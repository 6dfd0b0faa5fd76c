package com.talletia.zdm.mo;

/**
 * Declares no members of its own.
 */
public class WriteEnum {
}
