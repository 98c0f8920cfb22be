package solravio.net.zhangzhongbao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.StubBackend;
import solravio.net.zhangzhongbao.activity.InitActivity;

/**
 * The host's part of a start: launches InitActivity as the launcher does, lets the 3 s splash
 * pass, starts the activity it asked for and prints what that screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubBackend.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		InitActivity init = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(init).getNextStartedActivity();
		System.out.println("Started:    " + next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Title:      " + ((TextView) main.findViewById(R.id.title_text)).getText());
		System.out.println("Loaded URL: " + shadowOf(main.webView).getLastLoadedUrl());
	}
}
