/*
 * Walks the app from its launcher entry the way the system would, building each activity from the
 * intent the previous one started. It serves both as a stand-alone screenshot run and as the
 * helper that StartTest calls. start returns the screens in arrival order, and the walk ends when
 * a screen starts nothing within the polling window. Each screen is captured by shoot when a
 * directory is given. A screen is paused and stopped only once a successor exists, and destroyed
 * only if it has finished.
 */
package com.bm.qimilife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令（mvn -B -q test -Dtest=StartApp）：后端替身在设置的地址上运行，像 Android 一样从清单的启动入口
 * 打开应用，随应用自己发出的 Intent 逐个打开界面，直到它等用户操作；每个界面存成 target/screens/N-界面名.png。
 * 名字不合 surefire 的默认模式，所以只由这条命令运行（它用另一种绘图模式，也就是另一个沙箱）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {

	@Test
	public void startTheApp() throws IOException {
		start(new File("target/screens"));
	}

	/** 启动应用，返回依次到达的界面；dir 不为 null 时把每个界面的截图写到那里 */
	static List<Activity> start(File dir) throws IOException {
		TestSupport.startBackend();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<Activity> screens = new ArrayList<>();
		// A null intent ends the walk, and so does one without a component, since the class to
		// build comes from the component name.
		while (intent != null && intent.getComponent() != null) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent).setup();
			screens.add(screen.get());
			// 启动页的两秒和动画按 Robolectric 的时钟过去；稍等真实时间，让后端的回复到达。三秒内没有新界面就是在等用户
			for (int i = 0; i < 30 && (intent = shadowOf(app).getNextStartedActivity()) == null; i++) {
				// The loop runs at most 30 rounds: 3 s on Robolectric's clock but only about 0.6 s
				// of real sleep. The loop condition stores each polled intent, so afterwards
				// intent holds the successor or null.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				sleep(20);
			}
			if (dir != null) {
				dir.mkdirs();
				// screens.size() already counts this screen, so file names start at 1-.
				shoot(screen.get(), new File(dir, screens.size() + "-" + screen.get().getClass().getSimpleName() + ".png"));
			}
			if (intent != null) {
				// 像系统一样让出屏幕；已 finish 的界面随之销毁
				screen.pause().stop();
				if (screen.get().isFinishing()) {
					screen.destroy();
				}
			}
		}
		return screens;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 按 480x800 像素量好、排好整个窗口，画到位图里存成 PNG */
	private static void shoot(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// 480x800 pixels is the 320x533 dp window from the config at hdpi's 1.5 density (533 × 1.5
		// ≈ 800).
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
