/*
 * Loads a class by name and creates or calls into instances of it by reflection. The constructor
 * resolves the Class once through initClass. The instance methods then build objects through
 * public constructors, or look up public methods by name and parameter types and invoke them. The
 * untyped invokeMethod caches each resolved Method under a MethodMark key of name plus parameter
 * types, while the typed variant looks the method up each time and casts the result. Checked
 * reflection failures are rethrown wrapped in RuntimeException.
 */
package com.talletia.zdm.util.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GenericForReflect {
    /**
     * Keyed by MethodMark, whose equals and hashCode compare the name and parameter classes, so
     * repeat calls with the same signature reuse one lookup.
     */
    private Map<MethodMark, Method> methodMap = new HashMap<MethodMark, Method>();
    private Class<?> internalClass;
    private String classname;

    /**
     * Class.forName runs here, so an unknown name fails at construction with initClass's
     * RuntimeException.
     */
    private GenericForReflect(String classname) {
        this.classname = classname;
        initClass();
    }

    public Map<MethodMark, Method> getMethodMap() {
        return methodMap;
    }

    public Object getRealObjWithDefaultConstrutor() throws RuntimeException  {

        try {
            // Needs an accessible no-argument constructor; any failure, including one thrown by
            // that constructor, arrives wrapped in RuntimeException.
            return internalClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object getRealObjWithParameterizedConstrutor(Class<?>[] parameterTypes,Object[] initargs) throws RuntimeException  {

        Constructor<?> ctor;
		try {
			// getConstructor matches public constructors only, by exact parameter types.
			ctor = internalClass.getConstructor(parameterTypes);
	        return ctor.newInstance(initargs);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
    }


    public static GenericForReflect getInstance(String classname) throws Exception {
        return new GenericForReflect(classname);
    }

    protected void initClass()  {
        try {
            internalClass = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public Object invokeMethod(Object obj, String methodName, Class<?>[] parameterTypes,Object[] params) throws RuntimeException{
        Object result;

        try {
            result=invokeImpl(obj, methodName, parameterTypes, params);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return result;
    }

    public <T> T invokeMethod(Object obj, String methodName, Class<?>[] paramterTypes, Object[] params,Class<T> resultType)
            throws RuntimeException{
        Object result;

        try {
            // Bypasses methodMap. resultType.cast throws ClassCastException on a mismatched result
            // and passes null through; since the cast runs outside the try, that exception is not
            // wrapped.
            Method method = internalClass.getMethod(methodName,
                    paramterTypes);
            result = method.invoke(obj,params);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
        return resultType.cast(result);
    }

    /**
     * Cache key for methodMap; params must be non-null, and an empty array stands for a
     * no-argument method.
     */
    class MethodMark {

        private Class<?>[] params;
        private String methodName;

        public MethodMark(Class<?>[] params, String methodName)  {
            super();
            if (params == null)
                throw new NullPointerException("ParamList  params can not be null!");
            this.params = params;
            this.methodName = methodName;
        }

        public int hashCode() {
            int result = 17;
            for (Class<?> clazz : params) {
                // Equivalent to result = 32 * result + hash for each class; e.g. no parameters
                // gives 17 + methodName.hashCode().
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

    private Object invokeImpl(Object obj, String methodName,
                              Class<?>[] paramTypes, Object[] params) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        // A null paramTypes throws NullPointerException from MethodMark before any lookup; obj may
        // be null for a static method, since Method.invoke ignores it then.
        MethodMark methodMark = new MethodMark(paramTypes, methodName);
        Method method;
        if (!methodMap.containsKey(methodMark)) {
            System.out.println("new method invoke methodName =" + methodName);
            method = internalClass.getMethod(methodName, paramTypes);
            methodMap.put(methodMark, method);
        } else {
            System.out.println("stored method invoke methodName =" + methodName);
            method = methodMap.get(methodMark);
            method.setAccessible(true);
        }
        return method.invoke(obj, params);
    }

}
