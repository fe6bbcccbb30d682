package unnamed;

import com.jcraft.jsch.Session;

import oracle.sysman.ccr.common.logging.Logger;

/**
 * Base for operations that SshSession.runTask runs on its open session. It extends DaEnvironment
 * for the shared path values.
 */
public abstract class SshTask extends DaEnvironment {

	abstract void execute(Session conn) throws SshException;

	// obtains the class logger during class initialization
	static {
		Logger.getInstance(SshTask.class);
	}

} // end of class
