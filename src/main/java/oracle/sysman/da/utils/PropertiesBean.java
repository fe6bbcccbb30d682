/*
 * A plain holder for seven string fields, each with a getter and setter and no checks, so any
 * field may be null. toString lists every field in a fixed order. The private all-arguments
 * constructor can only be called from inside this class. main is a small demonstration that builds
 * one bean through setters and one through that constructor.
 */
package oracle.sysman.da.utils;

import java.util.ArrayList;

public class PropertiesBean
{
    private String applicationName;
    private String commandMatch;
    private String propertyName;
    private String daPropertyName;
    private String userPrompt;
    private String propertyDefault;
    private String storageType;

    /**
     * Leaves all seven fields null until the setters fill them in; main sets each one this way.
     */
    public PropertiesBean()
    {
    }

    /**
     * The arguments follow the field order exactly, so swapping two strings at a call site
     * compiles but stores them in the wrong fields.
     */
    private PropertiesBean(String applicationName,
                           String commandMatch,
                           String propertyName,
                           String daPropertyName,
                           String userPrompt,
                           String propertyDefault,
                           String storageType)
    {

        this.applicationName = applicationName;
        this.commandMatch = commandMatch;
        this.propertyName = propertyName;
        this.daPropertyName = daPropertyName;
        this.userPrompt = userPrompt;
        this.propertyDefault = propertyDefault;
        this.storageType = storageType;
    }

    public final void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }

    public final String getApplicationName()
    {
        return applicationName;
    }

    public final void setCommandMatch(String commandMatch)
    {
        this.commandMatch = commandMatch;
    }

    public final String getCommandMatch()
    {
        return commandMatch;
    }

    public final void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public final String getPropertyName()
    {
        return propertyName;
    }

    public final void setDaPropertyName(String daPropertyName)
    {
        this.daPropertyName = daPropertyName;
    }

    public final String getDaPropertyName()
    {
        return daPropertyName;
    }

    public final void setUserPrompt(String userPrompt)
    {
        this.userPrompt = userPrompt;
    }

    public final String getUserPrompt()
    {
        return userPrompt;
    }

    public final void setPropertyDefault(String propertyDefault)
    {
        this.propertyDefault = propertyDefault;
    }

    public final String getPropertyDefault()
    {
        return propertyDefault;
    }

    public final void setStorageType(String storageType)
    {
        this.storageType = storageType;
    }

    public final String getStorageType()
    {
        return storageType;
    }

    /**
     * String concatenation turns unset fields into the word null; for bean2 the output ends
     * userPrompt=null propertyDefault=null storageType=null].
     */
    public String toString()
    {
        String outLine = "[applicationName=" + applicationName +
                         " commandMatch=" + commandMatch +
                         " propertyName=" + propertyName +
                         " daPropertyName=" + daPropertyName +
                         " userPrompt=" +  userPrompt +
                         " propertyDefault=" +  propertyDefault +
                         " storageType=" + storageType +
                         "]";
        return outLine;
    }


    /**
     * Builds two beans, prints each one and adds both to an untyped list, so the last line printed
     * is List Size: 2.
     */
    public static void main(String[] args)
    {
        PropertiesBean bean1;
        PropertiesBean bean2;

        ArrayList beans = new ArrayList();

        bean1 = new PropertiesBean();
        bean1.setApplicationName("rda");
        bean1.setCommandMatch("run_module=DB");
        bean1.setPropertyName("ASM_HOME");
        bean1.setDaPropertyName("DA.oracle_home");
        bean1.setUserPrompt("Enter ASR_HOME:");
        // An explicit null here has the same effect as never calling the setter, because the field
        // already starts as null.
        bean1.setPropertyDefault(null);
        bean1.setStorageType("user");
        System.out.println(bean1.toString());
        beans.add(bean1);

        // The last three arguments are null and are stored as given, the same as on a bean built
        // with the no-argument constructor.
        bean2 = new PropertiesBean("rda1", "run_profile=host", "ASRM_HOME1",
                                 "DA.oracle_home", null, null, null);
        System.out.println(bean2.toString());
        beans.add(bean2);

        System.out.println("List Size: " + beans.size());
    }
}
