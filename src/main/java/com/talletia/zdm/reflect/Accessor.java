/*
 * Wraps one object and reads, writes or calls its public members by name through reflection.
 * Fields are looked up by name alone, while methods are looked up by name plus the runtime classes
 * of the arguments. Each lookup result is cached in a map held by this Accessor, so repeated
 * access to the same member skips the reflective search. Method lookups use AccessorCacheKey as
 * the map key.
 */
package com.talletia.zdm.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Accessor {

    private Object target;
    private Class targetClass;
    private Map methodCache = new HashMap();
    private Map fieldCache = new HashMap();

    public Accessor(Object obj) {
        target = obj;
        // A null object fails here with NullPointerException.
        targetClass = target.getClass();
    }

    private Method getCachedMethod(AccessorCacheKey fai) throws NoSuchMethodException {
        Method method = null;
        if (methodCache.containsKey(fai)) {
            method = (Method)methodCache.get(fai);

        } else {
            // getMethod finds only public methods, inherited ones included, and matches declared
            // parameter types exactly; a failed lookup throws and caches nothing.
            method = targetClass.getMethod(fai.methodName, fai.paramTypes);
            methodCache.put(fai, method);
        }

        return method;
    }

    private Class[] paramTypesOf(Object... params) {
        Class[] paramType = null;
        // A null array yields null types, which AccessorCacheKey rejects with
        // NullPointerException; a call with no arguments passes an empty array and so gives zero
        // types.
        if (params == null) {
            paramType = null;
        } else {
            paramType = new Class[params.length];
            for (int i = 0; i < params.length; i++) {
                // Types come from each argument's runtime class, so a String argument does not
                // match a parameter declared as Object, a boxed Integer does not match an int
                // parameter, and a null argument throws NullPointerException.
                paramType[i] = params[i].getClass();
            }
        }
        return paramType;
    }

    private Field getCachedField(String filedName) throws NoSuchFieldException {
        Field field = null;
        if (fieldCache.containsKey(filedName)) {
            field = (Field)fieldCache.get(filedName);
        } else {
            // Only public fields, inherited ones included, are found.
            field = targetClass.getField(filedName);
            fieldCache.put(filedName, field);
        }

        return field;
    }

    public Object getTarget() {
        return target;
    }

    public Object getField(String filedName) throws IllegalAccessException, NoSuchFieldException {
        Field field = getCachedField(filedName);
        Object filedValue = field.get(target);
        return filedValue;
    }

    public Object invokeMethod(String methodName, Object... params) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        AccessorCacheKey fai = null;
        Class[] paramTypes = paramTypesOf(params);
        // A new key is built on every call; hits in the cache depend on its equals and hashCode,
        // which ignore the owner.
        fai = new AccessorCacheKey(this, paramTypes, methodName);
        Method method = getCachedMethod(fai);
        return method.invoke(target, params);
    }

    public void setField(String filedName, Object vluae) throws IllegalAccessException,
            NoSuchFieldException {
        Field field = getCachedField(filedName);
        field.set(target, vluae);
    }

}
