/*
 * Tests LoginActivity against the local ranking server. Before each test the harness starts and
 * serves a folder holding the sample ranking under this week's name, taken from
 * TMTUtils.getSemana(), so the app sees it as current. The tests check the stored preferences, the
 * files in the app's private storage and the last dialog shown. Some replace the task executor to
 * hold, order or drop the app's background tasks.
 */
package ar.com.talrivik.calcutmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ar.com.talrivik.calcutmt.activity.LoginActivity;
import ar.com.talrivik.calcutmt.activity.PuntajeActivity;
import ar.com.talrivik.calcutmt.entity.Jugador;
import ar.com.talrivik.calcutmt.util.Categoria;
import ar.com.talrivik.calcutmt.util.TMTUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Base name of the ranking the app should treat as this week's; ".tmt" is added wherever a
	 * file is meant.
	 */
	static final String SEMANA = "ranking_" + TMTUtils.getSemana();

	@Before
	public void preparar() throws Exception {
		Anfitrion.preparar();
		Anfitrion.servir(Anfitrion.carpetaConRanking(SEMANA));
	}

	@After
	public void detener() {
		Anfitrion.detener();
	}

	/**
	 * Mode 0 is private mode; the tests read the keys idJugador and nombreArchivo from this file.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	/**
	 * Only the most recent dialog is checked, so one that was replaced by a later dialog goes
	 * unseen.
	 */
	static void assertDialogo(int titulo, int mensaje) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(titulo), shadowOf(d).getTitle().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(mensaje), shadowOf(d).getMessage().toString());
	}

	@Test
	public void abreConElUltimoNumero() {
		// commit writes at once, so the number is stored before the activity is built and reads
		// it.
		prefs().edit().putString("idJugador", "104").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("104", ((TextView) login.findViewById(R.id.idJugador)).getText().toString());
	}

	@Test
	public void descargaElRankingUnaVezYBorraElViejo() throws Exception {
		// Empty file under an older week number; the download is expected to delete it.
		RuntimeEnvironment.getApplication().openFileOutput("ranking_1.tmt", 0).close();
		LoginActivity login = Anfitrion.iniciar();
		assertEquals(SEMANA, prefs().getString("nombreArchivo", null));
		List<String> archivos = Arrays.asList(login.fileList());
		assertTrue(archivos.contains(SEMANA + ".tmt"));
		assertFalse(archivos.contains("ranking_1.tmt"));

		// With this week's ranking stored, resuming asks the server nothing, so its absence shows no dialog.
		Anfitrion.detener();
		// A second activity on the same storage, now with the server stopped.
		Robolectric.buildActivity(LoginActivity.class).setup();
		Anfitrion.esperarTareas();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sinServidorPideConectarse() throws Exception {
		Anfitrion.detener();
		Anfitrion.iniciar();
		assertDialogo(R.string.error, R.string.conectese);
	}

	@Test
	public void servidorSinRankingConservaLosArchivos() throws Exception {
		RuntimeEnvironment.getApplication().openFileOutput("ranking_1.tmt", 0).close();
		Anfitrion.detener();
		Anfitrion.servir(Files.createTempDirectory("rankings").toFile()); // metadata.tmt answers 404
		LoginActivity login = Anfitrion.iniciar();
		// The older file survives because no new ranking arrived to replace it.
		assertTrue(Arrays.asList(login.fileList()).contains("ranking_1.tmt"));
		assertDialogo(R.string.error, R.string.conectese);
	}

	@Test
	public void descargaCortadaAvisaElError() throws Exception {
		List<Runnable> tareas = new ArrayList<Runnable>();
		// Tasks are stored instead of run, so the test runs them one at a time on its own thread
		// and can stop the server between the two downloads.
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		Robolectric.buildActivity(LoginActivity.class).setup();
		tareas.remove(0).run(); // the metadata
		Anfitrion.detener();
		// Delivers the metadata result on the main thread, which is expected to queue the zip
		// download as the next task.
		shadowOf(Looper.getMainLooper()).idle();
		tareas.remove(0).run(); // the zip, with the server gone
		shadowOf(Looper.getMainLooper()).idle();
		assertDialogo(R.string.error, R.string.errorDescarga);
	}

	@Test
	public void ingresaConUnNumeroDelRanking() throws Exception {
		// 103 is a player in the sample ranking; the asserted name, rating and category are that
		// row's values.
		PuntajeActivity puntaje = (PuntajeActivity) Anfitrion.ingresar(Anfitrion.iniciar(), "103");
		Jugador j = (Jugador) puntaje.getIntent().getSerializableExtra("JUGADOR");
		assertEquals("Carlos Pérez", j.getNombre());
		assertEquals(Integer.valueOf(820), j.getRating());
		assertEquals(Categoria.TERCERA, j.getCategoria());
		// The number is stored only on a successful login; the unknown number below leaves nothing
		// stored.
		assertEquals("103", prefs().getString("idJugador", null));
	}

	@Test
	public void numeroDesconocidoNoIngresa() throws Exception {
		assertNull(Anfitrion.ingresar(Anfitrion.iniciar(), "999"));
		assertDialogo(R.string.error, R.string.jugadorNoExiste);
		assertNull(prefs().getString("idJugador", null));
	}

	@Test
	public void mientrasDescargaAvisaQueActualiza() throws Exception {
		// Dropping every task leaves the download unfinished, so login finds the app still
		// updating.
		ShadowPausedAsyncTask.overrideExecutor(tarea -> {}); // the metadata never comes
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNull(Anfitrion.ingresar(login, "103"));
		assertDialogo(R.string.aviso, R.string.actualizando);
	}

	@Test
	public void aboutMuestraVersionYSemana() throws Exception {
		// A stored week other than the current one, so the message shows two different numbers.
		prefs().edit().putString("nombreArchivo", "ranking_202651").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).clickMenuItem(R.id.aboutMenu);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.appVersion), shadowOf(d).getTitle().toString());
		// The format arguments are the stored ranking's number and the current week, both as
		// integers.
		assertEquals(login.getString(R.string.aboutDialog, 202651, Integer.valueOf(TMTUtils.getSemana())),
				shadowOf(d).getMessage().toString());
	}
}
