/*
 * Runs the program's jobs as Main joins its parts (Dossier, Lecteur, Traducteur, Ecriveur) on
 * small folders, against the translation stand-in from stubs/ started as a child process.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dossier.Dossier;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONPointer;
import org.json.JSONTokener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test writes a few files into the fresh temporary folder and then checks single values with
 * JSON pointers, so the whole file never has to match.
 */
public class TraductionTest {
	private static Process serveur;
	private static String adresse;
	@TempDir
	Path dossier;

	@BeforeAll
	static void demarrerServeur() throws Exception {
		// The source file is run straight by the current JDK's java launcher with port 0. Error
		// output is merged in, so the first line read is either the port the server prints or the
		// start of a failure, which then makes parseInt throw and fails setup.
		serveur = new ProcessBuilder( Path.of( System.getProperty( "java.home" ), "bin", "java" ).toString(),
				"stubs/ServeurTraduction.java", "0" ).redirectErrorStream( true ).start();
		String port = new BufferedReader( new InputStreamReader( serveur.getInputStream() ) ).readLine();
		adresse = "http://127.0.0.1:" + Integer.parseInt( port );
		// This is a JVM-wide property; cheminsDErreur points it elsewhere and then puts this value
		// back.
		System.setProperty( "traducteur.adresse", adresse );
	}

	@AfterAll
	static void arreterServeur() {
		// Without this, the child process would keep listening after the tests end.
		serveur.destroy();
	}

	/**
	 * Each accepted file is read, translated and written back in turn, with its 1-based position
	 * and the total passed to traduire. For two files the calls are (1, 2) and (2, 2).
	 */
	private File[] traduireDossier() {
		File[] fichiers = new Dossier( dossier.toString() ).getFichiers();
		for ( int i = 0; i < fichiers.length; i++ ) {
			Traducteur traducteur = new Traducteur( new Lecteur( fichiers[i] ).getTexteAtraduires() );
			traducteur.traduire( i + 1, fichiers.length );
			new Ecriveur().ecritFichierTraduit( traducteur.getTexteTraduits(), fichiers[i] );
		}
		return fichiers;
	}

	private Path ecrire(String nom, String contenu) throws Exception {
		return Files.writeString( dossier.resolve( nom ), contenu );
	}

	/**
	 * nextValue parses whichever value comes first, so files with an object root and files with an
	 * array root both work.
	 */
	private static Object valeur(Path fichier, String pointeur) throws Exception {
		return new JSONPointer( pointeur ).queryFrom( new JSONTokener( Files.readString( fichier ) ).nextValue() );
	}

	@Test
	void traduitUneCarte() throws Exception {
		// The word-by-word server turns "Take the sword" into "prends le épée". "Zoé" is a letter
		// run missing from its list, so it comes back unchanged.
		Path carte = ecrire( "Map001.json", "{'displayName':'The king','events':[null,{'pages':[{'list':["
				+ "{'code':401,'parameters':['Hello friend']},{'code':102,'parameters':[['Yes','No'],1]},"
				+ "{'code':402,'parameters':[0,'Take the sword']},{'code':401,'parameters':['Zoé, thanks']}]}]}]}" );
		traduireDossier();
		assertEquals( "le roi", valeur( carte, "/displayName" ) );
		String liste = "/events/1/pages/0/list/";
		assertEquals( "bonjour ami", valeur( carte, liste + "0/parameters/0" ) );
		assertEquals( "oui", valeur( carte, liste + "1/parameters/0/0" ) );
		assertEquals( "non", valeur( carte, liste + "1/parameters/0/1" ) );
		// The number in the first parameter slot of the 402 entry must survive as the integer 0.
		assertEquals( 0, valeur( carte, liste + "2/parameters/0" ) );
		assertEquals( "prends le épée", valeur( carte, liste + "2/parameters/1" ) );
		assertEquals( "Zoé, merci", valeur( carte, liste + "3/parameters/0" ) );
	}

