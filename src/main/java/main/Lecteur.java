/*
 * Collects the strings to translate from one JSON file, in document order, at construction time.
 * The content is parsed as an array of events when its trimmed text starts with "[" and as a map
 * object otherwise. In both cases, command lists are scanned for codes 401, 102 and 402. The
 * resulting order is what Ecriveur relies on when it writes translations back by position.
 */
package main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lecteur {
	private ArrayList<String>texteAtraduires=new ArrayList<String>();
	public Lecteur(File fichier) {
		// If reading or parsing throws, the exception is printed and the field keeps its initial
		// empty list, so the getter never returns null.
		try {
			texteAtraduires=extraireTextes(fichier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public ArrayList<String>getTexteAtraduires(){
		return this.texteAtraduires;
	}
	private ArrayList<String> extraireTextes(File fichier) throws Exception {
		
	    ArrayList<String> textes = new ArrayList<String>();
	    final String contenu = new String( Files.readAllBytes( fichier.toPath() ), StandardCharsets.UTF_8 );
	    boolean estUnTableau = contenu.trim().startsWith( "[" );

	    if ( estUnTableau ) 
	        extraireDuTableau( contenu, textes );
	    else
	        extraireDeLaMap( contenu, textes );

	    return textes;
	}
	private ArrayList<String> extraireDuTableau(File fichier) {
		ArrayList<String> textes = new ArrayList<String>();
		return textes;
	}
	private void extraireDuTableau( String contenu, ArrayList<String> textes ) {
	    JSONArray tableau = new JSONArray( contenu );
	    for ( int i = 0; i < tableau.length(); i++ ) {
	        JSONObject event = tableau.optJSONObject( i );//recuperer la balise indice tableau i
	        if ( event != null ) {
	            JSONArray liste = event.optJSONArray( "list" );//recuperer la balise "list" dans event
	            if ( liste != null )
	                extraireCommandes( event, textes );// ajoute a textes les textes trouves
	        }
	    }
	}

	private void extraireDeLaMap(String contenu, ArrayList<String> textes) {
	    JSONObject jsonMap = new JSONObject( contenu );

	    // The display name is added first and only when non-empty, so an empty one takes no slot
	    // in the list.
	    if ( jsonMap.has( "displayName" ) ) {
	        final String displayName = jsonMap.getString( "displayName" );
	        if ( !displayName.isEmpty() )
	            textes.add( displayName );
	    }

	    final JSONArray events = jsonMap.optJSONArray( "events" );
	    if ( events == null )
	        return;

	    for ( int i = 0; i < events.length(); i++ ) {
	        JSONObject event = events.optJSONObject( i );
	        if ( event == null )
	            continue;

	        // Events that are not objects, or that lack a pages array, are skipped rather than
	        // treated as errors.
	        final JSONArray pages = event.optJSONArray( "pages" );
	        if ( pages == null )
	            continue;

	        for ( int j = 0; j < pages.length(); j++ ) {
	            JSONObject page = pages.getJSONObject( j );
	            extraireCommandes( page, textes );
	        }
	    }
	}

	private void extraireCommandes(JSONObject conteneur, ArrayList<String> textes){
	    JSONArray liste = conteneur.optJSONArray("list");
	    if (liste == null)
	        return;//sort de la fonction si "list" introuvable
		for(int k=0; k<liste.length();k++){
			JSONObject commande = liste.getJSONObject(k);
			// getInt and the getters below throw when the code or the expected parameter shape is
			// missing, which aborts extraction for the whole file.
			int code=commande.getInt("code");
			if(code==401){
				JSONArray params=commande.getJSONArray("parameters");
				String texte=params.getString(0);
				textes.add(texte);
			}		
			if(code==102){
				JSONArray params=commande.getJSONArray("parameters");
				// Each choice of a 102 command becomes its own entry, in array order.
				JSONArray choix=params.getJSONArray(0);//va chercher dans indice 0 de indice parameter
				for(int c=0; c<choix.length();c++){
					String texte=choix.getString(c);
					textes.add(texte);
				}				
			}
			if(code==402){
				JSONArray params=commande.getJSONArray("parameters");
				String texte=params.getString(1);
				textes.add(texte);
			}
		}
	}
}
