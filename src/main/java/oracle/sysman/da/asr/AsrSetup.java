package oracle.sysman.da.asr;

import java.io.BufferedReader;
import java.io.IOException;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.DaAdminUtils;
import oracle.sysman.da.utils.EraserThread;
import oracle.sysman.da.utils.PropertiesManager;

import unnamed.DaEnvironment;
import unnamed.InputException;
import unnamed.LogMessages;
import unnamed.WalletManager;

/**
* AsrSetup
* Stores the MOS user id in the DA properties and the MOS password in the wallet for ASR.
*/

public class AsrSetup extends DaEnvironment
{


  private static String userIdKey = "DA.asr_mos_userid";
  private static String passwordKey = "DA.asr_mos_password";
  private static WalletManager walletManager = WalletManager.getInstance();
  // ------------- Globals---------------------------------------------------------
  private static final Logger logger = Logger.getInstance(AsrSetup.class);

  public AsrSetup()
  {
 
  }



//This method reads the MOS user id from the console and stores it in the DA properties
  private static String readUserId()
  {
    String userId    = "";
    BufferedReader stdin = null;
    
    properties   = PropertiesManager.getInstance();
    
    try
    {
      stdin = DaAdminUtils.stdin();
      
      System.out.println("Enter your MOS UserName: ");
      String key = null;
     // A missing line (end of input) or an empty one is rejected here, so userId stays "" and
     // nothing is stored.
     if ((key = stdin.readLine()) == null || "".equals(key)) 
               throw new InputException("A null or blank username provided:" + key);
     // Only names of 0 to 99 characters get past this check; 100 or more go to the else branch.
     if (key !=  null && key.length() < 100) {
        // Non-ASCII characters are dropped rather than rejected, so "jörg" is stored as "jrg".
        userId = key.replaceAll("[^\\p{ASCII}]", "");
        properties.setDaProperty(userIdKey,userId);
     }else{
          throw new InputException("Password too long > 100 chars");
     }
    }
    catch (IOException e)
    {
     logger.error(LogMessages.ERROR, new Object[]{"Problem reading metalink id: " + 
                         e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName()});
    }
    catch (InputException e)
    {
     logger.error(LogMessages.ERROR, new Object[]{"Problem retrieving metalink id from property manager: " + 
                         e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName()});
    }
  // Returns "" when reading or storing failed, because both exception types are only logged.
  return(userId);
  }
  
//This method reads the MOS password from the console and stores it in the wallet
  private String storePassword(){
  String pwd = "";
  int  st = 0;
  try{
     // A blank or unreadable password never reaches the wallet; the empty pwd is still returned.
     if ((pwd = readPassword("Enter your MOS password: ")) == null || "".equals(pwd)) 
      throw new InputException("A null or blank password provided:");
     System.out.println("Writing Prop into Wallet");    
     st = walletManager.addEntry(passwordKey,pwd.toCharArray());
     // Only -1 from addEntry counts as a failure here; any other value is taken as stored.
     if(st == -1)  
       throw new InputException("Error Adding values to wallet:" + st);
   }catch (InputException e){
         logger.error(LogMessages.ERROR, new Object[]{"ERROR: Exception: " + 
           e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName()});    
    }
   // The plain-text password is returned to the caller even when storing it failed.
   return(pwd); 
  }
  
  
//This method erases the user's input to the console while asking for the password
  private static String readPassword (String prompt)
  {
    BufferedReader stdin = null;
    String reading = "";
    
    // The eraser thread starts before the read so the prompt is shown and typed characters are
    // masked while readLine blocks.
    EraserThread et = new EraserThread(prompt);
    Thread mask = new Thread(et);
    mask.start();

    try {
        stdin = DaAdminUtils.stdin();
        reading = stdin.readLine();
        // At end of input readLine returns null, which is returned.
        if(reading != null && reading.length() >= 100) {
           // A password of 100 or more characters is logged as an error and not returned.
           throw new InputException("Password too long > 100 chars");
        }
    } catch (IOException e) {
         logger.error(LogMessages.ERROR, new Object[]{"readPassword IO Issue:" +  e});
    }catch (InputException exc){
         reading = null;
         logger.error(LogMessages.ERROR, new Object[]{"ERROR: Exception: " + 
           exc.getMessage() + " with stack: " + exc.getStackTrace()[0].getMethodName()});    
    }

    // stop masking
    et.stop();
    return reading;
  }

  /**
   * main method
   * @param  args[] - command line options, see the usage output of -help
   */
  public static void main(String args[])
  {  
   String metalink_id     = "";
   String metalink_passwd = "";
  
   AsrSetup asrs = new AsrSetup();
  //Check for arguments
   if (args.length == 0){
      // Get the Metalink id.
      metalink_id = readUserId();

      // Get the Metalink password.    
       metalink_passwd  =   asrs.storePassword();
       // With no arguments both values are read from the console, and the argument loop is
       // skipped.
       return;
   }
    //Continue processing based on the arguments
    //Get the Metalink access credentials.
    for (int i=0; i < args.length; i++) {
        if(args[i].startsWith("-?") || args[i].startsWith("-help"))
        {
         // Skips the token after -? or -help, so one argument following it is ignored.
         i++;         
         String warn = "Usage: ";
         warn = warn + AsrSetup.class.getCanonicalName() + " [options] [-?|-v]";
         System.out.println(warn);
         System.out.println("");
         System.out.println("    -id|-metalink_id  Your MOS Userid");
         System.out.println("    -pwd|-metalink_pw  Your MOS Password");
         System.out.println("  Other Non-required Options: ");
         System.out.println("    -?, -help  Show this help message.");
         System.out.println("    -v|-verbose  Verbose Mode, show upload progress ouput");
         System.out.println("\nExamples:");
         System.out.println("  java asrSetup -metalink_id fname.lname@company.example -pwd password");
         System.out.println("");
         System.out.println("  java asrSetup -help");
         continue;
       } else if((args[i].startsWith("-metalink_id")) || (args[i].startsWith("-id"))) {
          // Takes the next token as the id; if -id is the last argument, args[i] throws
          // ArrayIndexOutOfBoundsException.
          i++;
          metalink_id = args[i];
          try {
            properties   = PropertiesManager.getInstance();
            properties.setDaProperty(userIdKey,metalink_id);
          }catch (InputException e){
              logger.error(LogMessages.ERROR, new Object[]{"Problem adding value from property manager: " + 
                    e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName()});    
        }         
        continue;
       } else if((args[i].startsWith("-metalink_pw")) || (args[i].startsWith("-pwd"))) {
             i++;
             metalink_passwd = args[i];
                 
             // Store the Metalink password given after -pwd.
             try{
              String mspwd  = "";
              // Unlike storePassword, there is no blank check here, so an empty value is
              // written to the wallet.
              mspwd  =   metalink_passwd;
              asrs.debugPrint("Writing Prop into Wallet");    
              int st = walletManager.addEntry(passwordKey,mspwd.toCharArray());
              if(st == -1)
                throw new InputException("Error Adding values to wallet:" + st);

            }catch (InputException e){
                  logger.error(LogMessages.ERROR, new Object[]{"Problem storing MOS Password property manager: " + 
                         e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName()});    
            }         
              continue;
         } else if((args[i].startsWith("-verbose")) || (args[i].startsWith("-v"))){         
          continue; 
         }
      }
      
  }

  }
