/*
 * Loads a class by name when built, then calls its public methods and constructors reflectively.
 * invoke2 goes through invokeCached, which keeps found Method objects in methodCache keyed by
 * MethodCacheKey and prints to standard output whether the method was new or already stored.
 * invokeAs and the constructor paths look members up again on every call. Checked failures are
 * rethrown as RuntimeException with the original as cause.
 */
package com.talletia.zdm.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * This class supports invoking other class's methods if you provide certain
 * parameters. It use a cache of all methods that have been used to increase the
 * efficiency.
 * 
 *
 */
public class Reflector {
    /**
     * a reference to the target class
     */
    private Class targetClass;

    /**
     * a cache for methods, key of the cache is a MethodCacheKey instance and its
     * value is a Method instance
     */
    private Map methodCache = new HashMap();
    /**
     * Set once by the constructor and read only by loadClass.
     */
    private String className;

    private Reflector(String s) {
        className = s;
        // The class is resolved at once, so an unknown name makes of or forName throw
        // RuntimeException instead of returning.
        loadClass();
    }

    public static Reflector of(String s) {
        return new Reflector(s);
    }

    /**
     * Same as of.
     */
    public static Reflector forName(String s) {
        return of(s);
    }

    private Object invokeCached(Object obj, String methodName, Class[] paramTypes,
            Object[] arguments) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        Method method;
        MethodCacheKey key = new MethodCacheKey(this, paramTypes, methodName);
        // Parameter types come from the caller, not from the arguments, so they must equal the
        // method's declared types exactly.
        if (!methodCache.containsKey(key)) {
            System.out.println("new method invoke methodName =" + methodName);
            method = targetClass.getMethod(methodName, paramTypes);
            methodCache.put(key, method);
        } else {
            System.out.println("stored method invoke methodName =" + methodName);
            method = (Method)methodCache.get(key);
            method.setAccessible(true);
        }

        // obj may be null for a static method; for an instance method it must be an instance of
        // the target class.
        return method.invoke(obj, arguments);
    }

    /**
     * Prints the stack trace and rethrows any failure wrapped in RuntimeException, including an
     * exception thrown by the invoked method, which stays in the cause chain inside
     * InvocationTargetException.
     */
    public Object invoke2(Object obj, String methodName, Class[] paramTypes, Object[] arguments) {
        try {
            return invokeCached(obj, methodName, paramTypes, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public Object invokeAs(Object obj, String methodName, Class[] paramTypes, Object[] arguments,
            Class returnType) {
        Method method;
        Object returnObj = null;
        try {
            method = targetClass.getMethod(methodName, paramTypes);
            returnObj = method.invoke(obj, arguments);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // The cast runs outside the try, so a result of the wrong type throws ClassCastException
        // unwrapped, while a null result passes; the declared return type stays Object.
        return returnType.cast(returnObj);
    }

    public Object newInstanceWith(Class[] paramTypes, Object[] arguments) {
        Constructor constructor;
        try {
            // Needs a public constructor whose declared parameter types equal paramTypes exactly.
            constructor = targetClass.getConstructor(paramTypes);
            return constructor.newInstance(arguments);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live cache map, so changes the caller makes affect later invoke2 calls.
     */
    public Map getMethodCache() {
        return methodCache;
    }

    public Object newInstance2() {
        try {
            // Uses the public no-argument constructor; any failure, including one thrown by the
            // constructor itself, is wrapped.
            return targetClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected void loadClass() {
        try {
            targetClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
