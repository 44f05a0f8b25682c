/*
 * Test harness shared by the Robolectric tests and the Inicio run. preparar must come first: it
 * routes every AsyncTask through a counted thread pool, and esperarTareas later waits on that
 * count. servir starts the ranking server on a free port and points the JVM's HTTP proxy at it.
 * iniciar and ingresar open activities through abrir, which makes them visible and drains the main
 * looper. All state sits in static fields, so each test calls preparar again to get a fresh
 * counter and pool.
 */
package ar.com.talrivik.calcutmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ar.com.talrivik.calcutmt.activity.LoginActivity;
import stubs.ServidorRanking;

/**
 * Robolectric's part of the phone, for the tests and the start: the media the click sound plays on,
 * the threads the app's AsyncTasks run on, and the ranking server's stand-in (stubs/ServidorRanking)
 * reached through the JVM's proxy setting, so the app's URLs stay as they are.
 */
public class Anfitrion {

	/**
	 * Tasks submitted but not yet finished; it is raised before the task is handed to the pool, so
	 * a waiter never sees zero between submit and start.
	 */
	private static AtomicInteger pendientes;
	private static ExecutorService hilos;
	private static HttpServer servidor;

	public static void preparar() {
		// Every media source reports a 100 ms length and no preparation delay, so the click sound
		// can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Tasks run side by side on daemon threads, so the update check's 8-hour wait holds up no
		// other task and no later run.
		AtomicInteger cuenta = pendientes = new AtomicInteger();
		// Daemon threads also let the JVM exit while a task is still waiting.
		ExecutorService pool = hilos = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		// The count drops in finally, so a task that throws still counts as done and does not make
		// esperarTareas time out.
		ShadowPausedAsyncTask.overrideExecutor(tarea -> {
			cuenta.incrementAndGet();
			pool.execute(() -> {
				try {
					tarea.run();
				} finally {
					cuenta.decrementAndGet();
				}
			});
		});
	}

	/** A new folder holding the sample ranking under the given name. */
	public static File carpetaConRanking(String nombre) throws IOException {
		File carpeta = Files.createTempDirectory("rankings").toFile();
		// The sample path is relative to the working directory, so runs must start from the
		// project root; "ranking_202651" gives the file ranking_202651.tmt.
		Files.copy(Paths.get("stubs/rankings/ranking_202651.tmt"), new File(carpeta, nombre + ".tmt").toPath());
		return carpeta;
	}

	public static void servir(File carpeta) throws IOException {
		servidor = ServidorRanking.iniciar(0, carpeta);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
	}

	/** The proxy setting stays, so the app then finds no server. */
	public static void detener() {
		// A delay of 0 stops at once, without waiting for exchanges still open.
		servidor.stop(0);
	}

	/** Ends the update check's wait early, as an interrupt does. */
	public static void interrumpirTareas() {
		// shutdownNow interrupts running tasks, and the pool takes no new ones afterwards, so
		// preparar must build a new one before more tasks run.
		hilos.shutdownNow();
	}

	/** Opens the app as the launcher does and lets its tasks finish. */
	public static LoginActivity iniciar() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("ar.com.talrivik.calcutmt");
		// The cast holds only while the launcher entry of the manifest is LoginActivity.
		LoginActivity login = (LoginActivity) abrir(lanzador);
		esperarTareas();
		return login;
	}

	/** Types the number, presses botonLogin and opens the screen that it starts, or gives null. */
	public static Activity ingresar(LoginActivity login, String numero) throws Exception {
		((TextView) login.findViewById(R.id.idJugador)).setText(numero);
		login.findViewById(R.id.botonLogin).performClick();
		// Null means the click started no activity, as when the number is unknown or a dialog is
		// shown instead.
		Intent siguiente = shadowOf(login).getNextStartedActivity();
		return siguiente == null ? null : abrir(siguiente);
	}

	private static Activity abrir(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so the activity is built as the system
		// would start it, with the same intent and extras.
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible; window focus is then granted
		// as on a phone.
		Activity activity = Robolectric.buildActivity(clase, intent).setup().windowFocusChanged(true).get();
		// Shown to the user as on a phone: Robolectric leaves the window hidden to its views, and
		// the rival field only opens its suggestions in a visible window.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Runs what the activity posted to the main thread while it started.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs the main looper until the app's tasks and what they posted are done. */
	public static void esperarTareas() throws InterruptedException {
		// Both checks are needed: tasks post their results to the main looper, so a zero count
		// alone can leave those results unrun.
		esperar(() -> pendientes.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// Up to 1000 tries 10 ms apart, about 10 s; each try idles the main looper so results
		// posted from pool threads run between checks.
		for (int i = 0; i < 1000 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked again after the loop, so a condition met by the last idle still passes.
		if (!condicion.getAsBoolean())
			throw new AssertionError("timed out after 10 s");
	}
}
