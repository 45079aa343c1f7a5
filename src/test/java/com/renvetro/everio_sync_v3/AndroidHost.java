package com.renvetro.everio_sync_v3;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvetro.everio_sync_v3.platform.widget.SurfaceImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Plays Android's part for the app under Robolectric (the host): launches MainActivity with the
 * launcher intent, creates and starts the services the app starts or binds, hands their binder
 * to bindService, and runs the activities the app starts as one task stack (pause, result, finish).
 */
public class AndroidHost implements TestRule {
	/** Android's showDialog, which asks onCreateDialog(int, Bundle); Robolectric's asks only
	 * onCreateDialog(int). Set for every test in robolectric.properties. */
	@Implements(Activity.class)
	public static class AndroidDialogs extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			return reflector(ShowDialog.class, activity).showDialog(id, args);
		}
	}

	@ForType(Activity.class)
	interface ShowDialog {
		@Direct
		boolean showDialog(int id, Bundle args);
	}

	/** Android's part for the picture: the shown picture view gets its surface, and what is posted on it is counted. */
	@Implements(SurfaceImageView.class)
	public static class ShownSurface extends ShadowSurfaceView {
		final AtomicInteger posted = new AtomicInteger();
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas();
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				posted.incrementAndGet();
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		@Override
		protected void onAttachedToWindow() {
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
			}
			holder.emitSurfaceChanged(PixelFormat.RGB_565, 640, 360);
		}
	}

	private static class Task {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final Intent intent;
		final int requestCode;
		boolean resumed;

		Task(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Task> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<String> screens = new ArrayList<>();
	private final List<Intent> outside = new ArrayList<>();
	private Consumer<Activity> onScreen = a -> {};
	private int startId;
	private IBindMainService mainService;

	/** As a test rule, closes the app after each test, so that nothing of it runs on into the next. */
	@Override
	public Statement apply(Statement base, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				try {
					base.evaluate();
				} finally {
					close();
				}
			}
		};
	}

	/** Closes the app as Android does when its task is removed: its activities, then its services. */
	public void close() {
		while (!stack.isEmpty()) {
			Task task = stack.remove(stack.size() - 1);
			if (task.resumed) {
				task.controller.pause().stop();
			}
			task.controller.destroy();
		}
		run(300);
		for (String name : new ArrayList<>(services.keySet())) {
			destroy(name);
		}
	}

	/** Called with each activity that comes to the front. */
	public AndroidHost onScreen(Consumer<Activity> listener) {
		onScreen = listener;
		return this;
	}

	/** Starts the app as the launcher does and runs it for a moment. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(intent, null, -1);
		run(300);
		return top();
	}

	/** Starts an activity by its intent, as another app or the system would. */
	public Activity start(Intent intent) {
		open(intent, null, -1);
		run(300);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The simple class names of the screens that came to the front, in order. */
	public List<String> screens() {
		return screens;
	}

	/** The intents the app sent to other apps (web pages, the store, a viewer). */
	public List<Intent> outside() {
		return outside;
	}

	public boolean isRunning(Class<? extends Service> cls) {
		return services.containsKey(cls.getName());
	}

	/** The binder that the app's screens get from CameraService1. */
	public IBindMainService mainService() {
		return mainService;
	}

	/** Taps the view with this id on the screen in front. */
	public Activity click(int id) {
		View v = top().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + top());
		}
		v.performClick();
		run(300);
		return top();
	}

	/** Taps the visible view that shows this text, or is described by it, on the screen in front. */
	public Activity tap(String text) {
		View v = find(top().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("nothing shows \"" + text + "\" on " + top() + ": " + texts(top()));
		}
		v.performClick();
		run(300);
		return top();
	}

	/** Answers the dialog in front with one of its buttons (DialogInterface.BUTTON_POSITIVE ...). */
	public Activity answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		run(300);
		return top();
	}

	/** Turns the phone: Android makes the screen in front again from its saved state. */
	public Activity rotate() {
		stack.get(stack.size() - 1).controller.recreate();
		run(300);
		return top();
	}

	public Activity back() {
		top().onBackPressed();
		run(300);
		return top();
	}

	/** Runs the main looper and the app's own threads for about this many milliseconds of app time. */
	public void run(long millis) {
		for (long t = 0; t <= millis; t += 50) {
			step();
		}
	}

	/** Runs until the condition holds, for at most this many real milliseconds. */
	public boolean until(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			step();
		}
		return true;
	}

	/** The texts of the visible text views (and buttons) of an activity. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if ((v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				|| text.equals(String.valueOf(v.getContentDescription()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		services();
		activities();
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void services() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			startId++;
			service(intent).withIntent(intent).startCommand(0, startId);
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			destroy(intent.getComponent().getClassName());
		}
		for (String name : new ArrayList<>(services.keySet())) {
			if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
				destroy(name);
			}
		}
	}

	private ServiceController<? extends Service> service(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> sc = services.get(name);
		if (sc == null) {
			sc = Robolectric.buildService(load(name).asSubclass(Service.class), intent).create();
			services.put(name, sc);
			if (name.equals(CameraService1.class.getName())) {
				IBinder binder = sc.get().onBind(intent);
				mainService = IBindMainService.Stub.asInterface(binder);
				shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, name), binder);
			}
		}
		return sc;
	}

	private void destroy(String name) {
		ServiceController<? extends Service> sc = services.remove(name);
		if (sc != null) {
			sc.destroy();
		}
	}

	private void activities() {
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
			shadowOf(app).getNextStartedActivity();
			if (next.intent.getComponent() == null) {
				outside.add(next.intent);
			} else {
				open(next.intent, top(), next.requestCode);
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Task task = stack.get(i);
			Activity a = task.controller.get();
			if (a.isFinishing() || a.isDestroyed()) {
				stack.remove(i);
				if (task.resumed) {
					task.controller.pause();
				}
				task.controller.stop().destroy();
				if (task.requestCode >= 0 && task.caller != null && !task.caller.isDestroyed()) {
					ShadowActivity s = shadowOf(a);
					shadowOf(task.caller).receiveResult(task.intent, s.getResultCode(), s.getResultIntent());
				}
			}
		}
		if (!stack.isEmpty()) {
			Task top = stack.get(stack.size() - 1);
			if (!top.resumed) {
				top.controller.restart().resume();
				top.resumed = true;
				shown(top.controller.get());
			}
		}
	}

	private void open(Intent intent, Activity caller, int requestCode) {
		Class<? extends Activity> cls = load(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Task previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null && previous.resumed) {
			previous.controller.pause();
			previous.resumed = false;
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		Task task = new Task(controller, caller, intent, requestCode);
		stack.add(task);
		// startService() from onCreate reaches the service before onResume binds it, as on a device
		services();
		controller.start().postCreate(null).resume().visible();
		task.resumed = true;
		if (previous != null) {
			previous.controller.stop();
		}
		shown(controller.get());
	}

	private void shown(Activity activity) {
		screens.add(activity.getClass().getSimpleName());
		onScreen.accept(activity);
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
