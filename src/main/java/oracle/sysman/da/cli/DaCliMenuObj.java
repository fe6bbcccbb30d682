package oracle.sysman.da.cli;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.XmlUtils;

import unnamed.ExecResult;

/**
* DaCliMenuObj
* Menu and command definitions loaded from an XML menu file.
*/

public class DaCliMenuObj
{

  // ------------- Globals --------------------------------------------------------
  static {
    Logger.getInstance(DaCliMenuObj.class);
  }

  private ArrayList menus    = new ArrayList();
  private ArrayList commands = new ArrayList();

  private String lastCommand = "";
  private String lastMenu = "";
  private static String oracleHome = System.getProperty( "ORACLE_HOME" );
  // ------------- Constructors -----------------------------------------------

  public DaCliMenuObj()
  {
  }

 /**
 * Loads the XML values from the passed in file, path must exist and be readable
 * @param menu_file - an xml file that defines the menus, displays and the comamnds to run
 */
  public DaCliMenuObj(String menu_file)
  {
    File mf = new File(menu_file);
    boolean readable = mf.canRead();
    if(readable){
      // Both lists are loaded from the same file using different XPath selectors. If the file is
      // unreadable, the lists stay empty and the find methods find nothing.
      this.menus      = XmlUtils.loadXmlRecords(menu_file, "/menus/menu/*");
      this.commands     = XmlUtils.loadXmlRecords(menu_file, "/menus/commands/command/*");
    } else {
      System.out.println("CANT READ: " + menu_file);
    }
  }

 /**
 * Sets the commands list available
 * @param cmds - ArrayList of command definitions
 */  
  public final void setCommands(final ArrayList cmds) {
    this.commands = cmds;
  };

 /**
 * Returns the full command list
 */  
  public final ArrayList getCommands() {
    return this.commands;
  };

 /**
 * Returns the last command requested
 */  
  public final String getLastCommand() {
    return this.lastCommand;
  }

 /**
 * Returns the last menu requested
 */  
  public final String getLastMenu() {
    return this.lastMenu;
  }  

 /**
 * Returns a Menu with menu_name
 * @param menu_name -  the menu name in the Menu Definition XML to search for
 */
  public final Hashtable findMenu(String menu_name){
    this.lastMenu = menu_name;
    Hashtable ht = new Hashtable();
    Hashtable menu  = null;
    String mnu   = "";
    for(int i=0; i < this.menus.size(); i++){
      menu   = ((Hashtable)this.menus.get(i));
      mnu = (String)menu.get("menu_name");
      // Menu names are compared case-insensitively; a record without menu_name throws a
      // NullPointerException here.
      if(mnu.toUpperCase().equals(menu_name.toUpperCase())) {
        ht = menu; break;
      }
    }
    // Returns the first match, or an empty Hashtable when none is found, never null.
    return ht;
  }

 /**
 * Returns the command whose command_menu value matches, or an empty Hashtable
 * @param command_menu_num - the command_menu value in the constructor Menu Definition XML that should be searched for
 */
  public final Hashtable findCommand(String command_menu_num){
    Hashtable ht = new Hashtable();
    this.lastCommand = command_menu_num;
    Hashtable command = null;
    for(int i=0; i < this.commands.size(); i++){
      command = ((Hashtable)this.commands.get(i));
      if(command != null)
      {
        // Matching is exact and case-sensitive, unlike findMenu; a command with no command_menu
        // throws a NullPointerException here.
        if( command.get( "command_menu" ).equals( command_menu_num ) ) {
          ht = command;
          break;
        }
      }        
    }
    return ht;
  }


  public static void main(final String[] args) {
    DaCliMenuObj m = new DaCliMenuObj( "./menus/qa_menus.xml" );
      ArrayList commands = m.commands;
      for(int i=0; i < commands.size(); i++){
        Hashtable command = ((Hashtable)commands.get(i));
        oracle.sysman.da.utils.XmlUtils.dumpHashtable(command);
    }
    Hashtable menu = m.findMenu("a");
    oracle.sysman.da.utils.XmlUtils.dumpHashtable(menu);
 
    Hashtable command = m.findCommand("4");
    System.out.println("COMMAND_MENU_NAME: " + command.get("command_menu_name") +
                       " TYPE: " + command.get("command_type")               +
                       " args: " + command.get("command_args"));
    // Runs the command with only these two environment variables, in ORACLE_HOME as the working
    // directory.
    String [] env = { "ORACLE_HOME=" + oracleHome , "LD_LIBRARY_PATH=xxx"  } ;
    String [] cmds = { (String)command.get("command_args") };
    try{
      ExecResult er = OsUtils.runCommandWithEnv( cmds , env , oracleHome );
      System.out.println( "ERR: " + er.getErrorOutput() );
      System.out.println( "OUT: "+ er.getStandardOutput() );
    }catch (java.io.IOException e) { 

    }

  }

}
