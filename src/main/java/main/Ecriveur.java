/*
 * Writes translated strings back into the JSON file they came from, overwriting it in place. The
 * file is parsed as an array when its trimmed text starts with "[" and as an object otherwise. It
 * is then walked in exactly the same order as Lecteur's extraction, so a running index into the
 * translated list lines up with each original string. Every replacement consumes one entry and
 * advances the index, and each step returns the index for the next.
 */
package main;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ecriveur {
	public void ecritFichierTraduit(ArrayList<String> texteTraduits, File fichierNonTraduit ) {
		try {
			ecritFichierTraduit2( texteTraduits, fichierNonTraduit );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void ecritFichierTraduit2(ArrayList<String> textesTraduits, File fichierNonTraduit ) throws Exception {
	    String contenu = new String( Files.readAllBytes( fichierNonTraduit.toPath() ), StandardCharsets.UTF_8 );
	    boolean estUnTableau = contenu.trim().startsWith( "[" );

	    int index = 0;

	    if ( estUnTableau )
	        index = ecrireDansTableau( textesTraduits, contenu, fichierNonTraduit, index );
	    else
	        index = ecrireDansMap( textesTraduits, contenu, fichierNonTraduit, index );
	}
	private int ecrireDansMap(ArrayList<String> textesTraduits, String contenu, File fichierNonTraduit, int index) throws Exception {
	    JSONObject jsonMap = new JSONObject( contenu );

	    // The display name takes the first index only when it is present and non-empty, the same
	    // test Lecteur applies before adding it.
	    if ( jsonMap.has( "displayName" ) ) {
	        String displayName = jsonMap.getString( "displayName" );
	        if ( !displayName.isEmpty() ) {
	            jsonMap.put( "displayName", textesTraduits.get( index ) );
	            index++;
	        }
	    }

	    JSONArray events = jsonMap.optJSONArray( "events" );

	    if ( events != null )
	        for ( int i = 0; i < events.length() ; i++ ) {
	            JSONObject event = events.optJSONObject( i );
	            if( event != null ) {
	                JSONArray pages = event.optJSONArray( "pages" );
	                if( pages != null )
	                    for ( int j = 0; j < pages.length(); j++ ) {
	                        // Pages are read with getJSONObject, unlike the optional lookups
	                        // above, so a page that is not an object throws and aborts the whole
	                        // file.
	                        JSONObject page = pages.getJSONObject( j );
	                        index = ecrireCommandes( textesTraduits, page, index );
	                    }
	            }
	        }

	    // The JSON is re-serialised without indentation and encoded as UTF-8.
	    Files.write( fichierNonTraduit.toPath(), jsonMap.toString().getBytes( StandardCharsets.UTF_8 ) );
	    return index;
	}

	private int ecrireDansTableau(ArrayList<String> textesTraduits, String contenu, File fichierNonTraduit, int index) throws Exception {
	    JSONArray tableau = new JSONArray( contenu );
	    for ( int i = 0; i < tableau.length(); i++ ) {
	        JSONObject event = tableau.optJSONObject( i );
	        if ( event != null ) {
	            JSONArray liste = event.optJSONArray( "list" );
	            if ( liste != null )
	                index = ecrireCommandes( textesTraduits, event, index );
	        }
	    }
	    Files.write( fichierNonTraduit.toPath(), tableau.toString().getBytes( StandardCharsets.UTF_8 ) );
	    return index;
	}

	private int ecrireCommandes(ArrayList<String> textesTraduits, JSONObject conteneur, int index) throws Exception {
	    JSONArray liste = conteneur.optJSONArray( "list" );
	    if ( liste == null )
	        return index;

	    for ( int k = 0; k < liste.length(); k++ ) {
	        JSONObject commande = liste.getJSONObject( k );
	        int code = commande.getInt( "code" );

	        // Code 401 replaces parameters[0] and code 402 replaces parameters[1]. Code 102
	        // replaces each entry of the nested choice array in parameters[0], so three choices
	        // starting at index n consume n, n+1 and n+2.
	        if ( code == 401 ) {
	            JSONArray params = commande.getJSONArray( "parameters" );
	            params.put( 0, textesTraduits.get( index ) );
	            index++;
	        }

	        if ( code == 102 ) {
	            JSONArray params = commande.getJSONArray( "parameters" );
	            JSONArray choix = params.getJSONArray( 0 );
	            for ( int c = 0; c < choix.length(); c++ ) {
	                choix.put( c, textesTraduits.get( index ) );
	                index++;
	            }
	        }

	        if ( code == 402 ) {
	            JSONArray params = commande.getJSONArray( "parameters" );
	            params.put( 1, textesTraduits.get( index ) );
	            index++;
	        }
	    }

	    return index;
	}
}
