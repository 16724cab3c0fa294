/*
 * Accepts a file name only when it ends with ".json", case-sensitively.
 */
package dossier;

import java.io.File;
import java.io.FilenameFilter;

public class FiltreJson implements FilenameFilter {
	@Override
	public boolean accept(File repertoire, String nom) {
		return nom.endsWith(".json");
	}
}
