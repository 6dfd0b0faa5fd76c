/*
 * Base for the reflection wrappers; holds the platform class that each subclass loads by name
 * through initClass.
 */
package com.rendatro.testreflect;

public class ObjectFromReflect {
    protected Class internalClass;

    protected void initClass(String classname) {
        try {
            internalClass = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
