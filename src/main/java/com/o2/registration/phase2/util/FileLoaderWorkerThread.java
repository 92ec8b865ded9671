/*
 * Runs forever: on each pass it reads the file at fullFilePath line by line, hands each line to
 * processLine, and then sleeps for sleepTime milliseconds. If the file is missing or unreadable,
 * that pass is skipped and the next pass tries again.
 */
package com.o2.registration.phase2.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Properties;

public class FileLoaderWorkerThread implements Runnable{

	private String fullFilePath;
	
	private int sleepTime;
	
	/**
	 * sleepTime must parse as an int, or the constructor throws NumberFormatException.
	 */
	public FileLoaderWorkerThread(Properties properties)
	{
		
		fullFilePath = (String)properties.get("fullFilePath");
		sleepTime = Integer.parseInt((String)properties.get("sleepTime"));
	}
	
	private void processLine(String line)
	{
		
		
		
	}
	
	public void run()
	{
		String line = null;
		while(true)
		{
			try {
				File file = new File(fullFilePath);
				LineNumberReader reader = new LineNumberReader(new FileReader(fullFilePath));
				while((line=reader.readLine()) != null)
				{
					processLine(line);
				}
				reader.close();
			}catch (FileNotFoundException fnfe)
			{
			}
			catch (IOException ioe)
			{
			}
			
			try {
				// An interrupt is swallowed, so the loop keeps polling.
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException ie) {
			}
		}
	}
}
