/*
 * Translates a list of strings from English to French one at a time through an HTTP GET to the
 * Google Translate web endpoint. The output list has the same size and order as the input.
 * Formatting codes are swapped for numbered placeholders before sending and restored afterwards,
 * with the balises list shared between those two steps, so the two must run as a pair for each
 * text. Any failure keeps the original string.
 */
package main;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Traducteur {


	private ArrayList<String>texteAtraduires=new ArrayList<String>();
	private ArrayList<String>texteTraduits=new ArrayList<String>();

	
	public Traducteur(ArrayList<String>texteAtraduires) {
		this.texteAtraduires=texteAtraduires;
	}

	
	public void traduire(int courantFichier, int totalFichier) {
		for (int courantTexte=0; courantTexte<texteAtraduires.size();courantTexte++ ) {
			String original=texteAtraduires.get( courantTexte );
			// The fallback keeps one output per input, which the positional write-back needs.
			String traduction=original;//en cas de probleme de traduction
            try {
				traduction=googletrad(original);
			} catch (Exception e) {
				e.printStackTrace();
				// A two-second pause follows a failure before the next request.
				try { Thread.sleep( 2000 ); } catch (InterruptedException e1) { e1.printStackTrace(); }

			}
            texteTraduits.add(traduction);
            System.out.println(courantTexte+" / "+texteAtraduires.size()+" texte traduit de "+courantFichier+"/"+totalFichier+" fichier");
            System.out.println(original+"  ->  "+traduction);

        }
    }
	private ArrayList<String>balises=new ArrayList<String>();

	private String googletrad(String texteAtraduire) throws Exception{
	    texteAtraduire = remplacerBaliseParPlaceHolders(texteAtraduire);
	    
	    String adresse = System.getProperty( "traducteur.adresse", "https://translate.googleapis.com" )
	                    + "/translate_a/single?client=gtx&sl=en&tl=fr&dt=t&q="
	                    + URLEncoder.encode(texteAtraduire, StandardCharsets.UTF_8);
	    
	    // Preset so that a non-200 reply yields the placeholder-substituted text itself, once the
	    // extraction below takes what lies between its quotes.
	    String reponse = "\""+texteAtraduire+"\"";
	    int codeReponse=0;
	    HttpURLConnection connexion = (HttpURLConnection) new URL(adresse).openConnection();
	    connexion.setRequestProperty("User-Agent", "Mozilla/5.0");
	    connexion.setConnectTimeout(10000);
	    connexion.setReadTimeout(10000);
	    
	    codeReponse = connexion.getResponseCode();
	    if ( codeReponse == 200 ) {
	        reponse = new String( connexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	    } else {
	    	System.err.println("Erreur HTTP " + codeReponse + "on passe traduction de : " + texteAtraduire );
	    	
	        Thread.sleep( 2000 );
	    }
	    

	    // extraction de la traduction
	    int debut = reponse.indexOf("\"") + 1;
	    // The translation is taken as the characters between the first two double quotes of the
	    // response body.
	    int fin = reponse.indexOf("\"", debut);
	    String retour = reponse.substring(debut, fin);
	    retour = remplacerPlaceHoldersParBalise(retour);
	    return retour;
	}

	public ArrayList<String> getTexteTraduits() {
		return this.texteTraduits;
	}

	private String remplacerPlaceHoldersParBalise(String texteTraduit) {
		for ( int i = 0; i < balises.size(); i++ ) {
			// The trailing XX keeps XXBAL1XX from matching inside XXBAL10XX. The lower and upper
			// case passes catch placeholders returned in another case.
			String placeholder = "XXBAL" + i + "XX";
			texteTraduit = texteTraduit.replace( placeholder, balises.get( i ) );
			texteTraduit = texteTraduit.replace( placeholder.toLowerCase(), balises.get( i ) );
			texteTraduit = texteTraduit.replace( placeholder.toUpperCase(), balises.get( i ) );
		}
		return texteTraduit;
	}

	private String remplacerBaliseParPlaceHolders(String texte) {
		// la numerotation des balises repart de 0 pour chaque texte
		balises.clear();
		// Matches a backslash, letters and a bracketed argument, such as \C[2], or a doubled
		// backslash. For example, "Hi \C[2]Bob" becomes "Hi  XXBAL0XX Bob", with balises holding
		// \C[2].
		Pattern motif = Pattern.compile( "\\\\[A-Za-z]+\\[[^\\]]*\\]|\\\\\\\\" );
		Matcher chercheur = motif.matcher( texte );
		StringBuffer tampon = new StringBuffer();
		int numero = 0;

		while ( chercheur.find() ) {
			balises.add( chercheur.group() );
			chercheur.appendReplacement( tampon, " XXBAL" + numero + "XX " );
			numero++;
		}

		chercheur.appendTail( tampon );
		return tampon.toString();
	}
}
