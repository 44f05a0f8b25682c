package ar.com.talrivik.calcutmt.util;

import android.app.Activity;
import android.app.AlertDialog;

import ar.com.talrivik.calcutmt.R;
import ar.com.talrivik.calcutmt.component.ExitOnClickListener;
import ar.com.talrivik.calcutmt.entity.Jugador;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Clase utilitaria estática con métodos útiles.
 */
public class TMTUtils {

	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * Busca en el txt el jugador con el id especificado.
	 * 
	 * @param text
	 * @param activity
	 * @param nombreArchivo
	 * @return
	 */
	public static Jugador buscarJugadorPorId(CharSequence text, Activity activity, String nombreArchivo) {

		Jugador j = null;
		try {
			InputStream inputStream = activity.openFileInput(nombreArchivo);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "windows-1252");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			boolean encontro = false;

			String line = bufferedReader.readLine();
			// Stops at the first line whose id matches, so later duplicates are ignored.
			while (!encontro && line != null) {
				// Expects tab-separated id, two name parts and rating. A matching line with fewer
				// than four fields or a non-numeric rating throws, which ends in the error dialog.
				String[] campos = line.split("\t");
				if (text.toString().equals(campos[0])) { // Coincide con el ID proporcionado.
					encontro = true;
					int id = Integer.parseInt(campos[0]);
					String nombre = campos[1] + " " + campos[2];
					int rating = Integer.parseInt(campos[3]);
					j = new Jugador(id, nombre, rating, Categoria.getCategoria(rating));
				}
				line = bufferedReader.readLine();
			}
			bufferedReader.close();

		} catch (Exception e) {
			new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.error))
					.setMessage(activity.getString(R.string.codigoError) + "-2: " + e.getLocalizedMessage())
					.setNeutralButton(activity.getString(R.string.ok), new ExitOnClickListener()).show();
		}
		// Null when no line matches, or after any exception once the dialog is shown.
		return j;
	}

	/**
	 * Calcula el factor de suma o resta de puntos MTT si gana el partido.
	 * 
	 * @param ratingJugador
	 * @param ratingRival
	 * @return int factor
	 */
	public static int factorSiGana(int ratingJugador, int ratingRival) {
		// Positive when the rival is stronger, so beating a stronger rival earns more. Negative
		// bounds are inclusive and positive ones exclusive: -25 gives 9, 24 gives 10, 25 gives 12.
		// Player 800 against rival 900 gives 16.
		int diferencia = ratingRival - ratingJugador;
		return diferencia <= -750 ? 1 : diferencia <= -500 ? 2 : diferencia <= -400 ? 3 : diferencia <= -300 ? 4
				: diferencia <= -200 ? 5 : diferencia <= -150 ? 6 : diferencia <= -100 ? 7 : diferencia <= -50 ? 8
						: diferencia <= -25 ? 9 : diferencia < 25 ? 10 : diferencia < 50 ? 12 : diferencia < 100 ? 14
								: diferencia < 150 ? 16 : diferencia < 200 ? 18 : diferencia < 300 ? 20 : diferencia < 400 ? 22
										: diferencia < 500 ? 24 : diferencia < 750 ? 26 : 28;
	}

	/**
	 * Calcula el factor de suma o resta de puntos MTT si HIPOTETICAMENTE
	 * perdiese el partido.
	 * 
	 * @param ratingJugador
	 * @param ratingRival
	 * @return int factor
	 */
	public static int factorSiPierde(int ratingJugador, int ratingRival) {
		// The difference is reversed, so factorSiPierde(a, b) always equals -factorSiGana(b, a).
		// Losing to a weaker rival costs more: 900 against 800 gives -16.
		int diferencia = ratingJugador - ratingRival;
		return diferencia <= -750 ? -1 : diferencia <= -500 ? -2 : diferencia <= -400 ? -3 : diferencia <= -300 ? -4
				: diferencia <= -200 ? -5 : diferencia <= -150 ? -6 : diferencia <= -100 ? -7 : diferencia <= -50 ? -8
						: diferencia <= -25 ? -9 : diferencia < 25 ? -10 : diferencia < 50 ? -12 : diferencia < 100 ? -14
								: diferencia < 150 ? -16 : diferencia < 200 ? -18 : diferencia < 300 ? -20 : diferencia < 400 ? -22
										: diferencia < 500 ? -24 : diferencia < 750 ? -26 : -28;
	}

	/**
	 * Muestra info general de la app.
	 * 
	 * @param caller
	 */
	public static void about(Activity caller) {
		String nombreArchivo = caller.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE).getString("nombreArchivo", null);
		int versionArchivo = 0;
		if (nombreArchivo != null && nombreArchivo.contains("_")) {
			// Takes the part after the first underscore. It must be all digits or parseInt throws,
			// and nothing here catches it.
			versionArchivo = Integer.parseInt(nombreArchivo.split("_")[1]);
		}
		new AlertDialog.Builder(caller).setTitle(caller.getString(R.string.appVersion)).setMessage(String
				.format(caller.getString(R.string.aboutDialog), versionArchivo, Integer.valueOf(getSemana()))).setNeutralButton(
				caller.getString(R.string.ok), null).show();
	}

	/**
	 * Calcula la semana del año (el criterio para decidirlo es que a partir
	 * del jueves se cuenta como la próxima semana).
	 * 
	 * @return
	 */
	public static String getSemana() {
		Calendar c = new GregorianCalendar();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		int semana = c.get(Calendar.WEEK_OF_YEAR);
		// Si es mayor al miércoles, lo consideramos de la semana que viene
		if (c.get(Calendar.DAY_OF_WEEK) > Calendar.WEDNESDAY) {
			semana++;
		}
		// Year and week are joined without padding, so weeks below 10 give one character fewer.
		int anio = c.get(Calendar.YEAR);
		// A fin de diciembre la semana puede ser ya la 1 del año siguiente
		if (c.get(Calendar.MONTH) == Calendar.DECEMBER && c.get(Calendar.WEEK_OF_YEAR) == 1)
			anio++;
		return String.valueOf(anio) + semana;
	}
}
