/*
 * Runs a shell command on a remote host over SSH through SshSession and SshExecTask. The
 * connection settings (host, port, user, password, key file, command, token) are static fields
 * shared by every instance and by the static methods. parseArgs fills them from command-line
 * options, and main then reads them. main chooses key-file or password login, and for a password
 * login it also checks the process token, before sending, running and disconnecting. executeToFile
 * and runCommand are separate entry points: the first writes command output to a local file, and
 * the second runs a command with the credentials passed to it.
 */
package oracle.sysman.da.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oracle.sysman.ccr.common.logging.Logger;

import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.SshException;
import unnamed.SshExecTask;
import unnamed.SshSession;

/**
 * Because every setting is static, creating an instance with the three-argument constructor
 * changes the host, user and password for all later calls, including the static ones.
 */
public class DaSSH extends DaEnvironment {
	    /* Remote host name */
	    private static String host = "sshhost.example";
	    /**
	     * From the JVM system property SSH_PORT (default 22). Kept as text and parsed with
	     * Integer.parseInt wherever a session is opened; a non-numeric value throws
	     * NumberFormatException at that point.
	     */
	    private static String port = System.getProperty("SSH_PORT", "22");
	    /**
	     * Set by the three-argument constructor or by -l/-user. executeToFile and main read it,
	     * and main calls equals on it, so main throws NullPointerException if no user option was
	     * parsed.
	     */
	    private static String user;
	    /**
	     * If this is null or empty when main opens a password session, main first requires a
	     * matching authToken.
	     */
	    private static String password;
	    /**
	     * The -c option replaces this default with the joined command text, which then starts with
	     * a space.
	     */
	    private static String command = "ls";
	    /**
	     * Set only after parseArgs finds that the file exists. When it is set, main and runCommand
	     * log in with the key instead of a password.
	     */
	    private static String keyFile;
	    /**
	     * Checked while the options are being parsed, so -v echoes only the -h, -p and -c values
	     * that come after it.
	     */
	    private static boolean verbose = false;
	    /**
	     * Compared in main with propertiesManager.getDaKey() only when no password is available,
	     * and -a/-auth replaces it.
	     */
	    private static String authToken = "DAKEY=";
	    
		private static PropertiesManager propertiesManager = PropertiesManager.getInstance();

	    /* The Logging object for DaSSH class */
	    private static final Logger logger = Logger.getInstance(DaSSH.class);
	    
	    
	    public DaSSH () {
	    	
	    }
	    
	    /**
	     * Writes the shared static fields, not per-instance state.
	     */
	    public DaSSH (String username, String pw, String hostname) {
	    	
	    	user = username;
	    	password = pw;
	    	host = hostname;
	    	
	    }
	    
	    
	    /**
	     * Opens a session to the hostname argument using the static user and password, not the
	     * static host. It sends, then runs cmdIn with its output directed to a FileOutputStream on
	     * filePath. Every normal return gives true, including those from the three catch blocks.
	     * Any other Throwable, such as NumberFormatException from the port, is rethrown unchanged
	     * through rethrowUnchecked.
	     */
	    public static boolean executeToFile(String hostname, String cmdIn, String filePath) throws SshException, IOException {	
		   OutputStream outs = null;
			try {
				SshSession session = new SshSession(hostname, Integer.parseInt(port), user, password);
				try {
					 session.sendFile();
					 File file = new File(filePath);	
					 outs = new FileOutputStream(file);
					 SshExecTask execTask = new SshExecTask(cmdIn, outs);
					 session.runTask(execTask);
					 // From here on, the finally block closes the stream returned by getOutput
					 // rather than the FileOutputStream opened above.
					 outs = execTask.getOutput();
					 session.disconnect();
					 System.out.println("Output Created in: " + filePath);
				} catch (SshException e) {
					// The report shows the message and the method name of the top stack frame
					// only.
					System.err.println("ERROR During SSH Connect: " + e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName());
			     	return (true);
				} catch (FileNotFoundException fe) {
					 logger.error(LogMessages.errorMessage, new Object[] {"File not found to write ssh output: " + fe.getMessage()+" with stack: "+fe.getStackTrace()[0].getMethodName()});
		        	 return (true);
		        } catch (IOException ie) {
		        	logger.error(LogMessages.errorMessage, new Object[] {"Problem writing ssh output to file: " + ie.getMessage() +" with stack: "+ie.getStackTrace()[0].getMethodName()});
			        return (true);
				} finally {
			        // An IOException from close reaches the outer catch, which rethrows it.
			        if (outs != null) outs.close();
			    }	
				return (true);
			} catch (Throwable t) {
				// rethrowUnchecked never returns. The throw keyword lets this catch end without a
				// return value.
				throw rethrowUnchecked(t);
			}	
	 }
	    
