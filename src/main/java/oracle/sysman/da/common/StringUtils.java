/*
 * Static string helpers: truncation or zero padding to a fixed length, a regex-based value check,
 * and a rejoin of split tokens with the second token replaced by a given password. main prints
 * sample checks.
 */
package oracle.sysman.da.common;

public class StringUtils
{

	// truncates s to size characters or pads it with '0' up to size characters
	public static String fixLength( String s, int size )
	{
		String result = s;
		StringBuffer stringbuffer = new StringBuffer();
		// s must not be null; for example, "ab" with size 4 becomes "ab00" and "abcdef" with size
		// 3 becomes "abc".
		if(s.length() > size )
		{
			result = s.substring(0, size);
		}
		else if(s.length() < size )
		{
			for(stringbuffer.append(s); stringbuffer.length() < size; stringbuffer.append("0")){}
			result = stringbuffer.toString();
		}
		return result;
	}

	// valid if not null, nothing matches regex, the length is within bounds and the value is not "null"
	public static boolean isValidValue(String myval, String regex, int min_size, int max_size ){
		boolean valid = false;
		if(myval == null){ return valid;}
		// The regex lists forbidden characters, and removing them must change nothing. Example:
		// "FE-1223543" checked against "[^a-zA-Z0-9-]" loses no character and has length 10,
		// within 4 to 20, so it is valid.
		String cleanedval = myval.replaceAll(regex, "");
		if(cleanedval.equals(myval)){ valid = true;}
		if(myval.length() > max_size){ valid = false;}
		if(myval.length() < min_size){ valid = false;}
		if("null".equals(cleanedval.toLowerCase())){ valid = false;}
		return valid;
	}

	public static String joinTokens(String argstring, String delimiter, int pos, String passwd )
	{
		String result = "";

		// An empty delimiter falls back to splitting on any '-', '/', '%', '$' or space.
		if(delimiter.equals("")){ delimiter = "[-/%$ ]";}

		String [] args = argstring.split(delimiter);
		// Each token is prefixed by a space, so the result starts with one; splitting "SSH admin
		// host" on whitespace with passwd "x" gives " SSH x host".
		for(int ii=0; ii<args.length; ii++){
			if(ii==1){ // where 1 is the location of the password
				result = result + " " + passwd;
			}
			else{
				result = result + " " + args[ii];
			}
		}
		return result;
	}

	public static void main(String s[]){
		StringUtils utils = new StringUtils();
		String args = "SSH admin admin@server1.example cat /etc/hosts";
		String result = StringUtils. joinTokens(args, "[\\s]", 1, "");
		String someval = "FE-1223543";
		String someuser = "jane.roe@mail.example$$(7@($)&%#(*";
		String somepass = "changeme!#@";
		boolean isValid = StringUtils.isValidValue(someval, "[^a-zA-Z0-9-]", 4, 20);
		boolean userIsValid = StringUtils.isValidValue(someuser, "[\\s]", 4, 40);
		boolean passIsValid = StringUtils.isValidValue(somepass, "[\\s]", 2, 40);

		System.out.println(someval+" SR is VALID? "+isValid);
		System.out.println(someuser+" USER is VALID? "+userIsValid);
		System.out.println(somepass+" PASSWD is VALID? "+passIsValid);
	}
}
