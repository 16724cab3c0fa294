/*
 * A folder chosen by the user, giving the files in it whose names FiltreJson accepts.
 */
package dossier;

import java.io.File;

public class Dossier {
	private File repertoire;
	public Dossier(String cheminDuDossier) {
		this.repertoire=new File(cheminDuDossier);
	}
	public File[] getFichiers() {
		return this.repertoire.listFiles(new FiltreJson());
	}
}
