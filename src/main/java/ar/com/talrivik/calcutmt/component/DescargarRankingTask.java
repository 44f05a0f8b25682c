/*
 * Downloads a ranking archive from the URL in params[0] and stores it as params[1] plus .zip in
 * app-private storage. It then extracts each entry to a private file of the same name. Any failure
 * deletes the archive and is kept in t, so onPostExecute can show a dismiss-only alert on the UI
 * thread.
 */
package ar.com.talrivik.calcutmt.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ar.com.talrivik.calcutmt.R;
import ar.com.talrivik.calcutmt.activity.LoginActivity;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DescargarRankingTask extends AsyncTask<String, Void, Void>{

	private LoginActivity caller;
	/**
	 * Failure from the background step, null on success. The catch parameter of the same name
	 * hides this field, hence this.t when storing it.
	 */
	private Throwable t;

	public DescargarRankingTask(LoginActivity caller) {
		super();
		this.t = null;
		this.caller = caller;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			Log.d(getClass().toString(), "inicia descargarRanking");
			URL u = new URL(params[0]);
			InputStream is = u.openStream();
			DataInputStream dis = new DataInputStream(is);
			byte[] buffer = new byte[1024];
			int length;
			FileOutputStream fos = caller.openFileOutput(params[1] + ".zip", Context.MODE_PRIVATE);
			// A read returning 0 or -1 ends the copy. A successful run leaves the archive in place
			// after extraction.
			while((length = dis.read(buffer))>0) {
				fos.write(buffer, 0, length);
			}
			dis.close();
			fos.close();
			is = caller.openFileInput(params[1] + ".zip");
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				byte[] bufferzip = new byte[1024];
				int count;
				fos = caller.openFileOutput(ze.getName(), Context.MODE_PRIVATE);
				while ((count = zis.read(bufferzip)) != -1) {
					fos.write(bufferzip, 0, count);
				}
				fos.close();
				zis.closeEntry();
			}
			zis.close();
			Log.d(getClass().toString(), "termina descargarRanking");
		} catch(Throwable t) {
			caller.deleteFile(params[1] + ".zip");
			this.t = t;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// On success nothing is shown. An unknown host gets the connect message, and every other
		// error gets the download-failed one.
		if(t != null) {
			if( t instanceof UnknownHostException) {
				Log.d(this.getClass().toString(), "UnknownHostException");
				new AlertDialog.Builder(caller)
				.setTitle(caller.getString(R.string.error))
				.setMessage(caller.getString(R.string.conectese))
				.setNeutralButton(caller.getString(R.string.ok), null)
				.show();
			}
			else {
				Log.d(this.getClass().toString(), "error");
				new AlertDialog.Builder(caller)
				.setTitle(caller.getString(R.string.error))
				.setMessage(caller.getString(R.string.errorDescarga))
				.setNeutralButton(caller.getString(R.string.ok), null)
				.show();
			}
		}
	}

}
