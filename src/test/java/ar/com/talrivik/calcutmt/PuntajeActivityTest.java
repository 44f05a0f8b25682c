/*
 * Drives PuntajeActivity through its real widgets. Each test logs in through the harness as a
 * sample player (103, tercera at 820, or 106, sexta at 300), adds match rows, picks rivals from
 * the suggestion dropdown and taps the row buttons, then reads the new rating, its color and the
 * category icon shown. Expected ratings come from TMTUtils.factorSiGana and factorSiPierde with
 * the sample rivals' ratings (1320 for "alb", 820 for "carl"). The last tests cover the background
 * update check, using Anfitrion to cut its wait short and then wait for its result.
 */
package ar.com.talrivik.calcutmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ar.com.talrivik.calcutmt.activity.PuntajeActivity;
import ar.com.talrivik.calcutmt.component.CheckUpdatesTask;
import ar.com.talrivik.calcutmt.component.ExitOnClickListener;
import ar.com.talrivik.calcutmt.component.TMTImageView;
import ar.com.talrivik.calcutmt.util.Categoria;
import ar.com.talrivik.calcutmt.util.TMTUtils;

@RunWith(RobolectricTestRunner.class)
public class PuntajeActivityTest {

	/**
	 * Child indexes in a match row: 0 is the rival field, then victory, defeat, x2 and delete.
	 */
	private static final int VICTORIA = 1, DERROTA = 2, X2 = 3, ELIMINAR = 4;
	/**
	 * Color expected when the new rating is not below the starting one; a lower rating is expected
	 * in Color.RED.
	 */
	private static final int VERDE = Color.rgb(12, 255, 0);

	/**
	 * Folder the server reads, kept so a test can add or remove served rankings while the activity
	 * runs.
	 */
	private File carpeta;
	private PuntajeActivity puntaje;

	@Before
	public void preparar() throws Exception {
		Anfitrion.preparar();
		carpeta = Anfitrion.carpetaConRanking(LoginActivityTest.SEMANA);
		Anfitrion.servir(carpeta);
	}

	@After
	public void detener() {
		Anfitrion.detener();
	}

	private void ingresar(String numero) throws Exception {
		puntaje = (PuntajeActivity) Anfitrion.ingresar(Anfitrion.iniciar(), numero);
	}

	/**
	 * The cast goes to whatever type the caller assigns, so a wrong type throws ClassCastException
	 * there.
	 */
	private <T extends View> T vista(int id) {
		return puntaje.findViewById(id);
	}

	private TextView nuevoRating() {
		return vista(R.id.nuevoRating);
	}

	private LinearLayout fila(int i) {
		return (LinearLayout) ((LinearLayout) vista(R.id.layoutRivales)).getChildAt(i);
	}

	private AutoCompleteTextView agregarPartido() {
		vista(R.id.botonAgregarPartido).performClick();
		LinearLayout filas = vista(R.id.layoutRivales);
		// A new row is appended last, and its rival field is child 0.
		return (AutoCompleteTextView) fila(filas.getChildCount() - 1).getChildAt(0);
	}

	private static List<String> sugerencias(AutoCompleteTextView campo) {
		List<String> nombres = new ArrayList<String>();
		// Reads the adapter's current filtered rows; each item is a map with a "nombre" key.
		for (int i = 0; i < campo.getAdapter().getCount(); i++)
			nombres.add(((Map<?, ?>) campo.getAdapter().getItem(i)).get("nombre").toString());
		return nombres;
	}

