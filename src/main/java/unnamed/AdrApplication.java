package unnamed;

/**
 * Common face of the collectors (adrci, RDA, emCCR, sqlplus). The class named
 * by the da property collector.&lt;type&gt; is loaded by name and called through
 * this interface, so implementations need a public no-argument constructor.
 */
public interface AdrApplication {

	/**
	 * @return The collector's help text.
	 */
	String getHelp();

	/**
	 * @return The collector's setup or run status as text.
	 */
	String getStatus();

	/**
	 * Runs the collector.
	 * 
	 * @param args
	 *            The command arguments, as given in the command menu.
	 * @return The collector's output.
	 */
	String run(String args);

}
