/*
 * Records events as CSV rows appended to a file in the external storage root. The file can be read
 * back as one string with "<br>" after each line, or sent through a share chooser. fileName is
 * used by all three methods and timestampFormat by record, and neither is assigned here. A null
 * fileName makes new File throw NullPointerException, which record catches but the other two
 * methods do not. When the file is missing or unreadable, both readers show a toast instead.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaxonomyDumper implements EventRecorder {

	/**
	 * The name is resolved against the external storage directory in every method, so all three
	 * methods use the same file.
	 */
	protected String fileName;
	protected SimpleDateFormat timestampFormat;
	
	/**
	 * Pulls up a share dialog for transferring the taxonomy dump file
	 * if it's available.
	 * @param activity the activity to execute from
	 */
	public void shareDump(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, ScrambleApplication.getInstance().getApplicationName() + " taxonomy dump");
        File taxonomyFile = new File(Environment.getExternalStorageDirectory(), this.fileName);
        if (taxonomyFile.exists() && taxonomyFile.canRead()) {
        	intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + taxonomyFile));
        	activity.startActivity(Intent.createChooser(intent, "Send taxonomy dump"));
        } else {
        	Toast toast = Toast.makeText(ScrambleApplication.getInstance(), "No taxonomy file to dump", Toast.LENGTH_SHORT);
        	toast.show();
        }
	}
	
	/**
	 * Provides the taxonomy as text, lines separated by "<br>".
	 * @return the taxonomy value or null if unavailable
	 */
	public String readDump() {
		File taxonomyFile = new File(Environment.getExternalStorageDirectory(), this.fileName);
		String taxonomy = null;
        // A missing or unreadable file returns null after the toast, while an empty file returns
        // "".
        if (taxonomyFile.exists() && taxonomyFile.canRead()) {
        	StringBuilder builder = new StringBuilder();
        	BufferedReader reader = null;
        	try {
        		reader = new BufferedReader(new FileReader(taxonomyFile));
        		String line;
        		// Every line, including the last, is followed by "<br>". For example, lines "a"
        		// and "b" give "a<br>b<br>".
        		do {
        			line = reader.readLine();
        			if (line != null) {
        				builder.append(line);
        				builder.append("<br>");
        			}
        		} while (line != null);
        	} catch (Exception e) {
        		e.printStackTrace();
        	} finally {
        		if (reader != null) {
        			try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        	}
        	taxonomy = builder.toString();
        } else {
        	Toast toast = Toast.makeText(ScrambleApplication.getInstance(), "No taxonomy file to view", Toast.LENGTH_SHORT);
        	toast.show();
        }
		return taxonomy;
	}

	@Override
	public void record(String counter, 
			String kingdom, 
			String phylum, 
			String scrambleClass, 
			String family, 
			String genus, 
			String species, 
			String milestone) {
		
		OutputStreamWriter outputWriter = null;
		try {
			boolean writeHeader = false;
			File taxonomyFile = new File(Environment.getExternalStorageDirectory(), fileName);
			// length() is 0 both for an empty file and for one not yet created, so the header is
			// written once, at the start of a new file.
			if (taxonomyFile.length() == 0) {
				writeHeader = true;
			}
			
			// Append mode creates the file when needed and keeps the rows already written.
			outputWriter = new OutputStreamWriter(new FileOutputStream(taxonomyFile, true));
			if (writeHeader) {
				outputWriter.write("Counter,Kingdom,Phylum,Class,Family,Genus,Value,Milestone,Timestamp\n");
			}
			
			// The nine quoted columns match the header order. species fills the Value column, and
			// the last column is the current time formatted with timestampFormat.
			String rowData = String.format("\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\"\n", 
					counter, kingdom, phylum, scrambleClass, family, genus, species, milestone, timestampFormat.format(new Date()));
			outputWriter.write(rowData);
			outputWriter.flush();
		} catch (Exception e) {
			// Any failure, such as unavailable storage or a null format, is printed and the row is
			// dropped; the caller gets no signal.
			e.printStackTrace();
		} finally {
			if (outputWriter != null) {
				try {
					outputWriter.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
		}
	}
}
