package com.rendatro.testreflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

//Example of sub-class is needed
public class QmiItemTypesFromReflect extends ObjectFromReflect {
    /**
     * Loads the platform QmiItemTypes class and creates an instance of it. It then finds the
     * public nested class named ProfileSetting so that class's getApnClass() can be called. One
     * overload builds a new ProfileSetting itself; the other uses one the caller supplies.
     */
    private static final String CLASS_NAME = "com.android.qualcomm.qcnvitems.QmiItemTypes"; // parent class
    private static final String PROFILE_SETTING_CLASS_NAME = "ProfileSetting"; // subClass

    private Object obj;
    private Class profileSettingClass;// subClass

    public static QmiItemTypesFromReflect getInstance() throws Exception{
        return new QmiItemTypesFromReflect();
    }

    private QmiItemTypesFromReflect() throws Exception {
        super();
        initClass(CLASS_NAME);

        //getInstance of parent class
        obj = internalClass.newInstance();

        //reflect subclass
        Class[] clazzes = internalClass.getClasses();
        // getClasses returns only public member classes, matched here on simple name, and the
        // first match wins. With no match, profileSettingClass stays null and both getApnClass
        // overloads throw NullPointerException.
        for(Class c : clazzes) {
            if(c.getSimpleName().equals(PROFILE_SETTING_CLASS_NAME)) {
                profileSettingClass = c;
                break;
            }
        }
    }

    public short getApnClass() throws Exception{
        Method m = profileSettingClass.getMethod("getApnClass", null);
        // A static nested class is built with its no-argument constructor. An inner class needs
        // its enclosing instance, so obj is passed to the constructor that takes internalClass.
        Object setting = Modifier.isStatic(profileSettingClass.getModifiers())
                ? profileSettingClass.newInstance()
                : profileSettingClass.getConstructor(internalClass).newInstance(obj);
        short apnid = (Short)m.invoke(setting, null);
        return apnid;
    }

    public short getApnClass(Object initedObj) throws Exception{
        Method m = profileSettingClass.getMethod("getApnClass", null);
        // initedObj must be a ProfileSetting instance; the Short result is unboxed, so a null
        // return throws NullPointerException.
        short apnid = (Short)m.invoke(initedObj, null);
        return apnid;
    }

}
