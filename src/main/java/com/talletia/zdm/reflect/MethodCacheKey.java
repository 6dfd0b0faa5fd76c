/*
 * Map key for Reflector's method cache, built from a method name and the parameter classes the
 * caller passes. Two keys are equal when the names match and the class arrays have the same length
 * and equal classes at each position. The Reflector reference is kept but plays no part in
 * comparison, so equal keys from different Reflectors would match.
 */
package com.talletia.zdm.reflect;

class MethodCacheKey {
    final Reflector owner;

    private Class[] paramTypes;

    private String methodName;

    public MethodCacheKey(Reflector reflector, Class[] paramTypes, String s) {
            this.owner = reflector;

            // Null types are refused up front, since every other member reads the array.
            if (paramTypes == null) {
                throw new NullPointerException("ParamList  params can not be null!");
            }

            this.paramTypes = paramTypes;
            methodName = s;
        }

        public boolean equals(Object obj) {
            boolean isMatch = false;

            if (obj instanceof MethodCacheKey) {
                MethodCacheKey other = (MethodCacheKey)obj;
                if (other.paramTypes.length == paramTypes.length) {
                    for (int j = 0; j < paramTypes.length; j++) {
                        if (!other.paramTypes[j].equals(paramTypes[j])) {
                            // Returns false at the first differing class, before the names are
                            // compared.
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
                // For types (String) and name n, the result is (17 << 5) plus String's hash plus
                // n's hash; swapping two parameter types usually changes the result.
                hash = (hash << 5) + param.hashCode();
            }

            return hash + methodName.hashCode();
        }

        public String toString() {
            String s = "Param Classes in ParamList is:";

            Class[] types = paramTypes;
            for (Class paramType : types) {
                s += paramType.getName() + "\n";
            }

            return s;
        }
}