	    /**
	     * Uses the username and pw arguments but the static keyFile and port. When keyFile is set,
	     * the key is used and pw is ignored. An SshException from sendFile is only printed, and
	     * the task still runs. Exceptions from the session constructor, runTask or disconnect
	     * reach the caller.
	     */
	    public static void runCommand (String hostname, String username, String pw, String cmdIn) throws SshException {
	    	
	    	SshSession session;
	    	if ( keyFile == null | keyFile == "" ) {
	    		 session = new SshSession(hostname, Integer.parseInt(port), username, pw);
	    	} else {
	    		 session = new SshSession(hostname, Integer.parseInt(port), username, new File(keyFile));
	    	}
	    	
	    	 try {
				 session.sendFile();
			} catch (SshException e) {
				System.err.println("ERROR During SSH Connect: " + e.getMessage() +" with stack: "+e.getStackTrace()[0].getMethodName());
		     	
			}
	    	
	    	 // This task is built with no output stream, unlike the one in executeToFile.
	    	 SshExecTask execTask = new SshExecTask(cmdIn);
	    	 session.runTask(execTask);
	    	 session.disconnect();
	    	
	    }
	    
	    /**
	     * Called by parseArgs when an unknown option is met, just before it exits.
	     */
	    private static void printUsage() {
	        System.out.println("Usage: " + DaSSH.class.getCanonicalName() + " [options] [-?|-v]");
	        System.out.println("");
	        System.out.println("    -l|-user  Your login User Id");
	        System.out.println("    -pw|-pass  Your login Password OR");
	        System.out.println("    -k|-key    File path to SSH private key.");
	        System.out.println("    -h|-host   Remote host name or ip address");
	        System.out.println("    -a|-auth   Process Authorization Token.");
	        System.out.println("    -c|-cmd    OS command to execute");
	        System.out.println("  Other Non-required Options: ");
	        System.out.println("    -?, -help  Show this help message.");
	        System.out.println("    -p|-port   Alternative Remote SSH Port.");
	        System.out.println("    -v|-verbose  Verbose Mode, show progress output");
	        System.out.println("\nExamples:");
	        System.out.println("  java DaSSH -id root -pw password -h hostname -c \"ls -l\" ");
	        System.out.println("");
	        System.out.println("  java DaSSH -help");
	    }

