/*
 * Wraps one target object and reads, writes or calls its public members by name. Methods are
 * chosen from the runtime classes of the supplied arguments and cached per name and class list in
 * methodMap. Public fields are cached by name in fieldMap. Reflection exceptions reach the caller
 * unchanged.
 */
package com.talletia.zdm.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ObjectForReflect {

    private Map<MethodMark, Method> methodMap = new HashMap<MethodMark, Method>();
    private Map<String, Field> fieldMap = new HashMap<String, Field>();
    private Object targetObject;
    private Class<?> internalClass;

    /**
     * A null targetObject throws NullPointerException here, because its class is read at once.
     */
    public ObjectForReflect(Object targetObject) {
        super();
        this.targetObject = targetObject;
        internalClass = this.targetObject.getClass();
    }

    public Object getTargetObject() {
        return targetObject;
    }

    public Object invokeMethod(String methodName, Object... obj)
            throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // Lookup uses each argument's exact runtime class: passing 5 searches for a parameter of
        // type Integer, so a method declared with int or Number is not found.
        Class<?>[] paramClasses = getParamsClasses(obj);
        MethodMark methodMark = new MethodMark(paramClasses, methodName);
        Method method = getMethod(methodMark);
        return method.invoke(targetObject, obj);
    }

    /**
     * Only the first lookup for a given name and class list calls Class.getMethod; a
     * NoSuchMethodException is not cached, so it recurs on every call.
     */
    private Method getMethod(MethodMark methodMark) throws SecurityException,
            NoSuchMethodException {
        Method method;
        if (methodMap.containsKey(methodMark)) {
            method = methodMap.get(methodMark);
        } else {
            method = internalClass.getMethod(methodMark.methodName,
                    methodMark.params);
            methodMap.put(methodMark, method);
        }
        return method;
    }

    /**
     * Zero arguments give an empty array, which matches a no-argument method. A null array returns
     * null, which MethodMark then rejects, and a null element throws NullPointerException.
     */
    private Class<?>[] getParamsClasses(Object... obj) {
        if (obj == null) {
            return null;
        }

        Class<?>[] classes = new Class<?>[obj.length];
        for (int i = 0; i < obj.length; i++) {
            classes[i] = obj[i].getClass();
        }
        return classes;
    }

    public Object getFieldValue(String name) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException,
            IllegalAccessException {
        return getField(name).get(targetObject);
    }

    public void setFieldValue(String name, Object value)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        getField(name).set(targetObject, value);
    }

    /**
     * getField finds public fields, including inherited ones; the Field is then reused for both
     * reads and writes.
     */
    private Field getField(String name) throws SecurityException,
            NoSuchFieldException {
        if (fieldMap.containsKey(name)) {
            return fieldMap.get(name);
        } else {
            Field field = internalClass.getField(name);
            fieldMap.put(name, field);
            return field;
        }

    }

    /**
     * Same key scheme as GenericForReflect.MethodMark: two keys are equal when the names match and
     * the parameter classes match position by position.
     */
    class MethodMark {

        private Class<?>[] params;
        private String methodName;

        public MethodMark(Class<?>[] params, String methodName) {
            super();
            if (params == null)
                throw new NullPointerException("ParamList  params can not be null!");
            this.params = params;
            this.methodName = methodName;
        }

        public int hashCode() {
            int result = 17;
            for (Class<?> clazz : params) {
                // Each step computes 32 * result + hash; e.g. one parameter class with hash h
                // gives 544 + h before the name's hash is added.
                result += 31 * result + clazz.hashCode();
            }
            return result + methodName.hashCode();
        }

        public boolean equals(Object o) {
            if (!(o instanceof MethodMark))
                return false;
            MethodMark paramList = (MethodMark) o;
            if (paramList.params.length != params.length)
                return false;
            for (int i = 0; i < params.length; i++) {
                if (!paramList.params[i].equals(params[i])) {
                    return false;
                }
            }
            return methodName.equals(paramList.methodName);
        }

        public String toString() {
            String result = "Param Classes in ParamList is:";
            for (Class<?> clazz : params) {
                result += clazz.getName() + "\n";
            }
            return result;
        }
    }
}
