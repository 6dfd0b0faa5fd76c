/*
 * Map key for Accessor's method cache, identifying a method by name and by its exact list of
 * parameter classes. equals and hashCode both use only those two values, so keys built in separate
 * calls for the same name and argument classes find the same cached Method.
 */
package com.talletia.zdm.reflect;

class AccessorCacheKey {
    /**
     * Stored, but plays no part in equality or hashing.
     */
    final Accessor owner;

    Class[] paramTypes;

    String methodName;

    public AccessorCacheKey(Accessor accessor, Class[] paramTypes, String s) {
        this.owner = accessor;

        // Refused here because equals, hashCode and toString all read the array without a null
        // check.
        if (paramTypes == null) {
            throw new NullPointerException("ParamList  params can not be null!");
        }

        this.paramTypes = paramTypes;
        methodName = s;
    }

    public boolean equals(Object obj) {
        boolean isMatch = false;

        if (obj instanceof AccessorCacheKey) {
            AccessorCacheKey other = (AccessorCacheKey)obj;
            if (other.paramTypes.length == paramTypes.length) {
                for (int i = 0; i < paramTypes.length; i++) {
                    if (!other.paramTypes[i].equals(paramTypes[i])) {
                        return isMatch;
                    }
                }
                isMatch = methodName.equals(other.methodName);
            }

        }

        return isMatch;
    }

    public int hashCode() {
        int hash = 17;
        Class[] types = paramTypes;
        for (Class param : types) {
            // Each class hash is added after shifting the running value left five bits, so order
            // matters. With no parameters the result is 17 plus the name's hash; with one
            // parameter it is 544 plus that class's hash plus the name's hash. Overflow simply
            // wraps.
            hash = (hash << 5) + param.hashCode();
        }
        return hash + methodName.hashCode();
    }

    public String toString() {
        // Lists only the parameter class names, one per line, directly after the colon; the method
        // name is left out.
        String s = "Param Classes in ParamList is:";

        Class[] types = paramTypes;
        for (Class paramType : types) {
            s += paramType.getName() + "\n";
        }

        return s;
    }
}