	    /**
	     * Parses command line arguments.
	     * 
	     * @param args
	     *            Command line arguments
	     */
	    private void parseArgs(String[] args) {
	    	// While -c is gathering command words, only an argument that exactly equals one of
	    	// these tokens ends the command. -a and -auth are not listed, so after -c they become
	    	// part of the command text.
	    	String optionList = "-? -help -l -user -pw -pass -k -key -h -host -p -port -c -cmd -v -verbose";
	    	String value = null;
	    	int i;
	        // Options are matched with startsWith, so the order of the branches decides the
	        // result. For example, "-help" is tested before "-h", and "-pw" is tested before "-p",
	        // so "-pw" never counts as the port. Any argument that begins with a known prefix,
	        // such as "-lx", is taken as that option. Value options take the next argument with
	        // args[++i], which throws ArrayIndexOutOfBoundsException if the option is the last
	        // argument.
	        for (i = 0; i < args.length; i++) {
	        	
	            if (args[i].startsWith("-?") || args[i].startsWith("-help")) {
	                System.out.println("Usage: " + DaSSH.class.getCanonicalName() + " [options] [-?|-v]");
	                System.out.println("");
	                System.out.println("    -l|-user  Your login User Id");
	                System.out.println("    -pw|-pass  Your login Password OR");
	                System.out.println("    -k|-key    File path to SSH private key.");
	                System.out.println("    -h|-host   Remote host name or ip address");
	                System.out.println("    -a|-auth   Process Authorization Token.");
	                System.out.println("    -c|-cmd    OS command to execute");
	                System.out.println("  Other Non-required Options: ");
	                System.out.println("    -?, -help  Show this help message.");
	                System.out.println("    -p|-port   Alternative Remote SSH Port.");
	                System.out.println("    -v|-verbose  Verbose Mode, show progress output");
	                System.out.println("\nExamples:");
	                System.out.println("  java DaSSH -id root -pw password -h hostname -c \"ls -l\" ");
	                System.out.println("");
	                System.out.println("  java DaSSH -help");
	                System.exit(0);
	            } else if (args[i].startsWith("-user") || args[i].startsWith("-l")) {
	                // This local variable shadows the static field, which is why the field is
	                // assigned as DaSSH.user below.
	                String user = args[++i];
	                value = user;
	                if (value.length() <= 0) {
	                	System.err.println("-id|user requires parameters");
	            		System.exit(0);
	                }
	                DaSSH.user = value;
	            } else if (args[i].startsWith("-pass") || args[i].startsWith("-pw")) {
	                String pword = args[++i];
	                value = pword;
	                // An empty password is accepted here. main later treats it like a missing
	                // password and checks the token instead.
	                password = pword;
	            } else if (args[i].startsWith("-key") || args[i].startsWith("-k")) {
	                String certPath = args[++i];
	                value = certPath;
	                if (value.length() <= 0) {
	                	System.err.println("-k|key requires parameters");
	            		System.exit(0);
	                }
	                // A missing key file is printed and logged, but parsing continues and keyFile
	                // keeps its earlier value, so the login falls back to a password.
	                try {
	                	File key = new File(certPath);
	                    if (!key.exists()) {
	                    	 throw new SshException("Cannot find file '" + key + "'.");
	                    } 
	                    keyFile = certPath;
	                } catch (SshException e) {
			            System.err.println(e.getMessage());
				        logger.error(LogMessages.errorMessage, new Object[] {"SSH Cert File Exception: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
			        }
	                
	            } else if (args[i].startsWith("-host") || args[i].startsWith("-h")) {
	            	String hostname = args[++i];
	                value = hostname;
	                if (value.length() <= 0) {
	                	System.err.println("-h|host requires parameters");
	            		System.exit(0);
	                }
	                if (verbose) {
	                	System.out.println("user = "+value);
	                }
	                host = hostname;
	            } else if (args[i].startsWith("-auth") || args[i].startsWith("-a")) {
	                String auth = args[++i];
	                authToken = auth;
	            } else if (args[i].startsWith("-port") || args[i].startsWith("-p")) {
	            	String portnum = args[++i];
	                value = portnum;
	                if (value.length() <= 0) {
	                	System.err.println("-p|port requires parameters");
	            		System.exit(0);
	                }
	                if (verbose) {
	                	System.out.println("user = "+value);
	                }
	                // Kept as text, so a non-numeric value fails only when a session is opened.
	                port = portnum;
	                
	            } else if (args[i].startsWith("-cmd") || args[i].startsWith("-c")) {
	            	// Takes every following argument, each with a leading space. For example,
	            	// "-c","ls -al /etc" yields " ls -al /etc". An argument ends the command only
	            	// if it is one of the options of optionList.
	            	i++;
	            	String cmdString = "";

	            	for (; i < args.length; i++) {	
	            		
	            			// Padding with spaces makes the match whole-token. For
	            			// "-c","ls","-al","-v", the text " -al " is not found in the list, so
	            			// it is appended, while " -v " is found and stops the loop, giving "
	            			// ls -al".
	            			if ((" " + optionList + " ").indexOf(" " + args[i] + " ") < 0) {
	            				cmdString += " "+args[i];
	            			} else {
	            				// Steps back one place so that the outer loop's i++ lands on the
	            				// option that stopped the command.
	            				i = i - 1;
	            				break;
	            			}
	            	}     	
	            	value = cmdString; 
	            	command = cmdString;  
	            
	              // Input parameters are required
		              if (value.length() <= 0) {
		            	System.err.println("-id|user requires parameters");
	            		System.exit(0);
		              }
		              if (verbose) {
		            	  System.out.println("cmd = "+value);
		              } 
			            
	            } else if (args[i].startsWith("-verbose") || args[i].startsWith("-v")) {
	            	verbose = true;
	                
	            } else {
	            	// Any argument matching no branch ends the program after showing usage.
	            	System.err.println("Invalid parameter(s) provided: "+args[i]);
	            	printUsage();
	            	System.exit(0);
	            }  
	        }
	        if (i < args.length) {
	        	System.err.println("Invalid parameter(s) provided: "+args[i]);
	        	printUsage();
	        	System.exit(0);
	        }
	    }

	    
	    /**
	     * Main.
	     * 
	     * @param args
	     *   	test array of cmd line args.
	     */
    public static void main(String[] args) {
    	    String loginUser = "oracle";
    	    String loginPassword = "PASSWORD_PLACEHOLDER";
    	    String remoteHost = "remote-host.example";
    	    String keyPath = "c:\\temp\\.shh.key";
    	 	DaSSH daSsh = new DaSSH();
    	 	String [] parameters1 =  {"-l",loginUser,"-pw",loginPassword,"-k",keyPath,"-h",remoteHost,"-c","ls \"-x\" "  ,"-al"," rda",};
            String [] parameters2 =  {"-l",loginUser,"-pw",loginPassword,"-h",remoteHost,"-c","ls -al /etc",};
            String [] parameters =  {"-l",loginUser,"-pw",loginPassword,"-h",remoteHost,"-c","lsX -al /etc",};
            // The whole multi-line script is passed as one -c argument, so command becomes this
            // text with a leading space.
            String pCmd = "#!/bin/sh\ndate;\npwd;\nenv;\ncat /etc/passwd | grep oracle\n";

            String [] parameters3 =  {"-l",loginUser,"-pw",loginPassword,"-h",remoteHost,"-c",pCmd,};
            String [] parameters4 =  {"-l",loginUser,"-pw",loginPassword,"-h",remoteHost,"-a","DAKEY=TOKEN_PLACEHOLDER","-c",pCmd,};
            String [] parameters5 =  {"-l",loginUser,"-pw",loginPassword,"-h",remoteHost,"-c",pCmd,};
            
             // Echoes each argument with its index before it is parsed.
             for (int i = 0; i < parameters5.length; i++ ) {
            	 System.out.println("Argument "+i+" is : " +parameters5[i]);
             }
             // Only the fixed parameters5 array is parsed; main's own args are not read.
             daSsh.parseArgs(parameters5);
             try {
    	    	 SshSession session ; 
    	    	 // With no key file, the login uses a password. Otherwise the key file is used,
    	    	 // and the token check below is skipped.
    	    	 if ( keyFile == null | keyFile == "" ) {
    	    		 if (user.equals("celladmin") && password == null) {
    	    			 // A celladmin user with no password takes the password from the DA
    	    			 // property streamCELLADMIN_PASSWORD.
    	    			 password = propertiesManager.getDaProperty("streamCELLADMIN_PASSWORD");
    	    		 }
    	    		 // If there is still no password, the run continues only when authToken equals
    	    		 // the DA key, so the default "DAKEY=" passes only if the key has that value.
    	    		 // A mismatch is logged and the program exits.
    	    		 if (password == null || password.isEmpty()) {
    	    			 boolean validOS=true;
    	    			 
    	    			 if (authToken == null || !authToken.equals(propertiesManager.getDaKey())) {
    	    				 validOS=false;
    	    			 }
    	    			 
    	    			 if (!validOS)	 {
    	    				 logger.error(LogMessages.errorMessage, new Object[] {"Invalid Process autherization token! "});
    	    				 System.exit(0);
    	    			 } 
    	    		 }	
    	    		 // Connects to the static host, which is set by -h or by the three-argument
    	    		 // constructor.
    	    		 session = new SshSession(host, Integer.parseInt(port), user, password);
    	    	 }
    	    	 else {
    	    		 session = new SshSession(host, Integer.parseInt(port), user, new File(keyFile));
    	    	 }
    	    	 
	    	    	 try {
						 // A send failure is printed, and the command is still run on the session.
						 session.sendFile();
				     } catch (SshException e) {
						 System.err.println("ERROR During SSH Connect: " + e.getMessage() +" with stack: "+e.getStackTrace()[0].getMethodName());
				     }
	    	    	 SshExecTask execTask = new SshExecTask(command);
	    	    	 session.runTask(execTask);
	    	    	 
	    	    	 session.disconnect();
    	    	 } catch  (SshException e) {
    	    		 System.err.println("ERROR: Exception: " + e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName());
    	    		 
    	    	 }	 
    }

    /* Rethrows any throwable without having to declare it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the Throwable, checked or not, is thrown as is, and
        // callers need not declare it.
        throw (T) thrown;
    }
}
