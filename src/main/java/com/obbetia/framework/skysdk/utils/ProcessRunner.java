/*
 * Logs an already started Process's output to SkyLog and waits, with a timeout, for it to exit.
 * start runs a ProcessOutputThread that logs STDOUT lines, then STDERR lines, then stores the exit
 * code. The caller joins that thread and turns a missing exit code into a TimeoutException.
 * StreamCollector repeats the same reading as a Callable.
 */
package com.obbetia.framework.skysdk.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import com.obbetia.framework.skysdk.log.SkyLog;

/**
 * 一个每运行一次进程会开启一个ProcessOutputThread，进程运行结束前会阻塞线程，把STDERR/STDOUT写入log
 */
public class ProcessRunner {

	public static final String STREAM_STDERR = "STDERR";
	public static final String STREAM_STDOUT = "STDOUT";

    /**
     * Defaults to 5 seconds. start converts it to milliseconds, so 5 becomes 5000, and 0 makes
     * join wait without limit.
     */
    private int timeoutSeconds = 5;
	
	Process process;
	ProcessOutputThread outputThread;
	
	public ProcessRunner(Process process) {
		this.process = process;
		outputThread = new ProcessOutputThread();
	}
	
	public void setTimeoutSeconds(int timeout) {
		timeoutSeconds = timeout;
	}
	
	public int start() throws InterruptedException,TimeoutException {
		// start launches this thread, so a runner can be started only once; a second call makes
		// Thread.start throw IllegalThreadStateException.
		outputThread.start();
		
		try {
			//awaits process termination 
			outputThread.join(timeoutSeconds*1000);
			// Null means waitFor had not returned within the timeout, or was interrupted. The
			// reader thread keeps running after the exception.
			if (outputThread.exitCode == null) {  
				 throw new TimeoutException();
			} else {
				return outputThread.exitCode;
			}
		} catch (InterruptedException e) {
			outputThread.interrupt();
			Thread.currentThread().interrupt();  
			throw e;
		}
	}
	
	public class StreamCollector implements Callable {
		
		public Object call() throws Exception {
			return readOutput();
		}
		
		public String readOutput() throws Exception {
			try{
				
				InputStream stream = process.getInputStream();
				InputStreamReader sReader = new InputStreamReader(stream);
				BufferedReader sBufferedReader = new BufferedReader(sReader);
				
				String str = "";
				while((str = sBufferedReader.readLine())!=null){
					SkyLog.w(STREAM_STDOUT + ">" + str);
				}	
				
				/**读完STDOUT之后读STDERR*/			
				stream = process.getErrorStream();
				sReader = new InputStreamReader(stream);
				sBufferedReader = new BufferedReader(sReader);
				
				while((str = sBufferedReader.readLine())!=null){
					SkyLog.w(STREAM_STDERR + ">" + str);
				}	
				// Both loops end on null, so this returns null after a full read and "" only after
				// an IOException.
				return str;

			}catch(IOException e){
				e.printStackTrace();
				return "";
			}
		}
	
	}
	
	private class ProcessOutputThread extends Thread {
		
		/**
		 * Stays null until waitFor returns, and start reads it after join.
		 */
		private Integer exitCode;
		
		@Override
		public void run() {
			
			try {
				InputStream stream = process.getInputStream();
				InputStreamReader sReader = new InputStreamReader(stream);
				BufferedReader sBufferedReader = new BufferedReader(sReader);
				
				String str = "";
				while((str = sBufferedReader.readLine())!=null){
					SkyLog.w(STREAM_STDOUT + ">" + str);
				}	
				
				/**读完STDOUT之后读STDERR*/			
				stream = process.getErrorStream();
				sReader = new InputStreamReader(stream);
				sBufferedReader = new BufferedReader(sReader);
				
				while((str = sBufferedReader.readLine())!=null){
					SkyLog.w(STREAM_STDERR + ">" + str);
				}	

				try {
					exitCode = process.waitFor();
				} catch (InterruptedException e) {
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}
}
