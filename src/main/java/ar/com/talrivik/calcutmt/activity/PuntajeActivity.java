/*
 * Lets a player preview how match results would change their rating. onCreate reads a Jugador from
 * the intent, shows its name, rating and category icon, and seeds the running nuevoRating with
 * that rating. Each press of the add button inflates a match row whose child views get consecutive
 * small ids, and onClick later works out a tapped child's role from its id modulo 6. Changes to
 * the total made in onClick go through setNuevoRating, which refreshes the number, its colour and
 * the new-category icon. The rival field autocompletes from a tab-separated file that is loaded
 * once into a cached adapter.
 */
package ar.com.talrivik.calcutmt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import ar.com.talrivik.calcutmt.R;
import ar.com.talrivik.calcutmt.component.BackOnClickListener;
import ar.com.talrivik.calcutmt.component.CheckUpdatesTask;
import ar.com.talrivik.calcutmt.component.DropDownOnClickListener;
import ar.com.talrivik.calcutmt.component.ExitOnClickListener;
import ar.com.talrivik.calcutmt.component.FilterWithSpaceSimpleAdapter;
import ar.com.talrivik.calcutmt.component.PartidoLinearLayout;
import ar.com.talrivik.calcutmt.component.TMTImageView;
import ar.com.talrivik.calcutmt.entity.Jugador;
import ar.com.talrivik.calcutmt.util.Categoria;
import ar.com.talrivik.calcutmt.util.TMTUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PuntajeActivity extends Activity implements View.OnClickListener {
	
	private Jugador jugador;
	/**
	 * Running preview rating. It starts at the player's rating and moves by the values the match
	 * rows return, and outside onCreate it is changed through setNuevoRating so the screen stays
	 * in step.
	 */
	public int nuevoRating;
	private Typeface typeFace;
	private Typeface typeFaceBold;
	private Typeface typeFaceCond;
	/**
	 * Built on the first getAdapter call and reused for every later row.
	 */
	private SimpleAdapter adapter;
	private CheckUpdatesTask task;
	
      
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// The update check starts on every creation, even when the player turns out to be missing
    	// below.
    	task = new CheckUpdatesTask(this);
    	task.execute();
    	
    	typeFace = Typeface.createFromAsset(getAssets(),"MyriadPro-Semibold.otf");
    	typeFaceBold = Typeface.createFromAsset(getAssets(),"MyriadPro-BoldSemiCn.otf");
    	typeFaceCond = Typeface.createFromAsset(getAssets(),"MyriadPro-SemiboldSemiCn.otf");
    	
        super.onCreate(savedInstanceState);

		setContentView(R.layout.puntaje);

		// The player must arrive as a serializable extra under "JUGADOR". Without it, the error
		// dialog's button leaves through BackOnClickListener and none of the views below are set
		// up.
		jugador = (Jugador)getIntent().getSerializableExtra("JUGADOR");        

		if(jugador == null) {
			new AlertDialog.Builder(this).
				setTitle(getString(R.string.error)).
				setMessage(getString(R.string.jugadorNoExiste)).
				setNeutralButton(getString(R.string.ok), new BackOnClickListener(this)).show();
			return;
		}


		TextView nombreJugador = (TextView) findViewById(R.id.nombreJugador);
		nombreJugador.setText(jugador.getNombre());
		nombreJugador.setTypeface(typeFaceBold);
		
		TextView ratingJugador = (TextView) findViewById(R.id.ratingJugador);
		ratingJugador.setText(jugador.getRating().toString());
		ratingJugador.setTypeface(typeFaceBold);
		ratingJugador.setTextColor(jugador.getCategoria().getColor());

		// This local TextView shadows the nuevoRating field, which is why the field is written
		// with this. a few lines down.
		TextView nuevoRating = (TextView) findViewById(R.id.nuevoRating);
		nuevoRating.setText(jugador.getRating().toString());
		nuevoRating.setTextColor(Color.rgb(12, 255, 0));
		nuevoRating.setTypeface(typeFaceBold);
		
		// actualizarNuevaCategoria reads the field, so the field must be seeded first. With no
		// matches yet, the new category equals the current one.
		this.nuevoRating = jugador.getRating();
		this.actualizarNuevaCategoria();

		TextView nuevoRatingTextView = (TextView) findViewById(R.id.nuevoRatingTextView);
		nuevoRatingTextView.setTypeface(typeFace);

		Button botonAgregarPartido = (Button) findViewById(R.id.botonAgregarPartido);
		botonAgregarPartido.setTypeface(typeFace);
		botonAgregarPartido.setOnClickListener(this);

		TextView about = (TextView) findViewById(R.id.about);
		about.setTypeface(typeFaceCond);
		
		TextView calc = (TextView) findViewById(R.id.calculadoraTMT);
		calc.setTypeface(typeFace);
		
		TextView mail = (TextView) findViewById(R.id.mail);
		mail.setTypeface(typeFace);
		
		// Shows the icon for the player's current category, and nothing in this class hides it
		// later.
		switch(this.jugador.getCategoria()) {
			case PRIMERA:
				findViewById(R.id.iconoCategoria1ra).setVisibility(View.VISIBLE);
				break;
			case SEGUNDA:
				findViewById(R.id.iconoCategoria2da).setVisibility(View.VISIBLE);
				break;
			case TERCERA:
				findViewById(R.id.iconoCategoria3ra).setVisibility(View.VISIBLE);
				break;
			case CUARTA:
				findViewById(R.id.iconoCategoria4ta).setVisibility(View.VISIBLE);
				break;
			case QUINTA:
				findViewById(R.id.iconoCategoria5ta).setVisibility(View.VISIBLE);
				break;
			case SEXTA:
				findViewById(R.id.iconoCategoria6ta).setVisibility(View.VISIBLE);
		}		        
    }

	@Override
	public void onClick(View v) {
		
		// A new player is created on each click, and the completion listener releases it after the
		// sound plays.
		final MediaPlayer mp = MediaPlayer.create(this, R.raw.ballogg);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
		
		try {
		switch (v.getId()) {
			case R.id.botonAgregarPartido:
	
				mp.start();
				
				//Busco el proximo ID disponible
				int id = 1;
				// Scans upward from 1 for the first id that no view uses. Each row takes six
				// consecutive ids (row, rival, victoria, derrota, x2, eliminar) and is added and
				// removed as a whole. The free id found is therefore one more than a multiple of
				// 6: the first row gets 1..6, the second 7..12, and after the first row is removed
				// the scan returns 1 again.
				while (findViewById(id)!=null) {
					id++;
				}
				
				LayoutInflater li = LayoutInflater.from(this);
				PartidoLinearLayout layout = (PartidoLinearLayout) li.inflate(R.layout.partido, null);			
				// The id++ calls hand out the six ids in this order. onClick's modulo arithmetic
				// depends on that order, so reordering these assignments breaks the role lookup.
				layout.setId(id++);
				
				layout.setRatingJugador(this.jugador.getRating());
	
				AutoCompleteTextView nombreRival = (AutoCompleteTextView) layout.findViewById(R.id.partidoRival);
				nombreRival.setId(id++);
				// Suggestions appear after two typed characters.
				nombreRival.setThreshold(2);
	
				nombreRival.setTypeface(this.typeFace);
								
				nombreRival.setOnItemClickListener(new DropDownOnClickListener(nombreRival, this));
				TMTImageView victoria = new TMTImageView(this, R.drawable.like_blanco, R.drawable.like_verde);
				victoria.setId(id++);
				// Converts 30 dp to pixels with rounding: at density 1.5 this gives (int)(45 +
				// 0.5) = 45, and at 2.0 it gives 60. The same pattern gives 8 px of left padding
				// for 5 dp at density 1.5.
				victoria.setLayoutParams(new ViewGroup.LayoutParams((int)((30 * getResources().getDisplayMetrics().density) + 0.5f),(int)((30 * getResources().getDisplayMetrics().density) + 0.5f)));
				victoria.setPadding((int)((5 * getResources().getDisplayMetrics().density) + 0.5f), 0, 0, 0);
				victoria.setContentDescription(getString(R.string.victoria));
				victoria.setOnClickListener(this);
				victoria.setSoundEffectsEnabled(false);
				
				TMTImageView derrota = new TMTImageView(this, R.drawable.unlike_blanco, R.drawable.unlike_rojo);
				derrota.setId(id++);
				derrota.setLayoutParams(new ViewGroup.LayoutParams((int)((30 * getResources().getDisplayMetrics().density) + 0.5f),(int)((30 * getResources().getDisplayMetrics().density) + 0.5f)));
				derrota.setPadding((int)((5 * getResources().getDisplayMetrics().density) + 0.5f), 0, 0, 0);
				derrota.setContentDescription(getString(R.string.derrota));
				derrota.setOnClickListener(this);
				derrota.setSoundEffectsEnabled(false);
	
				TMTImageView x2 = new TMTImageView(this, R.drawable.x2_up, R.drawable.x2_down);
				x2.setId(id++);
				x2.setLayoutParams(new ViewGroup.LayoutParams((int)((30 * getResources().getDisplayMetrics().density) + 0.5f),(int)((30 * getResources().getDisplayMetrics().density) + 0.5f)));
				x2.setPadding((int)((5 * getResources().getDisplayMetrics().density) + 0.5f), 0, 0, 0);
				x2.setContentDescription(getString(R.string.x2));
				x2.setImageResource(R.drawable.x2_up);
				x2.setOnClickListener(this);
				x2.setSoundEffectsEnabled(false);
				// The x2 view is still added to the row when hidden, so its id slot stays reserved
				// and the modulo pattern holds for every category.
				x2.setVisibility(View.GONE);
					
				//el X2 solo para sexta				
				if(Categoria.SEXTA.equals(this.jugador.getCategoria())){
					x2.setVisibility(View.VISIBLE);
					
					ViewGroup.LayoutParams params = nombreRival.getLayoutParams();
					// Narrows the rival field by the icon's 30 dp so the extra button fits in the
					// row.
					params.width -= (int)((30 * getResources().getDisplayMetrics().density) + 0.5f);
					nombreRival.requestLayout();
				}
				
				// Because the adapter is cached, only the width from the first row ever reaches
				// it.
				nombreRival.setAdapter(getAdapter(nombreRival.getLayoutParams().width));
	
				ImageView eliminar = new ImageView(this);
				eliminar.setId(id++);
				eliminar.setLayoutParams(new ViewGroup.LayoutParams((int)((30 * getResources().getDisplayMetrics().density) + 0.5f),(int)((30 * getResources().getDisplayMetrics().density) + 0.5f)));
				eliminar.setPadding((int)((5 * getResources().getDisplayMetrics().density) + 0.5f), 0, 0, 0);
				eliminar.setContentDescription(getString(R.string.eliminar));
				eliminar.setImageResource(R.drawable.eliminar);
				eliminar.setOnClickListener(this);
				eliminar.setSoundEffectsEnabled(false);
				
				layout.addView(victoria);
				layout.addView(derrota);
				layout.addView(x2);
				layout.addView(eliminar);
				
				((LinearLayout) findViewById(R.id.layoutRivales)).addView(layout);
				
			break;
			default:
				// Every other clickable view here is a row child, so its parent is the row whose
				// totals are adjusted.
				PartidoLinearLayout partidoLayout = (PartidoLinearLayout) v.getParent();
				// The row id leaves remainder 1 when divided by 6, so victoria leaves 3, derrota
				// 4, x2 5 and eliminar 0. For the second row, ids 9, 10, 11 and 12 give 3, 4, 5
				// and 0.
				switch (v.getId() % 6) {
					case 0://Eliminar
						
						mp.start();
						
						// Takes back what this row currently contributes before removing it. Here
						// id - 5 is the row itself, for example 12 - 5 = 7.
						this.setNuevoRating(this.getNuevoRating() - partidoLayout.cuantoSumaAhora());
						((LinearLayout) findViewById(R.id.layoutRivales)).removeView(findViewById(v.getId()-5));
						break;
					case 3://Victoria
						
						mp.start();
						
						// The rival field's id is one below victoria's. A result counts only once
						// a rival name is present, and the row's return value is added to the
						// total.
						if (!((AutoCompleteTextView)findViewById(v.getId()-1)).getText().toString().isEmpty())
							this.setNuevoRating(this.getNuevoRating() + partidoLayout.victoria());
						break;
					case 4://Derrota
						
						mp.start();
						
						// Here the rival field's id is two below derrota's.
						if (!((AutoCompleteTextView)findViewById(v.getId()-2)).getText().toString().isEmpty())
							this.setNuevoRating(this.getNuevoRating() + partidoLayout.derrota());
						break;
					case 5://X2
						
						mp.start();
						
						this.setNuevoRating(this.getNuevoRating() + partidoLayout.x2());
						break;
				}
			
				break;
			}
		} catch (Exception e) {
			// Any failure, including a malformed player file read by getAdapter, ends in this
			// dialog, and its button exits.
			new AlertDialog.Builder(this).
			setTitle(getString(R.string.error)).
			setMessage(getString(R.string.codigoError)+ "-1: " + e.getLocalizedMessage()).
			setNeutralButton(getString(R.string.ok), new ExitOnClickListener()).show();
		}
	}

	/**
	 * Shows the total in red when it is below the starting rating and in green when equal or
	 * above, then updates the new-category icon.
	 */
	private void actualizarNuevoRating() {
		
		TextView nuevoRatingTextView = (TextView) findViewById(R.id.nuevoRating);
		nuevoRatingTextView.setText(String.valueOf(nuevoRating));

		if(nuevoRating < this.jugador.getRating())
			nuevoRatingTextView.setTextColor(Color.RED);
		else
			nuevoRatingTextView.setTextColor(Color.rgb(12, 255, 0));
		
		this.actualizarNuevaCategoria();
	}

	private SimpleAdapter getAdapter(int totalWidth) throws Exception {		

		// The adapter is built only once. If reading throws, the field stays null and the next
		// added row tries again.
		if (this.adapter == null) {

        	List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();

        	SharedPreferences settings = getSharedPreferences(TMTUtils.PREFS_NAME, MODE_PRIVATE);
        	// The file name comes from shared preferences under "nombreArchivo", and the app's
        	// private file with a .tmt suffix is opened.
        	String nombreArchivo = settings.getString("nombreArchivo", null);

        	InputStream inputStream = openFileInput(nombreArchivo + ".tmt");
        	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "windows-1252");
        	BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        	String line = bufferedReader.readLine();
        	while (line != null) {
        		
        		// Each line needs at least four tab-separated fields: fields 1 and 2 joined by a
        		// space become the shown name, field 3 is the rating, and field 0 is ignored. A
        		// shorter line throws, and onClick turns that into its error dialog.
        		String[] campos = line.split("\t");

        		HashMap<String,String> hm = new HashMap<String, String>();
        		hm.put("nombre", campos[1] + " " + campos[2]);
        		hm.put("rating", campos[3]);
        		aList.add(hm);
            	line = bufferedReader.readLine();
        	}
        	bufferedReader.close();

        	String[] from = {"nombre","rating"};
        	int[] to = {R.id.nombreAutoComplete, R.id.ratingAutoComplete};
	
			// Maps nombre and rating onto the two text views of the dropdown row layout.
			this.adapter = new FilterWithSpaceSimpleAdapter(getBaseContext(), aList, R.layout.dropdown, from, to, totalWidth, this); 
		}
		
		return this.adapter; 
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving, since leaving drops every entered match. The cancel button only
		// closes the dialog.
		new AlertDialog.Builder(this).
			setTitle(getString(R.string.salir)).
			setMessage(getString(R.string.pierdeCambios)).
			setNegativeButton(getString(R.string.salir), new ExitOnClickListener()).
			setPositiveButton(getString(R.string.cancelar), null).show();
	}
	
	private void actualizarNuevaCategoria() {
		
		// All six icons are hidden first, so only the icon for the latest rating stays visible as
		// the total crosses category bounds.
		findViewById(R.id.iconoNuevaCategoria1ra).setVisibility(View.GONE);
		findViewById(R.id.iconoNuevaCategoria2da).setVisibility(View.GONE);
		findViewById(R.id.iconoNuevaCategoria3ra).setVisibility(View.GONE);
		findViewById(R.id.iconoNuevaCategoria4ta).setVisibility(View.GONE);
		findViewById(R.id.iconoNuevaCategoria5ta).setVisibility(View.GONE);
		findViewById(R.id.iconoNuevaCategoria6ta).setVisibility(View.GONE);

		switch(Categoria.getCategoria(this.nuevoRating)) {
			case PRIMERA:
				findViewById(R.id.iconoNuevaCategoria1ra).setVisibility(View.VISIBLE);
				break;
			case SEGUNDA:
				findViewById(R.id.iconoNuevaCategoria2da).setVisibility(View.VISIBLE);
				break;
			case TERCERA:
				findViewById(R.id.iconoNuevaCategoria3ra).setVisibility(View.VISIBLE);
				break;
			case CUARTA:
				findViewById(R.id.iconoNuevaCategoria4ta).setVisibility(View.VISIBLE);
				break;
			case QUINTA:
				findViewById(R.id.iconoNuevaCategoria5ta).setVisibility(View.VISIBLE);
				break;
			case SEXTA:
				findViewById(R.id.iconoNuevaCategoria6ta).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * onClick changes the total only through this setter, which keeps the field and the screen
	 * together.
	 */
	public void setNuevoRating(int nuevoRating) {
		this.nuevoRating = nuevoRating;
		this.actualizarNuevoRating();
	}
	
	public int getNuevoRating() {
		return this.nuevoRating;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about item has an action, and any selection is reported as handled.
		switch (item.getItemId()) {
		case R.id.aboutMenu:
        	TMTUtils.about(this);
        	break;
		}
		
		return true;
	}
}