	@Test
	void traduitLesEvenementsCommuns() throws Exception {
		Path evenements = ecrire( "CommonEvents.json", "[null,{'list':[{'code':401,'parameters':['Gold']}]},"
				+ "{'list':[{'code':102,'parameters':[['Water','House']]}]}]" );
		traduireDossier();
		assertEquals( "or", valeur( evenements, "/1/list/0/parameters/0" ) );
		assertEquals( "eau", valeur( evenements, "/2/list/0/parameters/0/0" ) );
		assertEquals( "maison", valeur( evenements, "/2/list/0/parameters/0/1" ) );
	}

	@Test
	void garderLesCodesDeFormat() throws Exception {
		Path evenements = ecrire( "CommonEvents.json",
				"[{'list':[{'code':401,'parameters':['\\\\C[2]Gold\\\\C[0] \\\\\\\\ thanks']}]}]" );
		traduireDossier();
		// The stored text is \C[2]Gold\C[0] \\ thanks. The expected result sets each escape code
		// apart with a space on each side, keeps the original spaces, and keeps the double
		// backslash.
		assertEquals( " \\C[2] or \\C[0]   \\\\  merci", valeur( evenements, "/0/list/0/parameters/0" ) );
	}

	@Test
	void neToucheQueLesFichiersJson() throws Exception {
		Path carte = ecrire( "Map001.json", "{'displayName':'The house'}" );
		Path notes = ecrire( "notes.txt", "Hello sword" );
		// The array comparison needs exactly one listed file, so notes.txt must be filtered out.
		assertArrayEquals( new File[] { carte.toFile() }, traduireDossier() );
		assertEquals( "Hello sword", Files.readString( notes ) );
		assertEquals( "le maison", valeur( carte, "/displayName" ) );
	}

	@Test
	void cheminsDErreur() throws Exception {
		Path carte = ecrire( "Map001.json", "{'displayName':'','events':[{'pages':[{'list':["
				+ "{'code':401,'parameters':['Hello']},{'code':402,'parameters':[0,'Thanks']}]}]}]}" );
		// The truncated JSON must stay byte-for-byte, while the other file in the same run is
		// still translated.
		Path casse = ecrire( "Casse.json", "{'displayName':'The king'," );
		traduireDossier();
		assertEquals( "{'displayName':'The king',", Files.readString( casse ) );
		assertEquals( "", valeur( carte, "/displayName" ) );
		assertEquals( "bonjour", valeur( carte, "/events/0/pages/0/list/0/parameters/0" ) );
		assertEquals( "merci", valeur( carte, "/events/0/pages/0/list/1/parameters/1" ) );

		int portLibre;
		// Binding port 0 and closing at once yields a port with no listener, so connections to it
		// fail.
		try ( ServerSocket socket = new ServerSocket( 0 ) ) {
			portLibre = socket.getLocalPort();
		}
		// Only the file rewritten in each loop pass stays in the folder.
		Files.delete( casse );
		Files.delete( carte );
		// The first address has no listener; the second reaches the live server with an extra path
		// segment added.
		for ( String ailleurs : new String[] { "http://127.0.0.1:" + portLibre, adresse + "/introuvable" } ) {
			System.setProperty( "traducteur.adresse", ailleurs );
			Path evenements = ecrire( "CommonEvents.json", "[{'list':[{'code':401,'parameters':['Gold']},"
					+ "{'code':401,'parameters':['Water']}]}]" );
			try {
				traduireDossier();
			} finally {
				System.setProperty( "traducteur.adresse", adresse );
			}
			// Reaching these checks means the run did not throw, and the text was left in English.
			assertEquals( "Gold", valeur( evenements, "/0/list/0/parameters/0" ) );
			assertEquals( "Water", valeur( evenements, "/0/list/1/parameters/0" ) );
		}
	}
}
