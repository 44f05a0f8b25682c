/*
 * Runs the login screen. On create it builds a full-screen layout with custom fonts and fills in
 * the player number saved in shared preferences. Each resume starts a MetadataTask when this
 * week's ranking file cannot be opened. A login click plays a sound and shows a notice while that
 * task reports it has not executed. Otherwise it looks the typed number up in the ranking file
 * named in preferences, saves the found player's id and opens PuntajeActivity with the player
 * attached. The options menu shows an about dialog through TMTUtils.
 */
package ar.com.talrivik.calcutmt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import ar.com.talrivik.calcutmt.R;
import ar.com.talrivik.calcutmt.component.MetadataTask;
import ar.com.talrivik.calcutmt.entity.Jugador;
import ar.com.talrivik.calcutmt.util.TMTUtils;

import java.io.IOException;

public class LoginActivity extends Activity implements OnClickListener{

    /**
     * Regular and condensed faces are loaded once in onCreate and reused for every text view.
     */
    private Typeface typeFace;
    private Typeface typeFaceCond;
    /**
     * Stays null unless onResume failed to open the ranking file, so onClick can tell whether an
     * update was started.
     */
    private MetadataTask task;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.login);
        
        typeFace = Typeface.createFromAsset(getAssets(),"MyriadPro-Semibold.otf");
        typeFaceCond = Typeface.createFromAsset(getAssets(),"MyriadPro-SemiboldSemiCn.otf");
        
        TextView idJ = (TextView) findViewById(R.id.idJugador);
        idJ.setTypeface(typeFace);

        SharedPreferences settings = getSharedPreferences(TMTUtils.PREFS_NAME, MODE_PRIVATE);
        // A null default means no login has been saved yet, so the field keeps its layout text.
        String idJugador = settings.getString("idJugador", null);
        
        if(idJugador != null){
        	idJ.setText(idJugador);
        }
        
        Button botonLogin = (Button) findViewById(R.id.botonLogin);
        botonLogin.setTypeface(typeFace);
        botonLogin.setOnClickListener(this);
        
        TextView about = (TextView) findViewById(R.id.about);
        about.setTypeface(typeFaceCond);
        
        TextView calculadoraTMT = (TextView) findViewById(R.id.calculadoraTMT);
        calculadoraTMT.setTypeface(typeFace);
        
        TextView mail = (TextView) findViewById(R.id.mail);
        mail.setTypeface(typeFace);
    }
    
    @Override
     protected void onResume() {
    	super.onResume();
    	try {
			Log.d(this.getClass().toString(), "openFileInput: ranking_" + TMTUtils.getSemana() + ".tmt");
			// Opened and closed only to test whether this week's ranking file exists; if it is
			// missing, the metadata download starts. This check repeats on every resume.
			openFileInput("ranking_" + TMTUtils.getSemana() + ".tmt").close();
    	} catch (IOException e) {
    		Log.d(this.getClass().toString(), "fileNotFound");
    		// A new task replaces the field on each resume where the file is still missing.
    		task = new MetadataTask(this);
            task.execute("http://tablerating.example/metadata.tmt");
		}
    }

	@Override
	public void onClick(View v) {
		
		// A fresh player is created per click and released in its completion listener, so repeated
		// clicks do not share one instance.
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.ballogg);  
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
            public void onCompletion(MediaPlayer mp) {  
                mp.reset();  
                mp.release();  
            }  
        });
		
		switch(v.getId()){
			case R.id.botonLogin:
				mp.start();
		        final TextView numeroJugador = (TextView) findViewById(R.id.idJugador);
		        
		        SharedPreferences settings = getSharedPreferences(TMTUtils.PREFS_NAME, MODE_PRIVATE);
		        String nombreArchivo = settings.getString("nombreArchivo", null);
		        
		        // With a null task the ranking file existed on the last resume, so lookup proceeds
		        // at once.
		        if(task != null && !task.executed()){
		        	  new AlertDialog.Builder(this)
		              .setTitle(getString(R.string.aviso))
		              .setMessage(getString(R.string.actualizando))
		              .setNeutralButton(getString(R.string.ok), null)
		              .show();
		        	// Breaking here leaves the screen as it is; the user can retry once the task
		        	// has executed.
		        	break;
		        }else{
			        //Busco al jugador en el archivo del ranking
			        Jugador j = TMTUtils.buscarJugadorPorId(numeroJugador.getText(),this,nombreArchivo + ".tmt");
			        
			        if(j==null){
			        	//aviso error
			        	new AlertDialog.Builder(this)
			            .setTitle(getString(R.string.error))
			            .setMessage(getString(R.string.jugadorNoExiste))
			            .setNeutralButton(getString(R.string.ok), null)
			            .show(); 
			        	break;
			        }
			        //Guardo el numero de jugador en configuracion
			        SharedPreferences.Editor editor = settings.edit();
			        // Saving the id lets the next onCreate prefill the number field.
			        editor.putString("idJugador", j.getId().toString());
			        editor.commit();
			        
			        Intent i = new Intent(this,PuntajeActivity.class);
			        
			        // The whole player travels in the intent, so Jugador must be Serializable or
			        // Parcelable for putExtra to accept it.
			        i.putExtra("JUGADOR", j);
			        
			        startActivity(i);
			        break;
		        }
			default:
				break;
		}
    }
	   @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
		 	super.onCreateOptionsMenu(menu);
		 	MenuInflater inflater = getMenuInflater();
		 	inflater.inflate(R.menu.menu, menu);
		 	return true;
	 }
	    
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case R.id.aboutMenu:
	            	TMTUtils.about(this);
	            	break;
	            default:
	            	break;
	        }
	        // Returning true reports every item as handled, including ids with no case.
	        return true;
	 }
}
