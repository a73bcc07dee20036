// Plain stand-in for the WiEngine engine (it draws nothing), written from the game's calls.
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method named by a signature such as "toLayer(float, int)" on any object, by reflection.
 * The first argument is replaced by the delta time; every argument is converted to the declared
 * parameter type. Exceptions thrown by the method propagate wrapped in a RuntimeException.
 */
public class TargetSelector {
    private final Object target;
    private final String name;
    private final String[] types;
    private final Object[] args;
    private Method method;

    public TargetSelector(Object target, String signature, Object[] args) {
        this.target = target;
        this.args = args == null ? new Object[0] : args.clone();
        String sig = signature.trim();
        int open = sig.indexOf('(');
        if (open < 0) {
            name = sig;
            types = new String[0];
        } else {
            name = sig.substring(0, open).trim();
            String inner = sig.substring(open + 1, sig.lastIndexOf(')')).trim();
            types = inner.isEmpty() ? new String[0] : inner.split("\\s*,\\s*");
        }
    }

    public Object getTarget() {
        return target;
    }

    /** Calls the method with dt as its first argument. */
    public void invoke(float dt) {
        Method m = resolve();
        Class<?>[] p = m.getParameterTypes();
        Object[] call = new Object[p.length];
        for (int i = 0; i < p.length; i++) {
            Object v = i == 0 ? (Object) dt : (i < args.length ? args[i] : null);
            call[i] = convert(v, p[i]);
        }
        try {
            m.invoke(target, call);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized Method resolve() {
        if (method != null) return method;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterCount() != types.length) continue;
                Class<?>[] p = m.getParameterTypes();
                boolean ok = true;
                for (int i = 0; i < p.length && ok; i++) {
                    String t = types[i];
                    ok = t.equals(p[i].getSimpleName()) || t.equals(p[i].getName());
                }
                if (ok) {
                    m.setAccessible(true);
                    method = m;
                    return m;
                }
            }
        }
        throw new RuntimeException("TargetSelector: no method " + name + "(" + String.join(", ", types)
                + ") in " + target.getClass().getName());
    }

    private static Object convert(Object v, Class<?> type) {
        if (!type.isPrimitive()) {
            if (v instanceof Number) {
                Number n = (Number) v;
                if (type == Float.class) return n.floatValue();
                if (type == Integer.class) return n.intValue();
                if (type == Double.class) return n.doubleValue();
                if (type == Long.class) return n.longValue();
            }
            return v;
        }
        if (type == boolean.class) return v instanceof Boolean ? v : Boolean.FALSE;
        if (type == char.class) return v instanceof Character ? v : (char) 0;
        Number n = v instanceof Number ? (Number) v : Integer.valueOf(0);
        if (type == float.class) return n.floatValue();
        if (type == int.class) return n.intValue();
        if (type == double.class) return n.doubleValue();
        if (type == long.class) return n.longValue();
        if (type == short.class) return n.shortValue();
        return n.byteValue();
    }
}
