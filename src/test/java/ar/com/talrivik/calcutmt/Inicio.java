/*
 * A single JUnit method used as a launcher: it prepares the harness, opens the app, optionally
 * logs in, then draws the activity on screen into a bitmap and writes it out as PNG. NATIVE
 * graphics mode makes Robolectric paint real pixels, so the image shows the actual layout. No
 * server is started here, so the download goes wherever the JVM's proxy properties point.
 */
package ar.com.talrivik.calcutmt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import ar.com.talrivik.calcutmt.activity.LoginActivity;

/**
 * The start: runs the app on Robolectric as a phone would. Opens it from the launcher, lets its
 * ranking download finish, logs in with -DidJugador=N when given, then saves the screen to
 * target/pantalla.png and prints the dialog shown, if any. Not a test: run it with
 * mvn -q test -Dtest=Inicio (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void iniciar() throws Exception {
		Anfitrion.preparar();
		LoginActivity login = Anfitrion.iniciar();
		Activity pantalla = login;
		// Read from the JVM running the test, e.g. -DidJugador=103 opens PuntajeActivity for that
		// player.
		String idJugador = System.getProperty("idJugador");
		if (idJugador != null) {
			Activity puntaje = Anfitrion.ingresar(login, idJugador);
			// When login starts no screen, as for an unknown number, the login screen is the one
			// saved.
			if (puntaje != null)
				pantalla = puntaje;
		}

		View decor = pantalla.getWindow().getDecorView();
		// The size comes from the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap imagen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(imagen));
		// FileOutputStream creates no folders, so target/ must already exist.
		try (FileOutputStream png = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Screen: " + pantalla.getClass().getSimpleName() + ", saved to target/pantalla.png");
		// Only the most recent dialog is looked at, and only while it is still open.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		if (dialogo != null && dialogo.isShowing())
			System.out.println("Dialog: " + shadowOf(dialogo).getTitle() + ": " + shadowOf(dialogo).getMessage());
	}
}
