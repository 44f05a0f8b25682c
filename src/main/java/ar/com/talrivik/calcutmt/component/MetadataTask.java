/*
 * Fetches the published ranking name, saves it in shared preferences under "nombreArchivo" and
 * probes for the matching .tmt file. The background step only records a failure in t.
 * onPostExecute, on the UI thread, then either wipes the private files and starts a
 * DescargarRankingTask for that name, or shows a connect alert. Callers poll executed() to learn
 * when this handling is over.
 */
package ar.com.talrivik.calcutmt.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import ar.com.talrivik.calcutmt.R;
import ar.com.talrivik.calcutmt.activity.LoginActivity;
import ar.com.talrivik.calcutmt.util.TMTUtils;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class MetadataTask extends AsyncTask<String, Void, Void>{

	private LoginActivity caller;
	private String nombreArchivo;
	private Throwable t;
	/**
	 * Set only at the end of onPostExecute, whatever the outcome. A download that it started may
	 * still be running at that point.
	 */
	private boolean executed;

	public MetadataTask(LoginActivity caller) {
		super();
		this.t = null;
		this.executed = false;
		this.caller = caller;
	}

	@Override
	protected Void doInBackground(String... params) {
			try {
				Log.d(getClass().toString(), "arranca metadata");
				URL u = new URL(params[0]);
				InputStream is = u.openStream();
				DataInputStream dis = new DataInputStream(is);
				byte[] buffer = new byte[20];
				int leidos = 0, n;
				// Takes at most 20 bytes. Unread slots stay zero, and trim strips them because
				// they are below the space character.
				while(leidos < buffer.length && (n = dis.read(buffer, leidos, buffer.length - leidos)) > 0)
					leidos += n;
				dis.close();
				nombreArchivo = new String(buffer).trim();
				SharedPreferences settings = caller.getSharedPreferences(TMTUtils.PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("nombreArchivo", nombreArchivo);
				editor.commit(); 
				caller.openFileInput(nombreArchivo + ".tmt").close();
				Log.d(this.getClass().toString(), "en metadata se encontro " + nombreArchivo);
			} catch(Throwable t) {
				this.t = t;
			}
			return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(t != null) {
			// A null name means the request or read failed before the name existed, so that case
			// counts as no connection.
			if(t instanceof FileNotFoundException && nombreArchivo != null) {
				Log.d(this.getClass().toString(), "en metadata no se encontro " + nombreArchivo);
				for(String file : caller.fileList())
					caller.deleteFile(file);
				new DescargarRankingTask(caller).execute("http://calcu-ranking.example/" + nombreArchivo + ".zip", nombreArchivo);
			} else {
				Log.d(this.getClass().toString(), "no esta conectado");
				new AlertDialog.Builder(caller)
				.setTitle(caller.getString(R.string.error))
				.setMessage(caller.getString(R.string.conectese))
				.setNeutralButton(caller.getString(R.string.ok), null)
				.show();
			}
		}
		executed = true; 
	}

	public boolean executed() {
		return executed;
	}
}
