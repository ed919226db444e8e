package stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test under Robolectric with the replacements of the outside servers started first, so
 * the app's settings point at them before any app class reads them. The replacements are loaded
 * outside Robolectric's sandbox: one set of servers serves every test of the run.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Replacements.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.backend").doNotAcquirePackage("stubs.platform")
                .doNotAcquirePackage("stubs.bus").doNotAcquireClass("stubs.Replacements")
                .doNotAcquirePackage("com.google.gson").build();
    }
}
