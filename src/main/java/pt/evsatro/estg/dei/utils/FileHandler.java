package pt.evsatro.estg.dei.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

public class FileHandler {
	private String filename;
	
	public FileHandler(String filename){
		this.filename = filename;
	}
	
	/**
	 * Each line gets a trailing "\n", the last one included. On a caught error, whatever was read
	 * so far is returned, possibly empty.
	 */
	public String readFile(){
		String string = "";
		BufferedReader reader = null;
		try {
			// The name resolves as a class-path resource relative to this class's package, and
			// File accepts its URI only when it maps to a plain file. A missing one is reported as a
			// missing file.
			URL resource = FileHandler.class.getResource(filename);
			if (resource == null) {
				throw new FileNotFoundException(filename);
			}
			reader =  new BufferedReader(new FileReader(new File(resource.toURI())));
			String line = "";
			while ((line = reader.readLine()) != null){
				string += line + "\n";
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} finally {
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return string;
	}
}
