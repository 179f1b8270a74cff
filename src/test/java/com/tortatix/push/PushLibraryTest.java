/*
 * Unit tests for the push library, run under Robolectric. They cover the SQLite helper with its
 * notice and appstate DAOs, and the stored debug flag that gates LogUtils. They also cover
 * CrashHandler's report on an uncaught exception, HttpRequest's parameter encoding and proxy
 * choice, and GsonUtil's respect for @Expose. The small text, stream, writer, intent and toast
 * helpers get tests too. Tests that change global state restore it in finally blocks so later
 * tests start from the defaults: the default exception handler, the security manager, the proxy
 * system properties and Build.VERSION.SDK_INT.
 */
package com.tortatix.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.tortatix.push.bean.AppState;
import com.tortatix.push.bean.Notice;
import com.tortatix.push.config.ConfigManager;
import com.tortatix.push.db.AppStateDao;
import com.tortatix.push.db.NoticeDBHelper;
import com.tortatix.push.db.NoticeDao;
import com.tortatix.push.net.GsonUtil;
import com.tortatix.push.net.HttpRequest;
import com.tortatix.push.util.ChunkedOutputStream;
import com.tortatix.push.util.CrashHandler;
import com.tortatix.push.util.IntentUtils;
import com.tortatix.push.util.IoUtils;
import com.tortatix.push.util.LogUtils;
import com.tortatix.push.util.RegexUtils;
import com.tortatix.push.util.StringBuilderWriter;
import com.tortatix.push.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dbHelperCreatesBothTablesAndDaosInsertQueryDelete() throws Exception {
		NoticeDBHelper helper = new NoticeDBHelper(app);
		// Lists the tables in sqlite_master to show that opening the helper created both notice
		// and appstate.
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		List<String> tables = new ArrayList<String>();
		while (c.moveToNext()) {
			tables.add(c.getString(0));
		}
		c.close();
		assertTrue(tables.toString(), tables.containsAll(Arrays.asList("notice", "appstate")));
		NoticeDao notices = NoticeDao.getInstance(helper);
		AppStateDao states = AppStateDao.getInstance(helper);
		// The three rows share m1 or a1, so exact matches can be told apart from queries with a
		// blank key; insert returns 1 for every row.
		for (String[] row : new String[][] {{"m1", "a1"}, {"m1", "a2"}, {"m2", "a1"}}) {
			assertEquals(1, notices.insert(new Notice(row[0], row[1])));
			assertEquals(1, states.insert(new AppState(row[0], row[1])));
		}
		assertEquals(1, notices.query("m1", "a2").size());
		// An empty or null key makes the query return every row. query("m1", "") gives 3 although
		// only two rows hold m1, and query(null, "a1") gives 3 although only two hold a1.
		assertEquals(3, notices.query("m1", "").size());
		assertEquals(3, notices.query(null, "a1").size());
		// Delete removes only the row matching both keys and returns the count removed. Afterwards
		// the table holds 2 rows, which the null-null query returns.
		assertEquals(1, notices.delete("m1", "a1"));
		assertEquals(0, notices.query("m1", "a1").size());
		assertEquals(2, notices.query(null, null).size());
		assertEquals(1, states.query("m2", "a1").size());
		assertEquals(3, states.query("", "a1").size());
		assertEquals(1, states.delete("m2", "a1"));
		// A second delete of the same pair finds nothing and returns 0.
		assertEquals(0, states.delete("m2", "a1"));
		assertEquals(2, states.query("m1", null).size());
	}

	@Test
	public void setDebugTurnsContextLogsOnThroughStoredFlag() {
		// Logged before setDebug, so it is dropped; setDebug then stores debug=true in the
		// tortatix_push_config preferences, and the next context log prints.
		LogUtils.logInfo(app, "T", "off");
		LogUtils.setDebug(app, true);
		assertTrue(app.getSharedPreferences("tortatix_push_config", Context.MODE_PRIVATE).getBoolean("debug", false));
		LogUtils.logInfo(app, "T", "on");
		// ConfigManager.setDebug(false) rewrites the stored flag. The context form of logError
		// follows it and stays silent, while the static form still prints, so only "on" and
		// "static on" reach the log.
		ConfigManager.setDebug(app, false);
		LogUtils.logError(app, "T", "stored off");
		LogUtils.logError("T", "static on");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("T")) {
			logged.add(item.msg);
		}
		assertEquals(Arrays.asList("on", "static on"), logged);
		LogUtils.setDebug(app, false);
	}

	@Test
	public void uncaughtExceptionWritesReportToExternalStorage() throws Exception {
		// init is expected to replace the default handler, so the previous one is saved for the
		// finally block to put back.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Integer> exits = new ArrayList<Integer>();
		CrashHandler.getInstance().init(app);
		// Turns System.exit into a recorded status plus a SecurityException so the handler cannot
		// end the test JVM. The empty checkPermission lets every other check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			Thread t = new Thread() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			};
			t.start();
			// Waits up to 20 seconds for the crashing thread to finish, giving the handler time to
			// write its report before it exits.
			t.join(20000);
		} finally {
			System.setSecurityManager(null);
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// The handler exits with status 10 and kills its own process. Its report is a .txt file in
		// a folder named after the package on external storage, holding the exception and
		// versionName=1.0.
		assertEquals(Arrays.asList(10), exits);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		File[] reports = new File(Environment.getExternalStorageDirectory(), app.getPackageName()).listFiles();
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()));
		assertTrue(reports[0].getName().endsWith(".txt"));
		assertTrue(report, report.contains("IllegalStateException: boom") && report.contains("versionName=1.0"));
	}

	/**
	 * Sets the active network before building the request, since the proxy choice depends on it: a
	 * negative type means no network, and any other type gives a connected NetworkInfo of that
	 * type.
	 */
	private HttpRequest request(int networkType, Map<String, String> params) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(networkType < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
		return new HttpRequest(app, "http://127.0.0.1/", params);
	}

	@Test
	public void encodeParamsAndProxyChoice() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1 2");
		params.put("b", "");
		params.put("c", null);
		params.put("d", "x&y=中");
		// Entries with empty or null values are left out, and the rest are form-encoded in map
		// order. So "1 2" becomes 1+2, & and = are escaped, and the CJK character becomes its
		// three UTF-8 bytes.
		assertEquals("a=1+2&d=x%26y%3D%E4%B8%AD", request(1, params).encodeParams());
		// An empty map encodes to "" while a null map gives null.
		assertEquals("", request(1, new HashMap<String, String>()).encodeParams());
		assertNull(request(1, null).encodeParams());

		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "8888");
		try {
			assertNull(request(ConnectivityManager.TYPE_MOBILE, null).getProxy());
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN);
			assertEquals(new InetSocketAddress("127.0.0.1", 8888), request(ConnectivityManager.TYPE_MOBILE, null).getProxy().address());
			assertNull(request(ConnectivityManager.TYPE_WIFI, null).getProxy());
			assertNull(request(-1, null).getProxy());
		} finally {
			// Puts SDK_INT back so later tests do not run at Jelly Bean's level.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	static class Bean {
		@Expose
		String shown;
		String hidden;
	}

	@Test
	public void fromJsonFillsOnlyExposedFields() throws Exception {
		Bean bean = GsonUtil.fromJson("{\"shown\":\"a\",\"hidden\":\"b\"}", new TypeToken<Bean>() {
		});
		assertEquals("a", bean.shown);
		// hidden is present in the JSON yet stays null, so fields lacking @Expose are not filled.
		assertNull(bean.hidden);
	}

	@Test
	public void textAndStreamUtilities() throws Exception {
		// extractGroup returns group 1 when the pattern has one and the whole match when it has
		// none. It returns "" when nothing matches or the pattern is null.
		assertEquals("42", RegexUtils.extractGroup("id=(\\d+)", "x id=42 y"));
		assertEquals("abc", RegexUtils.extractGroup("[a-c]+", "zzabcz"));
		assertEquals("", RegexUtils.extractGroup("q", "zz"));
		assertEquals("", RegexUtils.extractGroup(null, ""));

		byte[] data = new byte[10000];
		// A Random seeded with 1 gives the same 10000 bytes on every run.
		new Random(1).nextBytes(data);
		assertArrayEquals(data, IoUtils.readBytes(new ByteArrayInputStream(data)));
		assertEquals(0, IoUtils.readBytes(new ByteArrayInputStream(new byte[0])).length);
		char[] chars = new char[9000];
		Arrays.fill(chars, 'k');
		assertEquals(new String(chars), IoUtils.readString(new ByteArrayInputStream(new String(chars).getBytes())));

		ChunkedOutputStream out = new ChunkedOutputStream();
		// Single-byte writes cover bytes 0 to 1499, then array writes cover 1500 to 4095 and 4096
		// to 9999 (1500+2596 = 4096, 4096+5904 = 10000). An empty write sits between them, so
		// toByteArray must join the pieces in order.
		for (int i = 0; i < 1500; i++) {
			out.write(data[i]);
		}
		out.write(data, 1500, 2596);
		out.write(data, 4096, 0);
		out.write(data, 4096, 5904);
		assertArrayEquals(data, out.toByteArray());
		try {
			// Offset 9000 plus length 2000 runs past the 10000-byte source array and must be
			// refused with IndexOutOfBoundsException.
			out.write(data, 9000, 2000);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}

		StringBuilderWriter w = new StringBuilderWriter();
		// append(cs, 1, 3) adds "cd" and writing a null String adds nothing, so the chain leaves
		// "acd"; write(char[], 1, 2) then adds "yz".
		w.append('a').append("bcd", 1, 3).write((String) null);
		w.write(new char[] {'x', 'y', 'z'}, 1, 2);
		w.write('!');
		assertEquals("acdyz!", w.toString());

		// The name comes from the intent's package: data URI; an intent without data, or a null
		// intent, gives "".
		assertEquals("com.example.app", IntentUtils.getPackageNameFromIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"))));
		assertEquals("", IntentUtils.getPackageNameFromIntent(new Intent()));
		assertEquals("", IntentUtils.getPackageNameFromIntent(null));

		ToastUtils.showToast(app, "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
