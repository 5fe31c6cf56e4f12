package com.belretor.advance.testsupport;

/**
 * The test JVM's system class loader (-Djava.system.class.loader in surefire's argLine).
 * RxJava 1 and conscrypt look up android.os.Build$VERSION through the system class loader; the plain
 * android-all class found there dies in its native static init. This loader answers by-name look-ups
 * of android.* with ClassNotFoundException and delegates everything else; inside Robolectric's
 * sandbox the instrumented android.* classes are served as usual.
 */
public final class AndroidFreeSystemClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    public AndroidFreeSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.")) {
            throw new ClassNotFoundException(name + " is not served by the system class loader under Robolectric");
        }
        return super.loadClass(name, resolve);
    }
}
