/*
 * Stand-in for the web translation endpoint that Traducteur calls, not a real translator: it
 * answers GET /translate_a/single on 127.0.0.1 by translating the q parameter word by word from a
 * short English-to-French list, leaving every other word, the punctuation and the placeholders
 * unchanged. Started with "java stubs/ServeurTraduction.java [port]" (8089 by default, 0 for any
 * free port); the port it listens on is the first line it prints.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServeurTraduction {
	private static final Map<String, String> DICTIONNAIRE = Map.ofEntries(
			Map.entry( "hello", "bonjour" ), Map.entry( "take", "prends" ), Map.entry( "the", "le" ),
			Map.entry( "sword", "épée" ), Map.entry( "yes", "oui" ), Map.entry( "no", "non" ),
			Map.entry( "friend", "ami" ), Map.entry( "house", "maison" ), Map.entry( "gold", "or" ),
			Map.entry( "king", "roi" ), Map.entry( "water", "eau" ), Map.entry( "thanks", "merci" ) );

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt( args[0] ) : 8089;
		HttpServer serveur = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
		serveur.createContext( "/translate_a/single", ServeurTraduction::repondre );
		serveur.start();
		System.out.println( serveur.getAddress().getPort() );
	}

	private static void repondre(HttpExchange echange) throws java.io.IOException {
		String texte = null;
		String requete = echange.getRequestURI().getRawQuery();
		if ( requete != null )
			for ( String parametre : requete.split( "&" ) )
				if ( parametre.startsWith( "q=" ) )
					texte = URLDecoder.decode( parametre.substring( 2 ), StandardCharsets.UTF_8 );
		if ( texte == null ) {
			echange.sendResponseHeaders( 400, -1 );
			echange.close();
			return;
		}
		Matcher mot = Pattern.compile( "\\p{L}+" ).matcher( texte );
		StringBuilder traduction = new StringBuilder();
		while ( mot.find() )
			mot.appendReplacement( traduction, Matcher.quoteReplacement(
					DICTIONNAIRE.getOrDefault( mot.group().toLowerCase(), mot.group() ) ) );
		mot.appendTail( traduction );
		String corps = "[[[\"" + echapper( traduction.toString() ) + "\",\"" + echapper( texte )
				+ "\",null,null,10]],null,\"en\"]";
		byte[] octets = corps.getBytes( StandardCharsets.UTF_8 );
		echange.getResponseHeaders().set( "Content-Type", "application/json; charset=UTF-8" );
		echange.sendResponseHeaders( 200, octets.length );
		echange.getResponseBody().write( octets );
		echange.close();
	}

	private static String echapper(String texte) {
		return texte.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
	}
}
