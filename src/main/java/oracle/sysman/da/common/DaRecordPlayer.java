/*
 * Keeps an ordered list of recorded commands, each a Hashtable with keys such as command_menu,
 * command_type, command_args and command_output_match, and can print, replay or save that list.
 * addCommand appends commands one at a time, while playFile replaces the whole list with the
 * commands DaCliMenuObj parses from an XML file. A replay passes each selected command, in list
 * order, to one shared ExecutionEngine. saveHistory writes the list back as XML in the layout that
 * playFile reads. The enabled flag is only stored and returned here.
 */
package oracle.sysman.da.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.da.cli.DaCliMenuObj;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

public class DaRecordPlayer{

	private boolean enabled = false;
	/**
	 * Raw list of Hashtable entries; playFile and main replace it outright, so commands added
	 * before a file is loaded are dropped.
	 */
	private ArrayList history = null;
	private PropertiesManager properties = null;

	public DaRecordPlayer(){
		super();
		this.properties = PropertiesManager.getInstance();
		this.history = new ArrayList();
	}
	public final void setEnabled(boolean b){
		this.enabled = b;
	}
	public final boolean getEnabled(){
		return this.enabled;
	}
	public final void addCommand(Hashtable ht){
		history.add(ht);
	}
	public final void printHistory(){
		ArrayList hist = this.history;
		// history is a list of command hashtables

		System.out.println("History: "+ hist.size());

		// Entries are numbered from 0, matching the index that runCommands prints.
		for(int i=0; i<hist.size(); i++){
			Hashtable command_info = (Hashtable)hist.get(i);
			String command_menu = (String)command_info.get("command_menu");
			String command_type = (String)command_info.get("command_type");
			String command_args = (String)command_info.get("command_args");
			command_info.get("command_output_match");
			System.out.println("\n"+i+") command_menu="+command_menu+", command_type="+command_type);
			System.out.println("command_args="+command_args);
		}
	}
	private void runCommands( String mymatch ){
		ArrayList hist = this.history;
		// A single engine serves every command in this run, and each command receives an empty
		// input string.
		ExecutionEngine eng = new ExecutionEngine();
		String input = "";
		int run_all = 0;
		// A null or empty filter selects every command; otherwise a command runs only when its
		// command_menu equals the filter exactly.
		if(mymatch == null || "".equals(mymatch)){
			run_all = 1;
		}

		// history is a list of command hashtables
		for(int i=0; i<hist.size(); i++){
			Hashtable command_info = (Hashtable)hist.get(i);
			String command_menu = (String)command_info.get("command_menu");
			String command_type = (String)command_info.get("command_type");
			command_info.get("command_args");
			command_info.get("command_output_match");
			if(run_all != 0){
				System.out.println("\n"+i+") Running: "+i+" command_menu="+command_menu+", command_type="+command_type);
				eng.runCommand(command_info, input);
			}
			else if(mymatch.equals(command_menu)){
				System.out.println("\n"+i+") Running: "+i+" command_menu="+command_menu+", command_type="+command_type);
				eng.runCommand(command_info, input);
			}
		}
	}
	public final void playFile(String myfile, String mymatch){
		System.out.println("Trying to play: "+myfile);
		File file = new File(myfile);
		// An unreadable file returns early and leaves the current history as it was.
		if(!file.canRead()){
			System.out.println("Warning: Could not read file to play: "+myfile);
			return;
		}
		DaCliMenuObj xmlmenu = new DaCliMenuObj(myfile);
		this.history = xmlmenu.getCommands();
		
		if(mymatch != null && !"".equals(mymatch)){
			// run commands that match 
			runCommands(mymatch);
		}
		else{
			// run all commands
			playAll();
		}
	}
	public final void playAll(){
		runCommands("");
	}
	public final void saveHistory(String hist_filepath){
		ArrayList hist = this.history;
		StringBuffer sb = new StringBuffer();
		// '&' and '<' in values are written as entities, so the file parses when played back.
		sb.append("<?xml version=\"1.0\" encoding=\"windows-1252\" ?>\n<menus>\n  <commands>");
		// history is a list of command hashtables
		for(int i=0; i<hist.size(); i++){
			Hashtable command_info = (Hashtable)hist.get(i);
			String command_menu = (String)command_info.get("command_menu");
			String command_type = (String)command_info.get("command_type");
			String command_args = (String)command_info.get("command_args");
			String command_output_match = (String)command_info.get("command_output_match");
			System.out.println("\n"+i+") Saved: "+i+" command_menu="+command_menu+", command_type="+command_type);

			// command_menu comes first, as it starts each record when read back; every other
			// element of the command (prompts, OS variants, output match and its texts) follows.
			sb.append("\n    <command>\n      <command_menu >"+String.valueOf(command_menu).replace("&", "&amp;").replace("<", "&lt;")+"</command_menu>");
			// Keys are used as element names without escaping and appear in the Hashtable's own
			// iteration order.
			for (Object key : command_info.keySet()) {
				if (!"command_menu".equals(key)) {
					sb.append("\n      <"+key+">"+String.valueOf(command_info.get(key)).replace("&", "&amp;").replace("<", "&lt;")+"</"+key+">");
				}
			}
			sb.append("\n    </command>");
		}
		
		//close node 
		sb.append("\n  </commands>\n</menus>");
		
		OsUtils.writeFile(hist_filepath, sb.toString());
	}
	/**
	 * Replays every command from a fixed relative path after setting the shared properties'
	 * command menu to "batch"; unlike playFile, it does not check first that the file is readable.
	 */
	public static void main(String[] args){
		String inputfile = "./output/recorded.xml";
		DaRecordPlayer rp = new DaRecordPlayer();
		DaCliMenuObj xmlmenu = new DaCliMenuObj(inputfile);
		rp.history = xmlmenu.getCommands();
		rp.properties.setCommandMenu("batch");
		rp.runCommands("");
	}
}
