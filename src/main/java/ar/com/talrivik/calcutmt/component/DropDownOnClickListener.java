/*
 * Handles a pick from the rival suggestion list. The chosen name goes into the text field, the
 * enclosing match row drops its current result and takes the rival's rating, and the soft keyboard
 * is hidden.
 */
package ar.com.talrivik.calcutmt.component;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import ar.com.talrivik.calcutmt.activity.PuntajeActivity;

import java.util.HashMap;

public class DropDownOnClickListener implements AdapterView.OnItemClickListener {

	AutoCompleteTextView nombreRival;
	PuntajeActivity caller;
	
	public DropDownOnClickListener(AutoCompleteTextView nombreRival, PuntajeActivity caller) {
		this.nombreRival = nombreRival;
		this.caller = caller;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
		HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);
        nombreRival.setText(hm.get("nombre"));
        PartidoLinearLayout partido = (PartidoLinearLayout) nombreRival.getParent();
        // reset returns the row's contribution, computed with the old rival rating, and clears it.
        // Subtracting that value before the new rating is set keeps the caller's total equal to
        // the sum of the remaining rows.
        caller.setNuevoRating(caller.getNuevoRating() - partido.reset());
        partido.setRatingRival(Integer.parseInt(hm.get("rating")));
        InputMethodManager inputManager = (InputMethodManager) caller.getSystemService(Context.INPUT_METHOD_SERVICE); 
        inputManager.hideSoftInputFromWindow(caller.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
