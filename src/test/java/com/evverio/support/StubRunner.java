package com.evverio.support;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * Runs a test under Robolectric with the backend stand-in started once for the JVM. The app reaches
 * it through http.proxyHost/http.proxyPort, so every host named in the code goes to it. The server's
 * classes stay outside the sandbox, so tests and the start share one server and its data.
 * The app's classes stay loaded from test to test, so each test starts as a new app process would,
 * without the singletons that keep the first Context, a dialog or the earlier screens, and
 * ends only when the app's background work is done (Screens.settle), so none of it lands in the next.
 */
public class StubRunner extends RobolectricTestRunner {
	public static final StubServer SERVER;

	static {
		try {
			SERVER = StubServer.start(0, System.getProperty("stub.data"));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(SERVER.port()));
	}

	public StubRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void runChild(FrameworkMethod method, RunNotifier notifier) {
		SERVER.reset();
		super.runChild(method, notifier);
	}

	@Override
	protected HelperTestRunner getHelperTestRunner(Class<?> testClass) throws InitializationError {
		return new HelperTestRunner(testClass) {
			@Override
			protected Statement methodBlock(FrameworkMethod method) {
				Statement test = super.methodBlock(method);
				return new Statement() {
					@Override
					public void evaluate() throws Throwable {
						ClassLoader app = testClass.getClassLoader();
						forget(app, "com.evverio.manager.ChatManager", "instance");
						forget(app, "com.evverio.utils.NotificationUtil", "instance");
						forget(app, "com.evverio.utils.OtherUtils", "instance");
						forget(app, "de.greenrobot.event.EventBus", "defaultInstance");
						try {
							test.evaluate();
						} finally {
							app.loadClass("com.evverio.support.Screens").getMethod("settle").invoke(null);
						}
					}
				};
			}
		};
	}

	private static void forget(ClassLoader app, String cls, String field) throws Exception {
		Field f = app.loadClass(cls).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver.").doNotAcquirePackage("com.alibaba.fastjson.")
				.doNotAcquireClass(StubRunner.class).build();
	}
}