	/** Types in the rival field and taps the first suggestion of the dropdown. */
	private void elegir(AutoCompleteTextView campo, String texto) throws Exception {
		// Giving focus both ways lets the dropdown open and the keyboard checks see this field as
		// the focused one.
		campo.requestFocus();
		shadowOf(puntaje).setCurrentFocus(campo);
		campo.setText(texto);
		// Filtering runs off the main thread, so this waits for the popup and for a first
		// suggestion that contains the typed text; texto must be lowercase to match.
		Anfitrion.esperar(() -> campo.isPopupShowing() && sugerencias(campo).get(0).toLowerCase().contains(texto));
		idle(); // lays out the dropdown
		// Selecting row 0 and completing acts like a tap: it fills the field and fires the item
		// click.
		campo.setListSelection(0);
		campo.performCompletion();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The row buttons are the field's siblings, picked by the index constants.
	 */
	private void tocar(AutoCompleteTextView campo, int boton) {
		((LinearLayout) campo.getParent()).getChildAt(boton).performClick();
	}

	private void assertNuevoRating(int rating, int color, int icono) {
		assertEquals(String.valueOf(rating), nuevoRating().getText().toString());
		assertEquals(color, nuevoRating().getCurrentTextColor());
		assertEquals(View.VISIBLE, vista(icono).getVisibility());
	}

	@Test
	public void muestraAlJugador() throws Exception {
		ingresar("103");
		assertEquals("Carlos Pérez", ((TextView) vista(R.id.nombreJugador)).getText().toString());
		TextView rating = vista(R.id.ratingJugador);
		assertEquals("820", rating.getText().toString());
		// The current rating is drawn in its category's color.
		assertEquals(Categoria.TERCERA.getColor(), rating.getCurrentTextColor());
		assertEquals(View.VISIBLE, vista(R.id.iconoCategoria3ra).getVisibility());
		assertEquals(View.GONE, vista(R.id.iconoCategoria4ta).getVisibility());
		assertNuevoRating(820, VERDE, R.id.iconoNuevaCategoria3ra);
		assertEquals(View.GONE, vista(R.id.iconoNuevaCategoria4ta).getVisibility());
	}

	@Test
	public void sinJugadorVuelve() {
		puntaje = Robolectric.buildActivity(PuntajeActivity.class).setup().get();
		LoginActivityTest.assertDialogo(R.string.error, R.string.jugadorNoExiste);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(puntaje.isFinishing());
	}

	@Test
	public void agregaPartidosConBloquesDeIds() throws Exception {
		ingresar("103");
		AutoCompleteTextView primero = agregarPartido();
		AutoCompleteTextView segundo = agregarPartido();
		// Ids come in blocks of six per row: row 1, field 2 and delete 6, so the second row starts
		// at 7.
		assertEquals(Arrays.asList(1, 2, 6), Arrays.asList(fila(0).getId(), primero.getId(), fila(0).getChildAt(ELIMINAR).getId()));
		assertEquals(Arrays.asList(7, 8), Arrays.asList(fila(1).getId(), segundo.getId()));
		// x2 stays hidden for a tercera player.
		assertEquals(View.GONE, fila(0).getChildAt(X2).getVisibility());
		float densidad = puntaje.getResources().getDisplayMetrics().density;
		// 200 dp converted to pixels with rounding to nearest, the way Android does it: at density
		// 1 that is 200.
		assertEquals((int) (200 * densidad + 0.5f), primero.getLayoutParams().width);
	}

	@Test
	public void x2SoloParaSexta() throws Exception {
		ingresar("106");
		AutoCompleteTextView campo = agregarPartido();
		assertEquals(View.VISIBLE, fila(0).getChildAt(X2).getVisibility());
		float densidad = puntaje.getResources().getDisplayMetrics().density;
		// For a sexta player the field gives 30 dp to the x2 button: at density 1, 200 - 30 = 170.
		assertEquals((int) (200 * densidad + 0.5f) - (int) (30 * densidad + 0.5f), campo.getLayoutParams().width);
	}

	@Test
	public void sugiereRivalesConEspacios() throws Exception {
		ingresar("103");
		AutoCompleteTextView campo = agregarPartido();
		// A query with a space matches one player only; "PEÑ" then shows that upper case and Ñ
		// match too, since both sides are lowercased.
		campo.setText("juan pe");
		Anfitrion.esperar(() -> sugerencias(campo).equals(Arrays.asList("Juan Perez")));
		campo.setText("PEÑ");
		Anfitrion.esperar(() -> sugerencias(campo).equals(Arrays.asList("Juana Peña")));
	}

	@Test
	public void elegirRivalQuitaElResultadoAnterior() throws Exception {
		ingresar("106");
		AutoCompleteTextView campo = agregarPartido();
		elegir(campo, "alb");
		assertEquals("Alberto Ferreyra", campo.getText().toString());
		tocar(campo, VICTORIA);
		// Rival gap 1320 - 300 = 1020 is past 750, so a victory adds 28: 328, still sexta.
		assertNuevoRating(300 + TMTUtils.factorSiGana(300, 1320), VERDE, R.id.iconoNuevaCategoria6ta);

		InputMethodManager teclado = (InputMethodManager) puntaje.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is opened so the test can check that picking a rival closes it.
		teclado.showSoftInput(campo, 0);
		elegir(campo, "carl");
		// A new rival clears the earlier result: the rating goes back to 300 and victory is no
		// longer pressed.
		assertEquals("300", nuevoRating().getText().toString());
		assertFalse(((TMTImageView) fila(0).getChildAt(VICTORIA)).isDown());
		assertFalse(shadowOf(teclado).isSoftInputVisible());
		tocar(campo, VICTORIA);
		assertEquals(String.valueOf(300 + TMTUtils.factorSiGana(300, 820)), nuevoRating().getText().toString());
	}

	@Test
	public void victoriaDerrotaYX2MuevenElRating() throws Exception {
		ingresar("106");
		AutoCompleteTextView campo = agregarPartido();
		elegir(campo, "alb");
		int gana = TMTUtils.factorSiGana(300, 1320);
		tocar(campo, VICTORIA);
		assertNuevoRating(300 + gana, VERDE, R.id.iconoNuevaCategoria6ta);
		tocar(campo, X2);
		// x2 doubles the gain: 300 + 56 = 356, at least 350, so the quinta icon shows and the
		// sexta one hides.
		assertNuevoRating(300 + 2 * gana, VERDE, R.id.iconoNuevaCategoria5ta);
		assertEquals(View.GONE, vista(R.id.iconoNuevaCategoria6ta).getVisibility());
		tocar(campo, DERROTA);
		// Defeat replaces the victory and releases x2; losing to a rival 1020 above costs 1, so
		// 299 in red.
		assertNuevoRating(300 + TMTUtils.factorSiPierde(300, 1320), Color.RED, R.id.iconoNuevaCategoria6ta);
		assertFalse(((TMTImageView) fila(0).getChildAt(X2)).isDown());
		tocar(campo, DERROTA);
		// A second tap on defeat releases it, back to 300.
		assertNuevoRating(300, VERDE, R.id.iconoNuevaCategoria6ta);

		// Without a rival, victory and defeat do nothing.
		AutoCompleteTextView vacio = agregarPartido();
		tocar(vacio, VICTORIA);
		tocar(vacio, DERROTA);
		assertEquals("300", nuevoRating().getText().toString());
		assertFalse(((TMTImageView) fila(1).getChildAt(VICTORIA)).isDown());
	}

	@Test
	public void eliminarQuitaSuPartido() throws Exception {
		ingresar("106");
		AutoCompleteTextView primero = agregarPartido();
		elegir(primero, "alb");
		tocar(primero, VICTORIA);
		AutoCompleteTextView segundo = agregarPartido();
		elegir(segundo, "carl");
		tocar(segundo, VICTORIA);
		int ganaSegundo = TMTUtils.factorSiGana(300, 820);

		// Deleting the first row takes away its gain, leaving only the second row's.
		tocar(primero, ELIMINAR);
		assertEquals(String.valueOf(300 + ganaSegundo), nuevoRating().getText().toString());
		assertEquals(1, ((LinearLayout) vista(R.id.layoutRivales)).getChildCount());

		// The new row takes the freed ids and its buttons act on it alone.
		AutoCompleteTextView tercero = agregarPartido();
		// The new row reuses the freed block, so its field gets id 2 again.
		assertEquals(2, tercero.getId());
		elegir(tercero, "alb");
		tocar(tercero, DERROTA);
		assertEquals(String.valueOf(300 + ganaSegundo + TMTUtils.factorSiPierde(300, 1320)), nuevoRating().getText().toString());
		// The remaining first row, the second match, keeps its victory pressed.
		assertTrue(((TMTImageView) fila(0).getChildAt(VICTORIA)).isDown());
	}

	@Test
	public void aboutMuestraLaVersionDelRanking() throws Exception {
		ingresar("103");
		shadowOf(puntaje).clickMenuItem(R.id.aboutMenu);
		// After login the stored ranking is this week's, so both numbers in the message are the
		// same.
		int version = Integer.parseInt(TMTUtils.getSemana());
		assertEquals(puntaje.getString(R.string.aboutDialog, version, version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void atrasPreguntaAntesDeSalir() throws Exception {
		ingresar("103");
		puntaje.onBackPressed();
		LoginActivityTest.assertDialogo(R.string.salir, R.string.pierdeCambios);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button's listener has no public getter, so it is read from the dialog's
		// private fields.
		Message salir = ReflectionHelpers.getField(ReflectionHelpers.getField(d, "mAlert"), "mButtonNegativeMessage");
		assertTrue(salir.obj instanceof ExitOnClickListener);
		// The positive button only closes the dialog; the activity keeps running.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		assertFalse(puntaje.isFinishing());
	}

	private void esperarActualizacion() throws Exception {
		// Deleting this week's file makes the update check find it missing; the interrupt ends its
		// wait and the check then downloads and reports.
		puntaje.deleteFile(LoginActivityTest.SEMANA + ".tmt");
		Anfitrion.interrumpirTareas();
		Anfitrion.esperarTareas();
	}

	@Test
	public void actualizaElRankingYPideReingresar() throws Exception {
		ingresar("103");
		esperarActualizacion();
		// The check downloaded the ranking again before asking to log in anew.
		assertTrue(Arrays.asList(puntaje.fileList()).contains(LoginActivityTest.SEMANA + ".tmt"));
		LoginActivityTest.assertDialogo(R.string.actualizado, R.string.reingrese);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(puntaje.isFinishing());
	}

	@Test
	public void actualizarSinServidorPideConectarse() throws Exception {
		ingresar("103");
		// The server is stopped before the wait ends, so the check cannot connect.
		Anfitrion.detener();
		esperarActualizacion();
		LoginActivityTest.assertDialogo(R.string.error, R.string.conectese);
	}

	@Test
	public void actualizarSinRankingEnElServidorConservaLosArchivos() throws Exception {
		ingresar("103");
		// The server no longer has any ranking, so the check gets nothing and must keep the older
		// local file.
		new File(carpeta, LoginActivityTest.SEMANA + ".tmt").delete(); // metadata.tmt answers 404
		puntaje.openFileOutput("ranking_1.tmt", 0).close();
		esperarActualizacion();
		assertTrue(Arrays.asList(puntaje.fileList()).contains("ranking_1.tmt"));
		LoginActivityTest.assertDialogo(R.string.error, R.string.conectese);
	}

	@Test
	public void cancelarTerminaLaActualizacion() throws Exception {
		List<Runnable> tareas = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tareas::add);
		// A plain Activity is enough, since the task is only given an activity to work with.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.openFileOutput(LoginActivityTest.SEMANA + ".tmt", 0).close();
		CheckUpdatesTask tarea = new CheckUpdatesTask(activity);
		tarea.execute();
		// Runs the stored task on the test's own thread so its state can be watched; TIMED_WAITING
		// shows it is in its wait.
		Thread hilo = new Thread(tareas.get(0));
		hilo.setDaemon(true);
		hilo.start();
		Anfitrion.esperar(() -> hilo.getState() == Thread.State.TIMED_WAITING);
		// cancel(true) interrupts the waiting thread, and join gives it up to 10 s to end.
		tarea.cancel(true);
		hilo.join(10000);
		assertFalse(hilo.isAlive());
	}

	@Test
	public void actualizarConElRankingGuardadoNoAvisa() throws Exception {
		ingresar("103");
		// A higher-numbered ranking exists both on the server and on the device, so the check
		// finds the newest one already stored and shows nothing.
		new File(carpeta, "ranking_9999999.tmt").createNewFile();
		puntaje.openFileOutput("ranking_9999999.tmt", 0).close();
		esperarActualizacion();
		assertTrue(Arrays.asList(puntaje.fileList()).contains("ranking_9999999.tmt"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
