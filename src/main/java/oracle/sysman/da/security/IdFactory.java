package oracle.sysman.da.security;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.xml.bind.DatatypeConverter;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.DaSSH;

/**
 * Methods are private; instances are only built and used by main here.
 */
public class IdFactory {
  private final String host;

  private final long start_time;

  private long last_timestamp;

  private long sequence;

  private static int counter = 0;

  // obtain the DaSSH logger when the class is loaded
  static {
      Logger.getInstance(DaSSH.class);
  }

  /**
   * Constructor - host defaults to the loopback address
   */
  public IdFactory() {
      this.host = "127.0.0.1";
      this.start_time = System.currentTimeMillis();
      this.last_timestamp = this.start_time;
  }

  /**
   * advance the time based sequence and return the host id
   * @return String host
   */
  private synchronized Serializable nextId() {
      // Sequence restarts at 0 on each new millisecond and counts up within the same one; the
      // value is kept in the instance but the method returns only the host.
      long timestamp = System.currentTimeMillis();

      // If the timestamp hasn't changed, inc the sequence number. Otherwise,
      // restart the sequence number
      if (timestamp == this.last_timestamp) {
          this.sequence++;
      }
      else {
          this.sequence = 0;
      }

      // last_timestamp must reflect this newest timestamp
      this.last_timestamp = timestamp;

      // return host
      return host;
  }
  
  /**
   * method to return random indentifer
   * @return String hash - generated hash value
   */
  private static String randomHash()
  {
	byte[] rdata;
	try {
		//generate random number, and call our hash algorithm
		SecureRandom rand = SecureRandom.getInstance("DRBG");
        // The random int is turned into its decimal text and those bytes are hashed, so the hash
        // input is at most 11 characters.
        String s = (new Integer(rand.nextInt())).toString();
		
	    //use the SHA cryptographic hash
	    MessageDigest sha = MessageDigest.getInstance("SHA-256");
	    
	    //call the hash routine.
        rdata = sha.digest(s.getBytes());
	    
	} catch (NoSuchAlgorithmException e) {
		// Either algorithm lookup failing lands here and the method returns null instead of a hash
		// string.
		System.err.println("ERROR: Exception: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName());
		return null;
	}
	
	//return the hex representing the random data
	return DatatypeConverter.printHexBinary(rdata);
}

  /**
   * Prints sample serials, first from the id factory and the counter, and then the random hash above
   * @param args not used
   */
  public static void main(String[] args) {
      IdFactory id_factory = new IdFactory();
      for (int i=0;i<1;i++) {
          System.out.print("Serial:");  System.out.println(id_factory.nextId());
          // Operator precedence groups this as (millis << 4) | ((counter++ & 0x02) ^ 3); with
          // counter 0 the low part is (0 & 2) ^ 3 = 3.
          System.out.print("Serial:");  System.out.println(System.currentTimeMillis() << 4 | counter++ & 0x02 ^ 3);    
          System.out.print("Hash:");  System.out.println(IdFactory.randomHash());
      }
  }
}
