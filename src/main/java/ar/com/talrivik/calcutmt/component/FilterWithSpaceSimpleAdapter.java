/*
 * Suggestion adapter that keeps a full snapshot of its rows and, on each filter request, rebuilds
 * the shown list in place from that snapshot. performFiltering picks the matches and hands them to
 * publishResults, which swaps them into the very list SimpleAdapter draws from and refreshes the
 * views; getView only widens each row.
 */
package ar.com.talrivik.calcutmt.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.SimpleAdapter;

import ar.com.talrivik.calcutmt.activity.PuntajeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SimpleAdapter cuyo filtro acepta texto con espacios: "juan pe" encuentra a "Juan Perez", igual
 * que "juan" o "per". No distingue mayusculas.
 */
public class FilterWithSpaceSimpleAdapter extends SimpleAdapter {

	// SimpleAdapter muestra esta misma lista, que el filtro rellena con lo que coincide.
	private List<HashMap<String, String>> datos;
	/**
	 * Copy taken once at construction, so every search runs over all rows even after datos has
	 * been narrowed by an earlier one.
	 */
	private List<HashMap<String, String>> todos;
	/**
	 * Minimum width given to every row view, in pixels, since that is what View.setMinimumWidth
	 * takes.
	 */
	private int totalWidth;

	public FilterWithSpaceSimpleAdapter(Context context, List<HashMap<String, String>> datos, int resource,
			String[] from, int[] to, int totalWidth, PuntajeActivity caller) {
		// The list passed to super is the same object kept in datos, so clearing and refilling
		// datos changes what the adapter shows.
		super(context, datos, resource, from, to);
		this.datos = datos;
		this.todos = new ArrayList<HashMap<String, String>>(datos);
		this.totalWidth = totalWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.setMinimumWidth(totalWidth);
		return v;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				List<HashMap<String, String>> encontrados = new ArrayList<HashMap<String, String>>();
				// A space is put before both the query and the name so a match must start a word:
				// "juan pe" becomes " juan pe", found in " juan perez", while "erez" becomes "
				// erez" and is not.
				String buscado = " " + prefix.toString().toLowerCase();
				// Coincide al comienzo del nombre o de cualquiera de sus palabras.
				for (HashMap<String, String> hm : todos) {
					// Every row must carry a "nombre" key; without it this line throws.
					if ((" " + hm.get("nombre").toLowerCase()).contains(buscado))
						encontrados.add(hm);
				}
				FilterResults results = new FilterResults();
				results.values = encontrados;
				results.count = encontrados.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Clearing and refilling, rather than assigning a new list, keeps the object super
				// holds, which is what makes the new rows appear.
				datos.clear();
				datos.addAll((List<HashMap<String, String>>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
