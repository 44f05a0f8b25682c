/*
 * Watches for a new weekly ranking in the background. Every eight hours it checks whether this
 * week's ranking file exists in app-private storage. Once that file is missing, it reads the
 * published ranking name from the server, saves the name in shared preferences and, if the
 * matching .tmt file is absent, wipes the private files and downloads and unpacks the archive. The
 * background steps only set cause, and onPostExecute turns it into an alert on the UI thread.
 */
package ar.com.talrivik.calcutmt.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import ar.com.talrivik.calcutmt.R;
import ar.com.talrivik.calcutmt.activity.PuntajeActivity;
import ar.com.talrivik.calcutmt.util.TMTUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CheckUpdatesTask extends AsyncTask<String, Void, Void>{

	private Activity caller;
	/**
	 * Outcome chosen by the background steps and read in onPostExecute. It stays null when the
	 * ranking was already present, or when a download succeeded for a caller that is not a
	 * PuntajeActivity.
	 */
	private Cause cause;
	private enum Cause {
		CONECTESE,
		ERROR,
		REINGRESE,
	};
	public CheckUpdatesTask(Activity caller) {
		this.caller = caller;
	}

	@Override
	protected Void doInBackground(String... params) {
		//Chequea cada 8 horas mientras exista el ranking de la semana
		int count = 0;
		String nombreArchivo = null;
		try {
			// Leaves only through an exception or cancellation. Each pass sleeps before probing,
			// so the first check happens eight hours after the task starts.
			while(true){
				Log.d(this.getClass().getName(), "arranca sync " + count++);
				try {
					// An interrupt that is not a cancellation falls through and checks at once
					// instead of waiting out the full period.
					Thread.sleep(8 * 3600 * 1000);
				} catch (InterruptedException e) {
					// Cancelada: deja de chequear
					if(isCancelled()) return null;
				}
				nombreArchivo = "ranking_"+TMTUtils.getSemana() + ".tmt";
				// Opening and closing the file is an existence probe. A missing file throws
				// FileNotFoundException, which is an IOException, so the outer catch ends the
				// loop.
				caller.openFileInput(nombreArchivo).close();
				Log.d(this.getClass().toString(), "en sync se encontro " + nombreArchivo);
			}
		} catch (IOException e) {}
		//no está el ranking de la semana
		Log.d(getClass().getName(), "en sync no se encontro " + nombreArchivo);
		doMetadata();
		return null;
	}

	private void doMetadata() {
		String nombreArchivo = null;
		try {
			Log.d(this.getClass().toString(), "arranca doMetadata");
			URL u = new URL("http://calcu-ranking.example/metadata.tmt");
			InputStream is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			byte[] buffer = new byte[20];
			int leidos = 0, n;
			// Reads until 20 bytes or end of stream. A shorter reply leaves zero bytes at the end,
			// and trim removes them because they are below the space character.
			while(leidos < buffer.length && (n = dis.read(buffer, leidos, buffer.length - leidos)) > 0)
				leidos += n;
			dis.close();
			nombreArchivo = new String(buffer).trim();
			SharedPreferences settings = caller.getSharedPreferences(TMTUtils.PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("nombreArchivo", nombreArchivo);
			editor.commit(); 
			caller.openFileInput(nombreArchivo + ".tmt").close();
			Log.d(this.getClass().toString(), "en doMetadata se encontro " + nombreArchivo);
		} catch(Throwable t) {
			// nombreArchivo is still null when the failure came before the name was read, so even
			// a FileNotFoundException from the server request ends up as CONECTESE.
			if(t instanceof FileNotFoundException && nombreArchivo != null) {
				Log.d(this.getClass().toString(), "en doMetadata no se encontro " + nombreArchivo);
				// Deletes every private file, including earlier rankings and any stored archive,
				// before the new download.
				for(String file : caller.fileList())
					caller.deleteFile(file);
				doDescargarRanking(nombreArchivo);
			} else {
				cause = Cause.CONECTESE;
				Log.d(this.getClass().toString(), "no esta conectado");
			}
		}

	}

	private void doDescargarRanking(String nombreArchivo) {
		try {
			URL u = new URL("http://calcu-ranking.example/" + nombreArchivo + ".zip");
			InputStream is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			byte[] buffer = new byte[1024];
			int length;
			// The archive is saved whole and kept after a successful extraction. Only the failure
			// path deletes it.
			FileOutputStream fos = caller.openFileOutput(nombreArchivo + ".zip", Context.MODE_PRIVATE);
			while((length = dis.read(buffer))>0)
				fos.write(buffer, 0, length);
			dis.close();
			fos.close();
			is = caller.openFileInput(nombreArchivo + ".zip");
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				byte[] bufferzip = new byte[1024];
				int count;
				// Each entry becomes a private file under its own entry name, replacing any file
				// already there.
				fos = caller.openFileOutput(ze.getName(), Context.MODE_PRIVATE);
				while ((count = zis.read(bufferzip)) != -1) {
					fos.write(bufferzip, 0, count);
				}
				fos.close();
				zis.closeEntry();
			}
			zis.close();
			// Any other caller finishes with cause still null, so no dialog appears.
			if(caller instanceof PuntajeActivity)
				cause = Cause.REINGRESE;
		} catch(Throwable t){
			caller.deleteFile(nombreArchivo + ".zip");
			if( t instanceof UnknownHostException) 
				cause = Cause.CONECTESE;
			else 
				cause = Cause.ERROR;
		}

	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Sin causa (el ranking ya estaba guardado) no hay nada que avisar.
		if(cause == null)
			return;
		// ERROR and CONECTESE offer only a button that ends the process. REINGRESE hands the
		// caller to BackOnClickListener.
		switch(cause) {
		case ERROR:
			new AlertDialog.Builder(caller)
			.setTitle(caller.getString(R.string.error))
			.setMessage(caller.getString(R.string.errorDescarga))
			.setNeutralButton(caller.getString(R.string.ok), new ExitOnClickListener())
			.show();
			break;
		case REINGRESE:
			new AlertDialog.Builder(caller)
			.setTitle(caller.getString(R.string.actualizado))
			.setMessage(caller.getString(R.string.reingrese))
			.setNeutralButton(caller.getString(R.string.ok), new BackOnClickListener(caller))
			.show();
			break;
		case CONECTESE:
			new AlertDialog.Builder(caller)
			.setTitle(caller.getString(R.string.error))
			.setMessage(caller.getString(R.string.conectese))
			.setNeutralButton(caller.getString(R.string.ok), new ExitOnClickListener())
			.show();
			break;
		// Every Cause constant has its own case, so this runs only for a constant added later
		// without one.
		default:
			new AlertDialog.Builder(caller)
			.setTitle(caller.getString(R.string.error))
			.setMessage(caller.getString(R.string.errorDescarga))
			.setNeutralButton(caller.getString(R.string.ok), new ExitOnClickListener())
			.show();
		}
	}

}
