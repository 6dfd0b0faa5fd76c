/*
 * Loads the platform ConnectivityManager class by name. The constructor copies four int
 * network-type constants from its static fields. Three instance methods forward to a
 * ConnectivityManager object supplied by the caller. These methods let reflection exceptions
 * propagate as checked Exception instead of wrapping them.
 */
package com.rendatro.testreflect;

import java.lang.reflect.Method;
import java.net.InetAddress;

public class ConnectivityManagerFromReflect extends ObjectFromReflect {
    private static final String CLASS_NAME = "android.net.ConnectivityManager";

    public final int TYPE_BLUETOOTH;
    public final int TYPE_MOBILE_VZWIMS;
    public final int TYPE_MOBILE_VZWADMIN;
    public final int TYPE_MOBILE_VZWAPP;

    public static ConnectivityManagerFromReflect getInstance() throws Exception {
        return new ConnectivityManagerFromReflect();
    }

    private ConnectivityManagerFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);

        // The fields are static, so getInt reads them with a null receiver. If any of the four is
        // missing, getDeclaredField throws NoSuchFieldException and construction fails as a whole.
        TYPE_BLUETOOTH = internalClass.getDeclaredField("TYPE_BLUETOOTH").getInt(null);
        TYPE_MOBILE_VZWIMS = internalClass.getDeclaredField("TYPE_MOBILE_VZWIMS").getInt(null);
        TYPE_MOBILE_VZWADMIN = internalClass.getDeclaredField("TYPE_MOBILE_VZWADMIN").getInt(null);
        TYPE_MOBILE_VZWAPP = internalClass.getDeclaredField("TYPE_MOBILE_VZWAPP").getInt(null);
    }

    public void setMobileDataEnabled(Object initedObj, boolean enabled) throws Exception {

        Method m = internalClass.getMethod("setMobileDataEnabled", new Class[] { boolean.class });
        Object[] args = new Object[] { enabled };
        m.invoke(initedObj, args);
    }

    public boolean getMobileDataEnabled(Object initedObj) throws Exception {
        // A null parameter-type array means no parameters, and a null args array means an empty
        // one, so this matches the no-argument method.
        Method m = internalClass.getMethod("getMobileDataEnabled", null);
        return (Boolean) m.invoke(initedObj, null);
    }

    public boolean requestRouteToHostAddress(Object initedObj, int networkType, InetAddress hostAddress) throws Exception {
        Method m = internalClass.getMethod("requestRouteToHostAddress", new Class[] {int.class, InetAddress.class});
        // networkType is autoboxed into the args array and Method.invoke unboxes it to match the
        // int parameter; hostAddress is passed as given.
        Object[] args = new Object[] { networkType, hostAddress };
        return (Boolean) m.invoke(initedObj, args);
    }
}
