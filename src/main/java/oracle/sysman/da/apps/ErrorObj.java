/*
 * Holds one error's id, code, message and help link in static fields and formats them as a single
 * bracketed line; main assigns the fields directly and prints that line.
 */
package oracle.sysman.da.apps;

public class ErrorObj {
   /**
    * Static, so every instance shares one set of values and toString reports whatever was last
    * assigned.
    */
   private static int errorId;
   private static String errorCode;
   private static String errorMessage;
   private static String errorHelpLink;

   /**
    * ==========================================================================
    * toString builds a bracketed summary of the error fields.
    *
    * @return the string representation of this instance
    * ==========================================================================
    */
   public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("[id=").append(errorId);
      sb.append(" errorCode=").append(errorCode);
      sb.append(" errorMessage=").append(errorMessage);
      // A null String appends as the text "null", so errorSolution always prints as null.
      sb.append(" errorSolution=").append((String) null);
      sb.append(" errorHelpLink=").append(errorHelpLink);

      sb.append("]");
      return sb.toString();
   } // end toString()


   public static void main(String[] args) {
	   ErrorObj errorObj = new ErrorObj();
	   errorId = 1;
	   errorCode  = "ORA-942";
	   errorMessage = "Table of view does not exist or wrong grants";
	   errorHelpLink = "/ui/help.html#942";
	   System.out.println(errorObj.toString());
   }
}
