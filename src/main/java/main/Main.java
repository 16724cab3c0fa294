/*
 * Asks the user for a directory, then runs the read, translate and write steps in sequence on each
 * file obtained from Dossier, overwriting each file with its translation. It then reports
 * completion in a dialog and exits.
 */
package main;

import dossier.Dossier;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Main {
	static public void main(String[] args) {
		JFrame fenetre=new JFrame();
		fenetre.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JFileChooser selecteur= new JFileChooser();
		selecteur.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if(selecteur.showOpenDialog(fenetre)!=JFileChooser.APPROVE_OPTION)//demande a l utilisateur de choisir
			System.exit(0);
		String dossierSource = selecteur.getSelectedFile().getAbsolutePath();//assignation a la var str la selection 
		Dossier dossierFichierAtraduire=new Dossier(dossierSource);//creation class dossier
		File[] fichiers = dossierFichierAtraduire.getFichiers();//recup fichiers
		// One-based number of the file in progress, used only for progress output; it is
		// incremented after being passed.
		int courantFichier=1;
		for(File fichierNonTraduit :fichiers){
			
			System.out.println("debut traitement fichier : "+fichierNonTraduit.getName());
			// Each file gets fresh Lecteur, Traducteur and Ecriveur objects, so no strings carry
			// over between files.
			Lecteur lecteur=new Lecteur(fichierNonTraduit);//creation class lecteur
			ArrayList<String> texteAtraduires=lecteur.getTexteAtraduires();//recup textes
			Traducteur traducteur=new Traducteur(texteAtraduires);//creation class traducteur
			traducteur.traduire(courantFichier++,fichiers.length);//utilise methode traduire de la class traducteur
			ArrayList<String> texteTraduits=traducteur.getTexteTraduits();
			Ecriveur ecriveur =new Ecriveur();//creation class ecriveur
			ecriveur.ecritFichierTraduit( texteTraduits, fichierNonTraduit );
		}
		System.out.println("Traduction terminée.");
		JOptionPane.showMessageDialog(fenetre, "Traduction terminée.", "Information", JOptionPane.INFORMATION_MESSAGE);
		System.exit(0);
	}
}
